/* Stand-in server, login and passwords (200000000-200000002), the app-version check and the JS package. */
package standin;

public class LoginRequests {

	LoginRequests(StandInServer server) {
	}
}
