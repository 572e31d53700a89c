/*
 * Callback for the pending-journey count; onFailed receives "Please login first" when no user is
 * active.
 */
package com.tornero.ifc;

/**
 * This interface is used as callback for UBIManager.getPendingJourneyNum().
 */
public interface IGetPendingJourneyNumListener {
    void onSuccess(int number);

    void onFailed(String reason);
}
