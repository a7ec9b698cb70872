/*
 * Robolectric tests drive the login screen and the screens it opens, against a StandInService that
 * Device.prepare starts before each test and tearDown stops afterwards. Each test works through
 * real views and clicks, then checks the toasts, dialogs and started intents through their
 * shadows. It also checks what the app stored in its databases, its shared preferences and
 * UsuarioController. Login work runs in the background, so after Device.submitLogin a test calls
 * awaitAnswer, which waits until the progress dialog has closed. The helpers tables and error read
 * back database table names and field errors for the assertions.
 */
package com.brivito.spij.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.brivito.dsbframework.controller.persistence.DatabaseAdapter;
import com.brivito.noticias.controller.UsuarioController;
import com.brivito.noticias.util.UtilDB;
import com.brivito.spij.Device;
import com.brivito.spij.R;
import com.brivito.spij.Spij;
import com.brivito.spij.usuario.entities.UsuarioBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInService;

/**
 * The login screen and what it opens: the app's start, the login with its offline fallback, the
 * push id, registering a user and recovering a password, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Holds the service from the latest Device.prepare; the unreachable-service test stops it and
	 * then replaces it, so tearDown always acts on the instance stored last.
	 */
	private StandInService service;
	private Application app;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void appStartsAtTheLoginForm() {
		// Checks that the application class is Spij, so the app's own start code has run before
		// the test body does.
		assertEquals(Spij.class, app.getClass());

		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

		// No login happens in this test, so the activity must stay open and show the form rather
		// than finish and forward elsewhere.
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.etUserName).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnIngresar).getVisibility());
	}

	@Test
	public void appStartOpensItsDatabases() {
		// The app's start has already opened the SPIJ database through DatabaseAdapter; tables
		// lists it from sqlite_master.
		SQLiteDatabase spij = DatabaseAdapter.getDatabase();
		assertEquals(app.getDatabasePath("SPIJ").getPath(), spij.getPath());
		assertEquals("[NOTICIA]", tables(spij).toString());

		// UtilDB keeps a second database of its own, which must be opened before getDataBase and
		// closed afterwards.
		UtilDB daos = UtilDB.GetUtilDb(app);
		daos.openDataBase();
		assertEquals("[descargas, noticia, notificaciones, sedes, servicio]", tables(daos.getDataBase()).toString());
		daos.close();
	}

	@Test
	public void knownUserLogsInAndSkipsTheFormNextTime() throws Exception {
		Device.logIn("mquispe", "Spij2024");

		UsuarioBean stored = new UsuarioController(app).getUsuarioBean();
		assertEquals("María Elena", stored.getNombres());
		// The user record stored under USUARIO in the SPIJ preferences must not contain the
		// password as plain text.
		assertFalse(app.getSharedPreferences("SPIJ", 0).getString("USUARIO", "").contains("Spij2024"));
		// The service's cleartext() record is expected to be empty once the login has gone
		// through.
		assertEquals("[]", service.cleartext().toString());
		assertTrue(stored.getSesion());
		// A second start of LoginActivity with the session stored finishes at once and forwards to
		// Fragment_tabs instead of showing the form.
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertTrue(next.isFinishing());
		assertEquals(Fragment_tabs.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushIdGotAtLoginIsStoredAndReadBack() throws Exception {
		// Unlike logIn, submitLogin returns right after the click, so awaitAnswer waits for the
		// task to finish before the id is read.
		Device.submitLogin("jrojas", "Rojas#123");
		awaitAnswer();

		// The id is read back with the same Device.DEVICE_ID it was stored with, and only its
		// prefix is compared.
		assertTrue(LoginActivity.getRegistrationId(app, Device.DEVICE_ID).startsWith("com.brivito.spij:954582829440:"));
	}

	@Test
	public void storedPushIdReadsEmptyOnceExpiredOrAfterAnUpdate() {
		LoginActivity.setRegistrationId(app, "id-1", Device.DEVICE_ID);
		assertEquals("id-1", LoginActivity.getRegistrationId(app, Device.DEVICE_ID));
		// Writing an expiry time one millisecond in the past into SPIJ_REGISTROGCM makes the
		// getter return an empty string instead of the stored id.
		app.getSharedPreferences("SPIJ_REGISTROGCM", 0).edit()
				.putLong("onServerExpirationTimeMs", System.currentTimeMillis() - 1).commit();
		assertEquals("", LoginActivity.getRegistrationId(app, Device.DEVICE_ID));

		LoginActivity.setRegistrationId(app, "id-2", Device.DEVICE_ID);
		// Raising the package versionCode by one after storing id-2 also makes the getter return
		// empty, so an id stored before an app update is not reused.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
		assertEquals("", LoginActivity.getRegistrationId(app, Device.DEVICE_ID));
	}

	@Test
	public void newUserRegistersFromTheLoginScreenAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btnRegistroNuevo).performClick();
		// The register button starts RegitrarUsuarioActivity, and the form is built from that same
		// intent so whatever it carries reaches the form.
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegitrarUsuarioActivity form = Robolectric.buildActivity(RegitrarUsuarioActivity.class, intent).setup().get();
		Device.type(form, R.id.regNombre, "Ana");
		Device.type(form, R.id.regApellido, "Torres");
		Device.type(form, R.id.regCorreo, "ana.torres@correo.example");
		Device.type(form, R.id.regUsuario, "atorres");
		Device.type(form, R.id.regContrasenha, "Ana#2025");
		Device.type(form, R.id.regContrasenha2, "Ana#2025");
		form.findViewById(R.id.btnRegistrar).performClick();
		// Registration runs in the background and the form finishes once it is done; only then is
		// the toast checked.
		Device.idleUntil(form::isFinishing);

		assertEquals("Usuario registrado correctamente", ShadowToast.getTextOfLatestToast());
		// The account just registered then logs in through the form and reaches Fragment_tabs.
		login = Device.submitLogin("atorres", "Ana#2025");
		awaitAnswer();
		assertEquals(Fragment_tabs.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationShowsOneErrorAtATimeAndNeedsMatchingPasswords() {
		RegitrarUsuarioActivity form = Robolectric.setupActivity(RegitrarUsuarioActivity.class);
		Device.type(form, R.id.regApellido, "Torres");
		// With only the surname typed, validation stops at the first empty field, the name, and
		// leaves later fields such as the mail without an error.
		form.findViewById(R.id.btnRegistrar).performClick();
		assertEquals("Ingresar nombre", error(form, R.id.regNombre));
		assertNull(error(form, R.id.regCorreo));

		Device.type(form, R.id.regNombre, "Ana");
		Device.type(form, R.id.regCorreo, "ana.torres@correo.example");
		Device.type(form, R.id.regUsuario, "atorres");
		Device.type(form, R.id.regContrasenha, "Ana#2025");
		// The repeated password differs only in the case of its first letter, and the comparison
		// treats that as a mismatch.
		Device.type(form, R.id.regContrasenha2, "ana#2025");
		form.findViewById(R.id.btnRegistrar).performClick();
		assertEquals("Las contraseñas no coinciden", error(form, R.id.regContrasenha2));
		// No dialog appeared, so no registration request was started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void passwordRecoveryAsksForTheMailAndShowsTheAnswer() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.txtRecuperar).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Sending with the mail field empty sets an error on it and keeps the popup open.
		popup.findViewById(R.id.btnEnviar).performClick();
		assertEquals("Ingresar Correo", ((EditText) popup.findViewById(R.id.edtCorreoRec)).getError().toString());
		assertTrue(popup.isShowing());

		((EditText) popup.findViewById(R.id.edtCorreoRec)).setText("maria.quispe@correo.example");
		popup.findViewById(R.id.btnEnviar).performClick();
		// The answer arrives in the background, so the test waits for the first toast, which names
		// the mail that was sent.
		Device.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("Se envió su contraseña al correo maria.quispe@correo.example", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsShowTheirErrorAndSendNothing() {
		// With both fields empty, only the user field gets an error, because checking stops at the
		// first empty field.
		LoginActivity login = Device.submitLogin("", "");
		assertEquals("Ingresar usuario", error(login, R.id.etUserName));
		assertNull(error(login, R.id.etPass));

		login = Device.submitLogin("mquispe", "");
		assertEquals("Ingresar clave", error(login, R.id.etPass));
		// No progress dialog means no login task was started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordShowsTheServiceMessage() throws Exception {
		// The service refuses this password: its message becomes the toast, no screen starts and
		// no user is stored.
		LoginActivity login = Device.submitLogin("mquispe", "otra");
		awaitAnswer();

		assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(new UsuarioController(app).getUsuarioBean());
	}

	@Test
	public void serviceUnreachableLetsInOnlyTheStoredUserWithItsPassword() throws Exception {
		// First, with the service stopped and no user stored yet, even correct credentials end
		// with the connection error.
		service.stop();
		LoginActivity login = Device.submitLogin("mquispe", "Spij2024");
		awaitAnswer();
		assertEquals(app.getString(R.string.errorconexion), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Next, a fresh service lets one login succeed and store the user. The session flag is
		// then cleared by hand and the service is stopped again.
		service = Device.prepare();
		Device.submitLogin("mquispe", "Spij2024");
		awaitAnswer();
		UsuarioController controller = new UsuarioController(app);
		UsuarioBean stored = controller.getUsuarioBean();
		stored.setSesion(false);
		controller.setUsuarioBean(stored);
		service.stop();

		// Resetting the toasts makes the next assertion read a new toast, not the earlier one that
		// has the same text.
		ShadowToast.reset();
		// Offline with a wrong password, the connection error shows and the session stays closed.
		login = Device.submitLogin("mquispe", "otra");
		awaitAnswer();
		assertEquals(app.getString(R.string.errorconexion), ShadowToast.getTextOfLatestToast());
		assertFalse(controller.getUsuarioBean().getSesion());

		// Offline with the stored user's own password, the login reaches Fragment_tabs and reopens
		// the session.
		login = Device.submitLogin("mquispe", "Spij2024");
		awaitAnswer();
		assertEquals(Fragment_tabs.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.getUsuarioBean().getSesion());

		// With no active network at all, the message is wificonexion rather than the connection
		// error.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Device.submitLogin("jrojas", "Rojas#123");
		awaitAnswer();
		assertEquals(app.getString(R.string.wificonexion), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the app's table names in alphabetical order, leaving out Android's metadata table
	 * and SQLite's sequence table.
	 */
	private static List<String> tables(SQLiteDatabase db) {
		List<String> names = new ArrayList<>();
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null)) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		}
		return names;
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Returns null when the field shows no error; otherwise toString turns the error into a
		// plain string to compare.
		return error == null ? null : error.toString();
	}

	/** Waits until the login task has closed its progress dialog. */
	private static void awaitAnswer() throws InterruptedException {
		// The login's progress dialog must already be the latest dialog, or getLatestDialog gives
		// null and this throws; idleUntil keeps running until it is dismissed.
		Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
