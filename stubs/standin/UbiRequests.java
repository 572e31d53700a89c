/* Stand-in server, telematics SDK endpoints. */
package standin;

public class UbiRequests {

	UbiRequests(StandInServer server) {
	}
}
