/*
 * Passes for any user id of zero or more; -1 or any other negative id yields
 * ERROR_INVALID_USER_ID.
 */
package com.zalveria.android.ubi.autostart.conditions;

public class UserIdCondition implements Condition {
	
	private int userId;
	
	public UserIdCondition(int id) {
		userId = id;
	}

	@Override
	public ConditionResult check() {
		ConditionResult result = ConditionResult.resultOf(userId > -1, 
				ConditionResult.ERROR_INVALID_USER_ID);
		
		return result;
	}

}
