/*
 * Setup step that configures ExternalLogger from stored settings and always reports ok, after
 * which the factory runs SetDeviceNameTask.
 */
package com.zalveria.android.ubi.startup;

import android.content.Context;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

class SetLoggerTask extends SetupTask {
  private Context context;
  private SetupListener listener;
  
  public SetLoggerTask(Context context, SetupListener listener) {
    this.context = context;
    this.listener = listener;
  }

  protected void notifyListener(TaskResult result) {
    listener.onTaskResult(this, result);
  }

  protected TaskResult setLogger(Void... voids) {        
    // The log level is the value returned by SettingsUtils.getRefreshCount.
    int logLevel = SettingsUtils.getRefreshCount(context);

    // This message is written before the targets and level below are applied, so it follows the
    // previous logger configuration.
    ExternalLogger.d(context, SetupManager.TAG,
        String.format("Logging Level is %d", logLevel));
    
    // Set the targets the Logger writes to
    ExternalLogger.setLogTargets(false, true);
    
    // This will indicate the level of log events that will be printed
    ExternalLogger.setLogLevel(logLevel);
    
    return TaskResult.ok();
  }
  
  @Override
  protected TaskResult doInBackground(Void... params) {
    return setLogger(params);
  }

  @Override
  public String getName() {
    return "SetLogger";
  }

  @Override
  protected void onPostExecute(TaskResult result) {
    notifyListener(result);
  }

}
