package dalravex.cardrec;

/**
 * Outcome of a card scan, read with RecCardManager's callback.
 */
public enum Status {
	SCAN_SUCCESS, SCAN_FAILED, SCAN_CANCEL
}
