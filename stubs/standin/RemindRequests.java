/* Stand-in server, reminders, renewals, claims, premiums, business card, daily quiz and float notices. */
package standin;

public class RemindRequests {

	RemindRequests(StandInServer server) {
	}
}
