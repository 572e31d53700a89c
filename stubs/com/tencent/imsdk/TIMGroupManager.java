/* Stand-in for Tencent IM: joining a group and silencing a member, on the stand-in server. */
package com.tencent.imsdk;

public class TIMGroupManager {

	private static final TIMGroupManager INSTANCE = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Joins at once with no approval step; reason is ignored.
	 */
	public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
		TIMManager manager = TIMManager.getInstance();
		synchronized (manager) {
			if (manager.loginUser == null) {
				manager.fail(callBack, 6014, "not logged in");
				return;
			}
			manager.group(groupId).members.add(manager.loginUser);
		}
		succeed(callBack);
	}

	/**
	 * Any member may silence anyone here.
	 */
	public void modifyGroupMemberInfoSetSilence(String groupId, String identifier, long seconds, TIMCallBack callBack) {
		TIMManager manager = TIMManager.getInstance();
		synchronized (manager) {
			TIMManager.Group group = manager.group(groupId);
			if (manager.loginUser == null || !group.members.contains(manager.loginUser)) {
				manager.fail(callBack, 10007, "not a member of the group");
				return;
			}
			group.silencedUntil.put(identifier, System.currentTimeMillis() + seconds * 1000);
		}
		succeed(callBack);
	}

	private void succeed(final TIMCallBack callBack) {
		TIMManager.getInstance().main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}
}
