/* Stand-in for Tencent IM: a message, a list of elements. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	TIMConversation conversation;

	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elems.add(elem);
		return 0;
	}

	public int getElementCount() {
		return elems.size();
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}

	/**
	 * Null unless set; Tencent IM returns its conversation.
	 */
	public TIMConversation getConversation() {
		return conversation;
	}
}
