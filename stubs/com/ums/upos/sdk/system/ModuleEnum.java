/* Stand-in for the UMS POS SDK's device-info keys (device SDK not served). */
package com.ums.upos.sdk.system;

public enum ModuleEnum {
	VENDOR
}
