/*
 * Subclasses implement doServiceWork. IntentService queues the intents and calls onHandleIntent
 * for each on one worker thread. onHandleIntent takes the optional receiver out of the extras and
 * passes it on together with the intent.
 */
package com.zalveria.telematics.utilities.base;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * A service doing its work off the main thread, one intent at a time. The caller may put a
 * ResultReceiver under {@link #TAG_SERVICE_RECEIVER}; the work reports to it through
 * {@link #sendServiceFeedback}.
 */
public abstract class AsyncServiceBase extends IntentService
{
    /**
     * Extra keys shared by callers and subclasses. TAG_SERVICE_RECEIVER must hold a ResultReceiver
     * for getParcelableExtra to return it.
     */
    public static String TAG_SERVICE_NAME = "service_name";
    public static String TAG_SERVICE_RECEIVER = "service_receiver";

    public AsyncServiceBase(String name)
    {
        super(name);
    }

    /**
     * Does the service's work for one intent.
     *
     * @return true when the work was done
     */
    protected abstract boolean doServiceWork(ResultReceiver resultReceiver, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // IntentService can deliver a null intent, for example after the system restarts the
        // service; there is then nothing to act on.
        if (intent == null)
        {
            return;
        }
        // This is null when the caller put no receiver in the extras, which sendServiceFeedback
        // allows for.
        ResultReceiver resultReceiver = intent.getParcelableExtra(TAG_SERVICE_RECEIVER);
        doServiceWork(resultReceiver, intent);
    }

    /**
     * Hands the result to the caller's receiver, when the caller gave one.
     */
    protected void sendServiceFeedback(ResultReceiver resultReceiver, int resultCode, Bundle bundle)
    {
        // Without this check, a caller that gave no receiver would cause a NullPointerException.
        if (resultReceiver != null)
        {
            resultReceiver.send(resultCode, bundle);
        }
    }
}
