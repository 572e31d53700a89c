package com.zalveria.android.ubi.journeys;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.VanguardProvider;

public class CallStateListener extends PhoneStateListener {
	
	private Context mContext;
	/**
	 * offHookHandled makes repeated OFFHOOK reports before the next IDLE count a call once.
	 */
	private boolean incomingRinging;
	private boolean offHookHandled = false;
	/**
	 * The counts build up over this listener's lifetime, and saving does not reset them.
	 */
	private int outgoingCount = 0; // the number of outgoing calls
	private int incomingCount = 0; // the number of incoming calls
	
	/**
	 * 0 idle, 1 answered incoming, 2 outgoing, 3 ringing, -1 unknown state.
	 */
	private int callType; // current call type
	
	public CallStateListener(Context context){
		super();
		mContext = context;
	}
	
	public int getCallType(){
		return callType;
	}
	
	 @Override
	 public void onCallStateChanged(int state, String incomingNum){
		 // action to do when a call state changed
		 switch(state){
		 	case TelephonyManager.CALL_STATE_IDLE: // no activity
		 		callType = 0; // idle
		 		incomingRinging = false;
		 		offHookHandled = false;
		 		break;
		 	case TelephonyManager.CALL_STATE_RINGING: // incoming call
		 		callType = 3; // ringing
		 		incomingRinging = true;
		 		break;
		 	case TelephonyManager.CALL_STATE_OFFHOOK: // active call, incoming or outgoing
		 		if(!offHookHandled){
		 			offHookHandled = true;
		 			// OFFHOOK after RINGING is an answered incoming call. Without a preceding
		 			// RINGING it is counted as outgoing.
		 			if(incomingRinging){
		 				// incoming call answered
		 				callType = 1;
		 				incomingCount ++;
		 			} else {
		 				// outgoing call
		 				callType = 2;
		 				outgoingCount ++;
		 			}
		 			incomingRinging = false;
		 		}
		 		break;
		 	default:
		 		callType = -1; // unknown call type
		 		break;
		 }
	 }
	 
	 // save call counts into database
	 public void saveCallCounts(long timestamp){
		 // The insert runs on an AsyncTask thread. The counts are read when doInBackground runs,
		 // not when this is called.
		 new CallCountsTask().execute(timestamp);
	 }
	 
	 /*
	  * To asynchronously save the number of calls(outgoing and incoming) into the phone activity table
	 */
	private class CallCountsTask extends AsyncTask<Long, Void, Void>{
		
		@Override
		protected Void doInBackground(Long... params) {
			// build values for a call
			ContentValues vals = new ContentValues();
			// "b" holds the incoming count and "c" the outgoing count.
			vals.put("a", params[0]); // timestamp
			vals.put("c", outgoingCount);
			vals.put("b", incomingCount);
			vals.put("d", UserStore.getActiveUserId(mContext));
			
			(new VanguardProvider(mContext)).insert(VanguardProvider.phoneActivityUri, vals);
			return null;
		}
	}
}
