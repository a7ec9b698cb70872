/*
 * Stand-in for Google Play services, which no registry serves in a usable form: it lets the app's
 * code run here. Not the real library.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives the app a registration id of its own for the sender, as push registration does; no
 * message is ever delivered.
 */
public class GoogleCloudMessaging {

	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		return packageName + ":" + senderIds[0] + ":" + UUID.randomUUID();
	}
}
