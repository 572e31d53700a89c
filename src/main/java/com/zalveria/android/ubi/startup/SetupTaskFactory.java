/*
 * Decides the order of setup steps from the type of the task that just finished. With the
 * SDK-enabled flag set, the chain starts with the connectivity check and takes the first-run
 * branch. Otherwise it starts at the logger and takes the subsequent-settings and user-update
 * branch. Every chain here ends at SetAlarmsTask, after which the flag is cleared and no task
 * follows.
 */
package com.zalveria.android.ubi.startup;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zalveria.android.ubi.settings.SettingsUtils;

class SetupTaskFactory {

  /**
   * Only CheckInternetTask can be retried, as a fresh instance; any other type returns null.
   */
  public SetupTask createTaskAfterInternetCheck(Context context, SetupTask completedTask, SetupListener listener, FragmentManager fragmentManager) {
    if (completedTask instanceof CheckInternetTask) {
      return new CheckInternetTask(context, fragmentManager, listener);
    }
    return null;
  }
  
  public SetupTask createNextTask(Context context, SetupTask completedTask, SetupListener listener, FragmentManager fragmentManager, SetupTimeouts timeouts) {
   SetupTask nextTask = null;

   if (completedTask instanceof CheckInternetTask) {
      nextTask = new SetLoggerTask(context, listener);         
    } else if (completedTask instanceof  SetLoggerTask) {
      // Fixup the "friendly" name of this device
      nextTask = new SetDeviceNameTask(context, listener);
    } else if (completedTask instanceof  SetDeviceNameTask) {
      // A set SDK-enabled flag selects the first-run settings task, otherwise the
      // subsequent-settings task.
      if (SettingsUtils.isSdkEnabled(context)) {
        nextTask = new SetInitialSettingsTask(context, listener);
      } else {
        nextTask = new SetSubsequentSettingsTask(context, listener);
      }                
    } else if (completedTask instanceof  SetInitialSettingsTask) {
      nextTask = new SetAlarmsTask(context, listener);
    } else if (completedTask instanceof  SetSubsequentSettingsTask) {
      nextTask = new UpdateUserTask(context, fragmentManager, listener);
    } else if (completedTask instanceof  UpdateUserTask) {
      nextTask = new SetAlarmsTask(context, listener);        
    } else if (completedTask instanceof  UpdateBadgesTask) {
      nextTask = new SetAlarmsTask(context, listener);    
    } else if (completedTask instanceof  SetAlarmsTask) {
      // The end of this process means that we can clear the SDK enabled flag
      SettingsUtils.setSdkEnabled(context, false);
    } 
    
    // Null for SetAlarmsTask or any unlisted type, which makes TaskResultHandler complete setup.
    return nextTask;
  }
  
  public SetupTask createInitialTask(Context context, SetupListener listener, SetupTimeouts timeouts, FragmentManager fragmentManager) {
    SetupTask task = null;
    
    if (SettingsUtils.isSdkEnabled(context)) {
        task = new CheckInternetTask(context, fragmentManager, listener);
    } else {
      // Skip the connectivity check and start with the logger set-up
      task = new SetLoggerTask(context, listener);
    } 
    
    return task;
  }

}
