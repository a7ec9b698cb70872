package com.brivito.spij;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.StandInService;

/**
 * Does the device's part for a run in Robolectric: grants the permissions the manifest asks for,
 * as an install does at this target, gives the phone a device id, and starts the stand-in service,
 * which the app reaches through Java's proxy settings instead of the addresses in its code.
 */
public final class Device {

	public static final String DEVICE_ID = "356938035643809";

	public static StandInService prepare() throws IOException, PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		StandInService service = StandInService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		return service;
	}
}
