/*
 * Events SetupManager reports: start, slowness, timeout, missing internet, termination and three
 * completion states.
 */
package com.zalveria.android.ubi.startup;

public interface SetupCallbacks {  
  void onSetupBegin();
  void onTerminate();
  void onSlowSetup();
  void onInternetRequired();
  void onSetupTimeout();
  void onSetupCompleteIdle();
  void onSetupCompleteRunning();
  void onSetupCompleteUnregistered();
}
