package com.zalveria.android.ubi.autostart.conditions;

/**
 * Holds the debug-key and mock-location flags, but check reads neither, so
 * ERROR_MOCK_LOCATIONS_ENABLED never comes from here.
 */
class MockLocationCondition implements Condition {

	private boolean debugKey;
	private boolean mockLocations;
	
	public MockLocationCondition(boolean debugKey, boolean mockLocations) {
		this.debugKey = debugKey;
		this.mockLocations = mockLocations;
	}

	@Override
	public ConditionResult check() {
		// Mock locations are not checked; this condition always passes.
		ConditionResult result = ConditionResult.OK;
		
		return result;
	}

}
