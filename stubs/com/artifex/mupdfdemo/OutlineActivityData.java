/* Stand-in for MuPDF's holder of the open document's outline. */
package com.artifex.mupdfdemo;

public class OutlineActivityData {

	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData data) {
		singleton = data;
	}
}
