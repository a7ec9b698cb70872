package com.brivito.spij;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.brivito.noticias.util.UtilDB;
import com.brivito.spij.view.Fragment_tabs;
import com.brivito.spij.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInService;

/**
 * Does the device's part for a run in Robolectric: grants the permissions the manifest asks for,
 * as an install does at this target, gives the phone a device id, and starts the stand-in service,
 * which the app reaches through Java's proxy settings instead of the addresses in its code, and
 * whose certificates it trusts for https.
 */
public final class Device {

	public static final String DEVICE_ID = "356938035643809";

	public static StandInService prepare() throws Exception {
		// Each test is a fresh install: the DAOs' database singleton goes with the previous app.
		Field utilDb = UtilDB.class.getDeclaredField("instance");
		utilDb.setAccessible(true);
		utilDb.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		StandInService service = StandInService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(service.port()));
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInService.clientSocketFactory());
		return service;
	}

	/**
	 * Runs the main looper, as the device does while background tasks finish, until the condition
	 * holds; fails after ten seconds.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the background tasks already started (they run one after another) and their results. */
	public static void finishBackgroundWork() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("timed out waiting for the app");
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the text into the activity's field.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills LoginActivity's form and presses its button, as a user does.
	 */
	public static LoginActivity submitLogin(String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.etUserName, user);
		type(login, R.id.etPass, password);
		login.findViewById(R.id.btnIngresar).performClick();
		return login;
	}

	/**
	 * Logs in through LoginActivity's form and opens the main screen it starts.
	 */
	public static Fragment_tabs logIn(String user, String password) throws InterruptedException {
		LoginActivity login = submitLogin(user, password);
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(Fragment_tabs.class, next[0]).setup().get();
	}
}
