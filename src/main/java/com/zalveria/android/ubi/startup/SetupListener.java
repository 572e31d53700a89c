/*
 * Receives each finished setup task and its result on the main thread.
 */
package com.zalveria.android.ubi.startup;

interface SetupListener
{
    void onTaskResult(SetupTask completedTask, TaskResult taskResult);
}
