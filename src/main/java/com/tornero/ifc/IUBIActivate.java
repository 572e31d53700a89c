/*
 * Activation outcome callback; UBIManager's login path reports failures here with codes "-101",
 * "-102" or "-103".
 */
package com.tornero.ifc;

/**
 * This interface is used as callback for UBIManager.login().
 */
public interface IUBIActivate {
    void onActivateSuccess();
    void onActivateFailed(String reason);
}
