/*
 * Setup step that checks connectivity in two stages on a background thread: HTTPUtils must report
 * that a connection is possible, then OnlineChecker must confirm the device is online. Failing
 * either stage yields internetRequired, which TaskResultHandler turns into an onInternetRequired
 * callback. onPostExecute hands the result to the listener on the main thread.
 */
package com.zalveria.android.ubi.startup;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.OnlineChecker;

class CheckInternetTask extends SetupTask {
  private Context context;
  private FragmentManager fragmentManager;
  private SetupListener listener;
  
  protected CheckInternetTask(final Context context, FragmentManager fragmentManager, final SetupListener listener) {
    this.context = context;
    this.fragmentManager = fragmentManager;
    this.listener = listener;
  }

  protected void notifyListener(TaskResult result) {
    listener.onTaskResult(this, result);
  }
  
  protected TaskResult checkInternet(Void... voids) {
    // The cheaper connection check runs first, so OnlineChecker is only created when it passes.
    if (HTTPUtils.isHTTPConnectionPossible(context, false)) {
        OnlineChecker checker = new OnlineChecker();
        if (checker.isOnline(context)) {
          ExternalLogger.v(context, SetupManager.TAG, "User is online");
          return TaskResult.ok();
        } else {
          ExternalLogger.v(context, SetupManager.TAG, "User is not online");
          return TaskResult.internetRequired();                   
      }
    } else {
      return TaskResult.internetRequired();
    }       
  }
  
  @Override
  protected TaskResult doInBackground(Void... params) {
    return checkInternet(params);
  }

  @Override
  public String getName() {
    return "CheckInternetConnection";
  }

  @Override
  protected void onPostExecute(TaskResult result) {
    notifyListener(result);
  }
}
