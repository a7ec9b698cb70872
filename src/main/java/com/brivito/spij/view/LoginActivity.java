/*
 * Shows the login screen, but first skips straight to the tabbed screen when a locally stored user
 * still has an open session. Startup also checks Google Play services and reads any cached GCM
 * registration from shared preferences. The login button hides the keyboard, validates both fields
 * and runs taskLogin. That task registers with GCM on a background thread, saves the new
 * registration ID and sends the credentials with that ID to the server. When the server answer is
 * neither success nor rejection, it consults validarBD instead, and onPostExecute picks a toast or
 * opens Fragment_tabs from the resulting static user bean.
 */
package com.brivito.spij.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.UsuarioController;
import com.brivito.spij.R;
import com.brivito.spij.usuario.entities.UsuarioBean;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LoginActivity extends Activity {

	EditText etUserName, etPass;
	TextView txtRecuperar;
	Button btnIngresar, btnRegistroNuevo;
	ProgressDialog pDialog;
	boolean registrado = false;
	UsuarioController controller;
	Context context;
	/**
	 * Both beans are static and so outlive this activity: usr holds the stored user read at
	 * startup, and user holds the latest login result, written in doInBackground and read in
	 * onPostExecute.
	 */
	public static UsuarioBean usr;
	public static UsuarioBean user;
	
	/**
	 * Keys inside the SPIJ_REGISTROGCM preferences file; getRegistrationId and setRegistrationId
	 * must use identical keys or a saved registration will never be read back.
	 */
	private final static String PROPERTY_TELEFONO_ID = "telefono_id";
	private final static String PROPERTY_REG_ID = "registration_id";
	private final static String PROPERTY_APP_VERSION = "appVersion";
	private final static String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
	private final static String PROPERTY_SHARED_PREFERENCE = "SPIJ_REGISTROGCM";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Added to the current time when a registration is saved; getRegistrationId treats the ID as
	 * stale once the clock passes that sum.
	 */
	public static final long EXPIRATION_TIME_MS = 1384828928L;
	/**
	 * Set by getIdGCM and left at its previous value, null at first, when registration fails; it
	 * is passed to the server as is.
	 */
	String idgcm;
	String SENDER_ID = "954582829440";
	
	private GoogleCloudMessaging gcm;
	private String regid;
	private static final String TAG = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before any content view is set, which is why this precedes
		// setContentView below.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		
		// Without Play services no GCM client is created here, so gcm stays null until getIdGCM
		// creates one.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(context);
			String idTelefono = CommonUtilities.getIneiPhone(this);
			regid = getRegistrationId(context, idTelefono);
		} else {
			Log.i(TAG, "No se ha encontrado Google Play Services.");
		}
		
		// Runs before the layout is inflated; when it calls finish, the rest of onCreate still
		// executes for this instance.
		validarSesion();
		super.setContentView(R.layout.fragment_login);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPass = (EditText) findViewById(R.id.etPass);
		txtRecuperar = (TextView) findViewById(R.id.txtRecuperar);
		btnIngresar = (Button) findViewById(R.id.btnIngresar);
		btnRegistroNuevo = (Button) findViewById(R.id.btnRegistroNuevo);
		
		btnIngresar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etUserName.getWindowToken(),0);
				imm.hideSoftInputFromWindow(etPass.getWindowToken(),0);	
				if(validar())
				{
					// A new task object is built on every click because an AsyncTask instance can
					// only be executed once.
					new taskLogin().execute();
				}
			}
		});
		
		btnRegistroNuevo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				registrar();
			}
		});

		txtRecuperar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditarPopupRecuperar renombre = new EditarPopupRecuperar();
				renombre.dialog(context);
			}
		});
	}

	/**
	 * Replaces the empty bean with the one loaded by UsuarioController and makes sure an SPIJ
	 * folder exists on external storage; mkdir creates only that last directory and its result is
	 * not checked. A null user or one whose session flag is false leaves the login screen in
	 * place.
	 */
	private void validarSesion() {
		usr = new UsuarioBean();
		controller = new UsuarioController(context);
		usr = controller.getUsuarioBean();
		File folder = new File(Environment.getExternalStorageDirectory().toString()+"/SPIJ/");
		if(!folder.exists())
		{
			folder.mkdir();
		}
		if (usr != null) {
			if (usr.getSesion()) {
				Intent intent = new Intent(this, Fragment_tabs.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Verifica si los servicios de Google Play estan habilitados.
	 * Si no lo esta muestra un aviso, si no lo soporta la app se cierra.
	 */
	private boolean checkPlayServices() {
	    // Any result other than SUCCESS returns false: a recoverable error shows the Play services
	    // dialog tagged with PLAY_SERVICES_RESOLUTION_REQUEST, while an unrecoverable one closes
	    // the activity.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i(TAG, "Dispositivo no soportado.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Obtiene el Registration ID del almacenamiento local.
	 * Si no existe, retorna una cadena en blanco.
	 * Si existe pero no es de la misma versión de la aplicación o ha expirado, retorna una cadena en blanco.
	 */
	public static String getRegistrationId(Context context, String idTelefono) {
	    final SharedPreferences prefs = context.getSharedPreferences(
	            PROPERTY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.length() == 0) {
	        Log.d(TAG, "Registro GCM no encontrado.");
	        return "";
	    }
	    //Comprueba que los datos del registro sean válidos:
	    String telefonoid = prefs.getString(PROPERTY_TELEFONO_ID, "user");
	    // A missing version defaults to Integer.MIN_VALUE and a missing expiry to -1, so
	    // incomplete entries fail the checks below; for example an ID saved under app version 3
	    // and read by version 4 yields an empty string. The formatted date and telefonoid only
	    // feed the log line.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    long expirationTime = prefs.getLong(PROPERTY_EXPIRATION_TIME, -1);
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm",
	            Locale.getDefault());
	    String expirationDate = sdf.format(new Date(expirationTime));
	    Log.d(TAG, "Registro GCM encontrado (telefonoid=" + telefonoid +
	            ", version=" + registeredVersion +
	            ", expira=" + expirationDate + ", idGCM=" + registrationId + ")");
	    int currentVersion = CommonUtilities.getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.d(TAG, "Nueva versi\u00f3n de la aplicaci\u00f3n.");
	        return "";
	    } else if (System.currentTimeMillis() > expirationTime) {
	        Log.d(TAG, "Registro GCM expirado.");
	        return "";
	    }
	    return registrationId;
	}
	
	/**
	 * Writes device ID, registration ID, current app version and expiry through one editor; commit
	 * writes synchronously, and getIdGCM calls this from the background task. With the clock at T,
	 * the stored expiry is T + EXPIRATION_TIME_MS.
	 */
	public static void setRegistrationId(Context context, String idgcm, String idtelefono) {
	      final SharedPreferences prefs = context.getSharedPreferences(
	              PROPERTY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
	      int appVersion = CommonUtilities.getAppVersion(context);
	      SharedPreferences.Editor editor = prefs.edit();
	      editor.putString(PROPERTY_TELEFONO_ID, idtelefono);
	      editor.putString(PROPERTY_REG_ID, idgcm);
	      editor.putInt(PROPERTY_APP_VERSION, appVersion);
	      editor.putLong(PROPERTY_EXPIRATION_TIME,
	              System.currentTimeMillis() + EXPIRATION_TIME_MS);
	      editor.commit();
	}
	
	/**
	 * Performs the blocking GCM register call, so it has to run off the main thread, as it does
	 * from taskLogin's doInBackground. On IOException the error is logged and nothing is saved.
	 */
	private void getIdGCM() {
		
		try {
			if(gcm == null){
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			
			idgcm = gcm.register(SENDER_ID);
			
			String idtel = CommonUtilities.getIneiPhone(this).toString();
			Log.d(TAG, "Registrado en GCM: registration_id=" + idgcm);
			setRegistrationId(context,idgcm,idtel);
			
		} catch (IOException ex) {
			Log.e(TAG, "Error registro en GCM:", ex);
		}
	}

	private void registrar() {
		Intent intent = new Intent(this, RegitrarUsuarioActivity.class);
		startActivity(intent);
	}

	/**
	 * Stops at the first problem: an empty user name gets an error and the password is not
	 * examined, so a form with both fields empty shows only the user name error. Returns true only
	 * when both fields contain text.
	 */
	private boolean validar() 
	{
		boolean status = true;
		String user = etUserName.getText().toString();
		String clave = etPass.getText().toString();
		
		if(user.equals("") || user == null)
		{
			etUserName.setError("Ingresar usuario");
			status = false;
		}else
		{
			if(clave.equals("") || clave == null)
			{
				etPass.setError("Ingresar clave");
				status = false;
			}
		}
		
		return status;
	}
	
	/**
	 * Finishing removes the login screen from the back stack, so pressing back in the tabs does
	 * not return here.
	 */
	private void correctoLogeo() {
		Intent intent = new Intent(this, Fragment_tabs.class);
		startActivity(intent);
		finish();
	}

	/**
	 * onPreExecute and onPostExecute touch views on the main thread, while doInBackground does the
	 * GCM, network and database work in between.
	 */
	public class taskLogin extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LoginActivity.this);
		    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("Verificando usuario...");
			// Non-cancelable, so the spinner stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getIdGCM();
			// A fresh bean built from the current field text; the bean returned by usuariosServer
			// carries the status that drives onPostExecute.
			user = new UsuarioBean(etUserName.getText().toString(), etPass.getText().toString());
			controller = new UsuarioController(context);
			user = controller.usuariosServer(user,idgcm);
			
			// Success and explicit rejection are final server answers; any other status is copied
			// into a rebuilt bean, passed to validarBD, and its result replaces user.
			if(user.getStatus() == GeneralController.REQUEST_OK || user.getStatus() == GeneralController.REQUEST_ERROR_OK)
			{
				
			}else{
				user = new UsuarioBean(etUserName.getText().toString(), etPass.getText().toString(), user.getStatus());
				user = controller.validarBD(user);
			}
			
			return null;
			
		}

		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			
			// Statuses not listed here leave the screen unchanged with no message.
			switch (user.getStatus()) {
			case GeneralController.REQUEST_ERROR_CONEXION: // --------------------------ERROR EN CONEXION A SERVIDOR-----------------------
				Toast.makeText(context, getString(R.string.errorconexion), Toast.LENGTH_SHORT).show();
				break;

			case GeneralController.REQUEST_ERROR_WIFI: // -------------------------NO SE ENCUENTRA CONECTADO A WIFI O LOS DATOS MOVILES NO ESTAN HABILITADOS-----------------------
				Toast.makeText(context, getString(R.string.wificonexion), Toast.LENGTH_SHORT).show();
				break;

			case GeneralController.REQUEST_OK: // ---------------------------USUARIO Y PASSWORD CORRECTOS-------------------------
				registrado = true;
				correctoLogeo();
				break;

			case GeneralController.REQUEST_ERROR_OK: // -------------------------USUARIO O PASSWORD INCORRECTO-------------------------
				Toast.makeText(context, user.getMensajeError(), Toast.LENGTH_SHORT).show();
				break;
			case GeneralController.GET_BD_OK: // ---------------------No Existe Cuenta y se tiene acceso local--------------
				correctoLogeo();
				break;
			}

		}

	}

}
