/* Stand-in server, server-side card recognition. */
package standin;

public class OcrRequests {

	OcrRequests(StandInServer server) {
	}
}
