/*
 * Stand-in for Google Play services, which no registry serves in a usable form: it lets the app's
 * code run here. Not the real library.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
