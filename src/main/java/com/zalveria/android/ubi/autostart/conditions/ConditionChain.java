/*
 * Runs conditions in list order and stops at the first result that is not OK, returning that
 * result.
 */
package com.zalveria.android.ubi.autostart.conditions;

import java.util.List;

/**
 * Contains a chain of conditions to execute.
 */
public class ConditionChain implements Condition {
	
	private List<Condition> conditions;
	
	public ConditionChain(List<Condition> conditions) {
		this.conditions = conditions;
	}

	@Override
	public ConditionResult check() {
		// A null or empty list leaves the result at NULL, which callers treat as a failure because
		// it is not OK.
		ConditionResult result = ConditionResult.NULL;
		if (conditions != null) {
			for (Condition condition : conditions) {
				result = condition.check();
				if (result != ConditionResult.OK) {
					break;
				}
			}
		}
		return result;
	}

}
