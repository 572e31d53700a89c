/* Stand-in server, analytics recommendation and event endpoints, tagging host. */
package standin;

public class AnalyticsRequests {

	AnalyticsRequests(StandInServer server) {
	}
}
