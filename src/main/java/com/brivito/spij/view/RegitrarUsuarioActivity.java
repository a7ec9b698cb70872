/*
 * Shows the new account form and sends it to the server once every required field is filled and
 * the two passwords match. The button handler runs validarformulario and, on success, starts
 * cargarRegistro, which builds a RegistroBean from the fields on a background thread, posts it
 * through RegistroController and turns the returned status into a toast. Only a successful
 * registration closes the screen, returning to whatever started it.
 */
package com.brivito.spij.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.RegistroController;
import com.brivito.noticias.entities.RegistroBean;
import com.brivito.spij.R;

public class RegitrarUsuarioActivity extends Activity {

	EditText regNombre;
	EditText regApellido;
	EditText regCorreo;
	EditText regTelefono;
	EditText regUsuario;
	EditText regContrasenha;
	EditText regContrasenha2;
	
	Button btnRegistrar;
	
	/**
	 * Written in doInBackground and read in onPostExecute; the bean returned by the controller
	 * replaces the one sent.
	 */
	RegistroBean registrar;
	RegistroController controller;
	
	ProgressDialog pDialog;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.fragment_register);
		
		context = this;
		regNombre = (EditText) findViewById(R.id.regNombre);
		regApellido = (EditText) findViewById(R.id.regApellido);
		regCorreo = (EditText) findViewById(R.id.regCorreo);
		regTelefono = (EditText) findViewById(R.id.regTelefono);
		regUsuario = (EditText) findViewById(R.id.regUsuario);
		regContrasenha = (EditText) findViewById(R.id.regContrasenha);
		regContrasenha2 = (EditText) findViewById(R.id.regContrasenha2);
		btnRegistrar = (Button) findViewById(R.id.btnRegistrar);
		
		btnRegistrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(validarformulario())
				{
					new cargarRegistro().execute();
				}
			}
		});
	}
	

	/**
	 * Only closes this activity and performs no login, so the user lands back on the screen that
	 * started it, LoginActivity in the shown code.
	 */
	private void correctoLogeo() {
		finish();
	}

	/**
	 * Checks fields in a fixed order, nombre, apellido, correo, usuario, contraseña and
	 * confirmación, and flags only the first empty one; the telephone is read but never checked,
	 * so it may be empty. The match test runs only after both passwords are non-empty: "abc"
	 * against "abd" sets the mismatch error on the confirmation field.
	 */
	private boolean validarformulario()
	{
		boolean status = true;
		String nombre = regNombre.getText().toString();
		String apellido = regApellido.getText().toString();
		String correo = regCorreo.getText().toString();
		String telefono = regTelefono.getText().toString();
		String user = regUsuario.getText().toString();
		String password = regContrasenha.getText().toString();
		String sec_password = regContrasenha2.getText().toString();
		
		if(nombre.equals("") || nombre == null)
		{
			regNombre.setError("Ingresar nombre");
			status = false;
		}else
		{
			if(apellido.equals("") || apellido == null)
			{
				regApellido.setError("Ingresar apellido");
				status = false;
			}else
			{
				if(correo.equals("") || correo == null)
				{
					regCorreo.setError("Ingresar correo");
					status = false;
				}else
				{
					if(user.equals("") || user == null)
					{
						regUsuario.setError("Ingresar usuario");
						status = false;
					}else
					{
						if(password.equals("") || password == null)
						{
							regContrasenha.setError("Ingresar Contrase\u00f1a");
							status = false;
						}else
						{
							if(sec_password.equals("") || sec_password == null)	
							{
								regContrasenha2.setError("Confirmar Contrase\u00f1a");
								status = false;
							}else
							{
								if(!sec_password.equals(password))
								{
									regContrasenha2.setError("Las contrase\u00f1as no coinciden");
									status = false;
								}
							}
						}
					}
				}
			}
		}
		return status;
	}
	
	public class cargarRegistro extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Unlike the login dialog this one keeps the default cancelable setting, so back can
			// dismiss the spinner while the request keeps running.
			pDialog = new ProgressDialog(RegitrarUsuarioActivity.this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("Registrando...");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// The confirmation field is sent as the password; validarformulario has already
			// required it to equal the first password field.
			registrar = new RegistroBean(regNombre.getText().toString(),
										 regApellido.getText().toString(),
										 regCorreo.getText().toString(),
										 regTelefono.getText().toString(),
										 regUsuario.getText().toString(),
										 regContrasenha2.getText().toString()
										);
			controller = new RegistroController(context);
			registrar = controller.registroServer(registrar);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			// A status outside these four cases leaves the form open with no message.
			switch (registrar.getStatus()) {
			case GeneralController.REQUEST_ERROR_CONEXION: // --------------------------ERROR EN CONEXION A SERVIDOR-----------------------
				Toast.makeText(context, getString(R.string.errorconexion), Toast.LENGTH_SHORT).show();
				break;
	
			case GeneralController.REQUEST_ERROR_WIFI: // -------------------------NO SE ENCUENTRA CONECTADO A WIFI O LOS DATOS MOVILES NO ESTAN HABILITADOS-----------------------
				Toast.makeText(context, getString(R.string.wificonexion), Toast.LENGTH_SHORT).show();
				break;
	
			case GeneralController.REQUEST_OK: // ---------------------------REGISTRO CORRECTO-------------------------
				// The long toast stays visible after correctoLogeo closes the activity.
				Toast.makeText(context, registrar.getMensaje(), Toast.LENGTH_LONG).show();
				correctoLogeo();
				break;
	
			case GeneralController.REQUEST_ERROR_OK: // -------------------------REGISTRO RECHAZADO-------------------------
				Toast.makeText(context, registrar.getMensaje(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
