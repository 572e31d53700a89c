/* Stand-in for Tencent IM: a conversation; sending puts the message in the group on the stand-in server. */
package com.tencent.imsdk;

public class TIMConversation {

	private final TIMConversationType type;
	private final String peer;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	/**
	 * The type is ignored and the message stays in process; the answer still arrives on the main
	 * thread.
	 */
	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
		final TIMManager manager = TIMManager.getInstance();
		final int code;
		final String desc;
		synchronized (manager) {
			TIMManager.Group group = manager.group(peer);
			Long until = group.silencedUntil.get(manager.loginUser);
			if (manager.loginUser == null) {
				code = 6014;
				desc = "not logged in";
			} else if (!group.members.contains(manager.loginUser)) {
				code = 10007;
				desc = "not a member of the group";
			} else if (until != null && until > System.currentTimeMillis()) {
				code = 10017;
				desc = "silenced in the group";
			} else {
				code = 0;
				desc = "";
				msg.conversation = this;
				group.history.add(msg);
			}
		}
		manager.main.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callBack.onSuccess(msg);
				} else {
					callBack.onError(code, desc);
				}
			}
		});
	}
}
