/* Stand-in server, customers: sync tables, add and delete person and group customers. */
package standin;

public class CustomerRequests {

	CustomerRequests(StandInServer server) {
	}
}
