/*
 * Callback that receives one result string together with the urlKey it belongs to.
 */
package com.teldeto.train.comm.interfaces;

public interface HttpCallBack {
	
	public void httpResult(String urlKey,String result);

}
