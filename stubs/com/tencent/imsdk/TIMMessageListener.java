/* Stand-in for Tencent IM: new messages reaching this client. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> msgs);
}
