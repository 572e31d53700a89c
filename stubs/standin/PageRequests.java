/* Stand-in server, web pages and bridges: share count, short links, offline package tool. */
package standin;

public class PageRequests {

	PageRequests(StandInServer server) {
	}
}
