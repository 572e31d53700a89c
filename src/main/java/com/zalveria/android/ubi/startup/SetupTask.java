/*
 * Base setup step: an AsyncTask with no input that yields a TaskResult and has a name for logging.
 */
package com.zalveria.android.ubi.startup;

import android.os.AsyncTask;

abstract class SetupTask extends AsyncTask<Void, Void, TaskResult> {
  public abstract String getName();
}
