/* Plain stand-in for Google Play services' ConnectionResult (closed SDK): the outcome of a failed connection. */
package com.google.android.gms.common;

/**
 * Empty; Play services' ConnectionResult carries an error code and a resolution.
 */
public class ConnectionResult {
}
