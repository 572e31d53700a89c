/*
 * Stand-in for Tencent IM (a server that commands its clients, not had here): one in-process "server"
 * holding the groups (members, silenced members, message history) and this client's login, listeners
 * and conversations. Answers reach the callbacks on the main thread. serverPush is the server side:
 * another member's message reaching this client.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {

	static class Group {
		final Set<String> members = new HashSet<String>();
		final Map<String, Long> silencedUntil = new HashMap<String, Long>();
		final List<TIMMessage> history = new ArrayList<TIMMessage>();
	}

	private static final TIMManager INSTANCE = new TIMManager();

	final Handler main = new Handler(Looper.getMainLooper());
	final Map<String, Group> groups = new HashMap<String, Group>();
	private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
	private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
	private TIMSdkConfig sdkConfig;
	private TIMUserConfig userConfig;
	String loginUser;

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The context is ignored and init always succeeds.
	 */
	public boolean init(Context context, TIMSdkConfig config) {
		sdkConfig = config;
		return true;
	}

	/**
	 * Only the connection listener is ever called here; the status, group and refresh listeners
	 * never fire.
	 */
	public void setUserConfig(TIMUserConfig config) {
		userConfig = config;
	}

	/**
	 * Any non-empty userSig is accepted; nothing checks it against a server.
	 */
	public synchronized void login(final String identifier, String userSig, final TIMCallBack callBack) {
		if (sdkConfig == null) {
			fail(callBack, 6013, "sdk not initialized");
		} else if (identifier == null || identifier.length() == 0 || userSig == null || userSig.length() == 0) {
			fail(callBack, 70001, "userSig is empty");
		} else {
			loginUser = identifier;
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess();
					if (userConfig != null && userConfig.connectionListener != null) {
						userConfig.connectionListener.onConnected();
					}
				}
			});
		}
	}

	public synchronized String getLoginUser() {
		return loginUser;
	}

	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		TIMConversation conversation = conversations.get(type + "/" + peer);
		if (conversation == null) {
			conversation = new TIMConversation(type, peer);
			conversations.put(type + "/" + peer, conversation);
		}
		return conversation;
	}

	public synchronized void addMessageListener(TIMMessageListener listener) {
		messageListeners.add(listener);
	}

	public synchronized void removeMessageListener(TIMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/** The server side: a message another member sent to the group; this client gets it if it joined. */
	public synchronized void serverPush(String groupId, TIMMessage msg) {
		Group group = group(groupId);
		msg.conversation = getConversation(TIMConversationType.Group, groupId);
		group.history.add(msg);
		if (loginUser != null && group.members.contains(loginUser)) {
			final List<TIMMessage> msgs = new ArrayList<TIMMessage>();
			msgs.add(msg);
			final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>(messageListeners);
			main.post(new Runnable() {
				@Override
				public void run() {
					for (TIMMessageListener listener : listeners) {
						listener.onNewMessages(msgs);
					}
				}
			});
		}
	}

	/** The server side: the messages the group has seen, oldest first. */
	public synchronized List<TIMMessage> history(String groupId) {
		return new ArrayList<TIMMessage>(group(groupId).history);
	}

	synchronized Group group(String groupId) {
		Group group = groups.get(groupId);
		if (group == null) {
			group = new Group();
			groups.put(groupId, group);
		}
		return group;
	}

	void fail(final TIMCallBack callBack, final int code, final String desc) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onError(code, desc);
			}
		});
	}
}
