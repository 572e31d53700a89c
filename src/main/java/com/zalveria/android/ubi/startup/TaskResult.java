/*
 * Outcome of one setup step: a Status set by a static factory, plus an optional exception. Only
 * OK, ERROR and INTERNET_CONNECTION_REQUIRED have factories here, and okCopy also yields OK.
 */
package com.zalveria.android.ubi.startup;

class TaskResult {
  public enum Status { OK, ERROR, TERMINATE, SUCCESS, RETRY, INTERNET_CONNECTION_REQUIRED };

  private Status status;
  private Exception exception;

  private TaskResult(Status status) {
    this.status = status;
  }

  public static TaskResult ok() {
    return new TaskResult(Status.OK);
  }

  /**
   * No is-check here tests for ERROR, so TaskResultHandler treats it as a non-ok result and ends
   * the sequence.
   */
  public static TaskResult error() {
    return new TaskResult(Status.ERROR);
  }
  
  public static TaskResult okCopy() {
    return new TaskResult(Status.OK);
  }
  
  public static TaskResult internetRequired() {
    return new TaskResult(Status.INTERNET_CONNECTION_REQUIRED);    
  }

  /**
   * A null status matches nothing, so every is-check returns false for it.
   */
  public boolean isStatus(Status expected) {
    return status != null && status == expected;
  }
  
  public boolean isOk() {
    return isStatus(Status.OK);
  }

  public boolean isTerminate() {
    return isStatus(Status.TERMINATE);
  }
    
  public boolean isRetry() {
    return isStatus(Status.RETRY);
  }
  
  public boolean isInternetRequired() {
    return isStatus(Status.INTERNET_CONNECTION_REQUIRED);    
  }
  
  public void setException(Exception ex) {
    exception = ex;
  }
}
