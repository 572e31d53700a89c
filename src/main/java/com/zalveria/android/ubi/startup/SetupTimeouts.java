/*
 * Holds the setup timer delays in milliseconds: 3000 before the slow-setup notice and 30000 before
 * the timeout.
 */
package com.zalveria.android.ubi.startup;

public class SetupTimeouts {
  private boolean enabled = true;
  private boolean disabled = false;
  private long slowSetupDelay = 3000;
  private long timeoutDelay = 30000;
  private int retryCount = 0;

  protected long getSlowSetupDelay() {
    return slowSetupDelay;
  }

  protected long getTimeoutDelay() {
    return timeoutDelay;
  }

}
