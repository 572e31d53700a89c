/*
 * Runs the startup sequence. begin starts the slow-setup and timeout timers, takes the first task
 * from SetupTaskFactory and starts a loop thread that executes the current task and then waits on
 * a lock. TaskResultHandler receives each result, picks the next task and stores it with
 * setCurrentTask, which wakes the loop. A null task ends the loop, and on normal completion it
 * also triggers one of three completion callbacks.
 */
package com.zalveria.android.ubi.startup;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.device.DeviceUpdateTask;
import com.zalveria.android.ubi.device.DeviceUpdateTask.UpdateListener;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class SetupManager {
  public static final String TAG = SetupManager.class.getName();

  private TaskResultHandler listener;

  private SetupCallbacks callbacks;

  private SetupTaskFactory taskFactory;
  
  // Task
  private SetupTask currentTask;
  /**
   * Guards the handoff of currentTask: the loop thread waits on it, and setCurrentTask notifies it
   * after each change.
   */
  private final Object lock = new Object();
  
  // Timers
  private SetupTimeouts timeouts;
  private TimerTask slowSetupTimer;
  private TimerTask timeoutTimer;

  private Context context;
  private FragmentManager fragmentManager;

  public SetupManager(Context context, SetupCallbacks callbacks, FragmentManager fragmentManager) {
    this.context = context;
    this.callbacks = callbacks;
    this.fragmentManager = fragmentManager;
    this.taskFactory = new SetupTaskFactory();
    this.listener = new TaskResultHandler();
    this.timeouts = new SetupTimeouts();
  }
    
  private void setCurrentTask(SetupTask task) {
    synchronized (lock) {
      currentTask = task;
      lock.notifyAll();   
    }
  }
    
  /**
   * An active user id of -1 means no registered user; otherwise the running state of RJService
   * chooses between the running and idle callbacks.
   */
  private void completeSetup() {
    ExternalLogger.v(context, TAG, "Complete Setup");
    cancelTimers();
    if (UserStore.getActiveUserId(context) == -1) {
      callbacks.onSetupCompleteUnregistered();
    } else if (RJService.isRunning()) {
      callbacks.onSetupCompleteRunning();
    } else {
      callbacks.onSetupCompleteIdle();
    }           
  }
  
  /**
   * Success and failure both continue with SetAlarmsTask, so a failed registration is only logged
   * and does not stop setup.
   */
  private void registerDevice() {
    DeviceUpdateTask updateTask =  new DeviceUpdateTask(new UpdateListener() {
      
      @Override
      public void onSuccess(String message) {
        setCurrentTask(new SetAlarmsTask(context, listener));
      }
      
      @Override
      public void onFailure(int errorCode, String message) {
        ExternalLogger.w(context, TAG, String.format("Error registering device with server at %1$s - message: %2$s", "https://services.example/v3ifc/services", message));
        setCurrentTask(new SetAlarmsTask(context, listener));
      }
    });
    updateTask.execute(context);
  }

  private void restartTimers() {
    cancelTimers();
    startTimers();
  }
  
  /**
   * Both tasks share one new Timer; with the SetupTimeouts defaults, onSlowSetup fires after 3000
   * ms and onSetupTimeout after 30000 ms unless they are cancelled first. The callbacks run on the
   * Timer thread.
   */
  private void startTimers()
  {
    ExternalLogger.v(context, TAG, "Start timers");
    Timer timer = new Timer();

    slowSetupTimer = new TimerTask() {
      public void run() {
        ExternalLogger.v(context, TAG, "slow setup...");
        callbacks.onSlowSetup();
      }
    };
    timer.schedule(slowSetupTimer, timeouts.getSlowSetupDelay());

    timeoutTimer = new TimerTask() {
        public void run() {
          ExternalLogger.v(context, TAG, "setup timed out");
          callbacks.onSetupTimeout();
        }
    };
    timer.schedule(timeoutTimer, timeouts.getTimeoutDelay());
    
  }
    
  /**
   * Cancels pending timer tasks and clears the fields, so a repeated call does nothing.
   */
  private void cancelTimers() {
    ExternalLogger.v(context, TAG, "Cancel timers");
    if (slowSetupTimer != null) {
      slowSetupTimer.cancel();
      slowSetupTimer = null;
    }
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }
  }
  
  private final class TaskLoop implements Runnable
  {
    @Override
    public void run()
    {
      Log.d(TAG, "start async task loop");
      while (currentTask != null) {
        Log.d(TAG, String.format("execute task: %s", currentTask.getName()));
        ExternalLogger.d(context, TAG, "execute task: " + currentTask.getName());
        SetupTask startedTask = currentTask;
        // Each task runs on a newly created cached thread pool, so the loop thread itself only
        // waits.
        currentTask.executeOnExecutor(Executors.newCachedThreadPool());
        Log.d(TAG, "wait...");
        try {
          synchronized (lock) {
            // Waits until the result handler replaces the task just started, and a null
            // replacement ends the outer loop. Rechecking identity in a loop guards against
            // spurious wakeups.
            while (currentTask == startedTask) {
              lock.wait();        
            }
          }
        } catch (InterruptedException ex) {
          // ignore
        }
        Log.d(TAG, "wait lock unlocked");
      }
      Log.d(TAG, "OK no more tasks");
    }
  }

  private void startTaskLoop() {
    new Thread(new TaskLoop()).start();
  }
  
  /**
   * Timers start and onSetupBegin fires before the first task is chosen, so the slow-setup and
   * timeout clocks cover the whole sequence.
   */
  public void begin() {
    startTimers();
    callbacks.onSetupBegin();
    currentTask = taskFactory.createInitialTask(context, listener, timeouts, fragmentManager);
    startTaskLoop();
  }

  private class TaskResultHandler implements SetupListener {
    @Override
    public void onTaskResult(SetupTask completedTask, TaskResult taskResult) {
      SetupTask nextTask = null;
      
      if (taskResult.isTerminate()) {
        ExternalLogger.v(context, TAG, "Terminate requested");
        cancelTimers();
        setCurrentTask(null);
        callbacks.onTerminate();
      } else if (taskResult.isInternetRequired()) {
        // Timers are cancelled so that no timeout follows the internet-required callback.
        ExternalLogger.v(context, TAG, "Internet connection is required");
        cancelTimers();
        callbacks.onInternetRequired();
      } else if (taskResult.isRetry()) {
        // A retry restarts both timers and runs a fresh CheckInternetTask, because an AsyncTask
        // can execute only once. For any other task type the factory returns null and the loop
        // ends.
        restartTimers();
        // Create a new instance of task 
        nextTask = taskFactory.createTaskAfterInternetCheck(context, completedTask, this, fragmentManager);
        setCurrentTask(nextTask);
      } else {
        // After first-run settings the device is registered before alarms are set, and that path
        // hands off through registerDevice instead of the factory.
        if (completedTask instanceof SetInitialSettingsTask) {
          // Register the device with the server on first run
          registerDevice();
          
        }
        else
        {
          // A non-ok result leaves nextTask null, which ends the sequence and completes setup just
          // as reaching the last task does.
          if (taskResult.isOk()) {
            // look-up next task          
            nextTask = taskFactory.createNextTask(context, completedTask, this, fragmentManager, timeouts);
          }
            
          setCurrentTask(nextTask);
          if (nextTask == null) {
            ExternalLogger.v(context, TAG, "Complete setup from task: " + completedTask.getName());
            completeSetup();
          }
        }
      }
    }
  }
}
