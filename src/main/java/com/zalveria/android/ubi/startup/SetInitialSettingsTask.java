package com.zalveria.android.ubi.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.ubi.R;

/**
 * Runs only when the SDK-enabled flag is set. Afterwards SetupManager registers the device before
 * the alarms are set.
 */
class SetInitialSettingsTask extends SetupTask {
  private Context context;
  private SetupListener listener;
  
  public SetInitialSettingsTask(Context context, SetupListener listener) {
    this.context = context;
    this.listener = listener;
  }

  protected void notifyListener(TaskResult result) {
    listener.onTaskResult(this, result);
  }

  protected TaskResult setInitialSettings(Void... voids) {
    // This is the first launch of the application, and the SDK needs to be configured
    // as it would have been when turned-"on" for the very first time
    SettingsUtils.setRecordingEnabled(context, true);
    
    // Log the version upgrade
    ExternalLogger.i(context, SetupManager.TAG, "First run of set-up");
    
    // Store the current SDK version
    String versionCodeStr = SettingsUtils.getSdkVersionName(context);
    SettingsUtils.setStoredSdkVersion(context, versionCodeStr);
    
    ExternalLogger.i(context, SetupManager.TAG, "versionCode=" + versionCodeStr);
    // If a test mode flag is stored, point the web services at the debug servers
    SharedPreferences prefs = context.getSharedPreferences("ubi_sdk", 0);
    
    // The base URL changes only when the flag key exists; otherwise the current URL is kept. true
    // selects the debug URL resource, and false the production address.
    if (prefs.contains(SettingsUtils.modeFlagKey)) {
      boolean testMode = prefs.getBoolean(SettingsUtils.modeFlagKey, false);
      
      if (testMode) {
        SettingsUtils.setServiceBaseUrl(context, context.getResources().getString(R.string.webservice_url_debug));
      } 
      else // Web services were pointed to production
      {
        SettingsUtils.setServiceBaseUrl(context, "https://services.example/v3ifc/services");
      }
    }
    
    // Reset the units of measure to match the locale
    SettingsUtils.resetImperialUnitsToLocale(context);

    return TaskResult.ok();    
  }
  
  @Override
  protected TaskResult doInBackground(Void... params) {
    return setInitialSettings(params);
  }

  @Override
  public String getName() {
    return "SetInitialSettings";
  }

  @Override
  protected void onPostExecute(TaskResult result) {
    notifyListener(result);    
  }

}
