/*
 * Stand-in for Google Play services, which no registry serves in a usable form: it lets the app's
 * code run here. Not the real library.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

	public static int initialize(Context context) {
		return 0;
	}
}
