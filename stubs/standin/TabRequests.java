/* Stand-in server, main tabs: home sync requests, tools modules, offline packages, push registration. */
package standin;

public class TabRequests {

	TabRequests(StandInServer server) {
	}
}
