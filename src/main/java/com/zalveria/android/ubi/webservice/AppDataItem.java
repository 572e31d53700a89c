package com.zalveria.android.ubi.webservice;

/**
 * One behaviour record sent by SaveBehaviourTask.
 */
public class AppDataItem {
}
