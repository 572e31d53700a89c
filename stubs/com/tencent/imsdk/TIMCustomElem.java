/* Stand-in for Tencent IM: an element of the app's own data. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {

	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
