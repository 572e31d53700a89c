/*
 * A ResultReceiver that forwards each result code and Bundle to the listener set through
 * setReceiver. Delivery runs on the Handler given to the constructor. Results that arrive while no
 * listener is set are dropped silently.
 */
package com.zalveria.telematics.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class WunelliResultReceiver extends ResultReceiver {
    public static String RESULT_TYPE_KEY = "result_type_key";
    public static String RESULT_MESSAGE_KEY = "result_message_key";

    private IWunelliResultReceiver receiver;

    public WunelliResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(IWunelliResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface IWunelliResultReceiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
