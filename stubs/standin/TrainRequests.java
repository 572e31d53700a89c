/* Stand-in server, training and live lessons (/traininglive/system/...). */
package standin;

public class TrainRequests {

	TrainRequests(StandInServer server) {
	}
}
