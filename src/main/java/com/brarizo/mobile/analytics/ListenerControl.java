/*
 * Process-wide singleton holding the current ConfigView list. setList replaces the list and, if a
 * handler has been bound, sends it an empty message. A list set before bindHandler is stored
 * without any notification.
 */
package com.brarizo.mobile.analytics;

import android.os.Handler;

import com.brarizo.mobile.datatype.ConfigView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the event configuration. A new list asks the bound UI handler to rescan and rebind.
 */
public class ListenerControl {
	private static ListenerControl listenerControl = new ListenerControl();

	private Handler handler;
	/**
	 * volatile makes a replaced list reference visible to other threads; the list's contents are
	 * not guarded.
	 */
	private volatile List<ConfigView> list = new ArrayList<ConfigView>();

	public static ListenerControl getInstance() {
		return listenerControl;
	}

	public void bindHandler(Handler handler) {
		this.handler = handler;
	}

	public List<ConfigView> getList() {
		return list;
	}

	public void setList(List<ConfigView> list) {
		// Keeps the caller's list object itself, so later changes to it by the caller are seen by
		// getList.
		this.list = list;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage());
		}
	}
}
