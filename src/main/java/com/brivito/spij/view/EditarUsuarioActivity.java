/*
 * Profile-editing screen: it loads the stored user through UsuarioController and fills the form. A
 * checkbox shows or hides the password fields and sets the flag sent to the server. Pressing the
 * button validates the form, then an AsyncTask sends a UsuarioBean built from the fields through
 * ActualizarUsuarioController.registroServer. Back on the UI thread, a toast reports the returned
 * status, and on success the edited data is stored and the screen closes.
 */
package com.brivito.spij.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivito.noticias.controller.ActualizarUsuarioController;
import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.UsuarioController;
import com.brivito.spij.R;
import com.brivito.spij.usuario.entities.UsuarioBean;

public class EditarUsuarioActivity extends ActionBarActivity {

	/**
	 * regContrasenhaActual holds the current password; regContrasenha and regContrasenha2 hold the
	 * new one and its confirmation.
	 */
	EditText regNombre,  regApellido,regCorreo,regTelefono,regContrasenha,regContrasenha2,regContrasenhaActual; 
	ProgressDialog pDialog;
	CheckBox checkContrasenia;
	ActualizarUsuarioController controller;
	UsuarioController usucontroller;
	Button btnRegistrar;
	Context context;
	 /**
	  * Sent to the server, then replaced by the bean the server call returns; onPostExecute reads
	  * its status and message.
	  */
	 UsuarioBean registrar;
	 /**
	  * Mirrors the checkbox and is sent to the server as "1" (change password) or "0".
	  */
	 int flag_contra=0; 
	 LinearLayout viewLine;
	 
	/**
	 * Overwritten in onCreate with the bean from UsuarioController; its id is reused for every
	 * update.
	 */
	public UsuarioBean usuario = new UsuarioBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fragment_edituser);
		context = this;
		
		getSupportActionBar().setIcon(R.drawable.cabecera_2);
		// setDisplayOptions(int) replaces all options, so after the next call only SHOW_HOME
		// remains, and setDisplayHomeAsUpEnabled below adds home-as-up back.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		regNombre=(EditText) findViewById(R.id.regNombre);
		regApellido=(EditText) findViewById(R.id.regApellido);
		regCorreo=(EditText) findViewById(R.id.regCorreo);
		regTelefono=(EditText) findViewById(R.id.regTelefono);
		regContrasenha=(EditText) findViewById(R.id.regContrasenha);
		regContrasenha2=(EditText) findViewById(R.id.regContrasenha2);	
		regContrasenhaActual=(EditText) findViewById(R.id.regContrasenhaActual);	
		checkContrasenia = (CheckBox) findViewById(R.id.checkContrasenia);
		btnRegistrar = (Button) findViewById(R.id.btnRegistrar);
		viewLine=(LinearLayout) findViewById(R.id.viewLine);
		usucontroller = new UsuarioController(context);
		// Must run before llenarEdittext, which reads this bean to fill the fields.
		usuario = usucontroller.getUsuarioBean();
		llenarEdittext();
		// Runs only when the check state changes, so flag_contra stays 0 until the user toggles
		// the box.
		checkContrasenia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if (isChecked)
		        {
		            regContrasenha.setVisibility(View.VISIBLE);
		            regContrasenha2.setVisibility(View.VISIBLE);
		            regContrasenhaActual.setVisibility(View.VISIBLE);
		            viewLine.setVisibility(View.VISIBLE);
		            flag_contra=1;
		        }
		        else
		        {
		        	regContrasenha.setVisibility(View.GONE);
		        	regContrasenha2.setVisibility(View.GONE);
		        	regContrasenhaActual.setVisibility(View.GONE);
		        	viewLine.setVisibility(View.GONE);
		        	flag_contra=0;
		        }
		    }
		});
		
		btnRegistrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task runs only when validation passes; otherwise the field errors stay on
				// screen.
				if(validarformulario())
				new cargarRegistro().execute();
			}
		});
	}
	private void correctoLogeo() {
		this.finish();
	}
	/**
	 * A null or empty phone becomes an empty field, so the field never keeps a stale value.
	 */
	private void llenarEdittext() {
		   ///cargar datos
			regNombre.setText(usuario.getNombres());
			regApellido.setText(usuario.getApellidos());
			regCorreo.setText(usuario.getCorreo());
			String ocupacion= usuario.getTelefono();
			if(ocupacion!= null && !ocupacion.equals("")){
				regTelefono.setText(ocupacion);
			}else{
				regTelefono.setText("");
			}
	}
	/**
	 * Checks run in order and stop at the first failure, so only one error shows at a time. For
	 * example, new password "abc" with an empty confirmation reports the mismatch, not a missing
	 * password. Password checks apply only when the box is ticked.
	 */
	private boolean validarformulario() {
		boolean status=true;
		String nombre= regNombre.getText().toString();
		String apellido= regApellido.getText().toString();
		String correo= regCorreo.getText().toString();
		regTelefono.getText().toString();
		String password= regContrasenha.getText().toString();
		String sec_password= regContrasenha2.getText().toString();
		String password_actual= regContrasenhaActual.getText().toString();
		 if(nombre.equals("") || nombre == null){
			 	regNombre.setError("Ingresar nombre");
			 	status=false;
		 }else if(apellido.equals("") || apellido == null){
			 
			 	regApellido.setError("Ingresar apellido");
			 	status=false;
		}else if(correo.equals("") || correo == null){
			 	regCorreo.setError("Ingresar correo");
			 	status=false;
		}else if( checkContrasenia.isChecked()){
			   if(password_actual.equals("") || password_actual == null){
				   regContrasenhaActual.setError("Ingresar contraseña actual");
				   status=false;
			   }else if(!sec_password.equals(password)){
				   regContrasenha2.setError("Las contraseñas nuevas no coinciden");
				   status=false;
			   }else if(password.equals("")){
				   regContrasenha.setError("Ingresar contraseña nueva");
				   status=false;
			   }
		}
		return status;
	}
	public class cargarRegistro extends AsyncTask<Void, Void, Void>
	{
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot use the form while the update is in flight.
			pDialog = new ProgressDialog(EditarUsuarioActivity.this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("Actualizando Datos...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The password fields are sent whatever the checkbox state; flag_contra as "1" or "0"
			// tells the server whether to change the password.
			registrar= new UsuarioBean(usuario.getIdUsuario(),regNombre.getText().toString(), 
												regApellido.getText().toString(),
												regCorreo.getText().toString(),
												regContrasenhaActual.getText().toString(),
												regTelefono.getText().toString(),
												 String.valueOf(flag_contra), 
												regContrasenha.getText().toString(), true);
			controller = new ActualizarUsuarioController(context);
			// The returned bean carries the request status and the server message used in
			// onPostExecute.
			registrar = controller.registroServer(registrar);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			// Runs on the UI thread after the background call, and dismisses the progress dialog
			// before reporting.
			switch (registrar.getStatus()) {
			case GeneralController.REQUEST_ERROR_CONEXION:
				Toast.makeText(context, getString(R.string.errorconexion), Toast.LENGTH_SHORT).show(); break;			
			case GeneralController.REQUEST_ERROR_WIFI:
				Toast.makeText(context, getString(R.string.wificonexion), Toast.LENGTH_SHORT).show();break;
			case GeneralController.REQUEST_OK:
				Toast.makeText(context,registrar.getMensajeError(), Toast.LENGTH_SHORT).show();			
				// Built again from the current field values rather than from the server reply,
				// then stored through setRegistroBean before the screen closes.
				UsuarioBean registrar2 = new UsuarioBean(usuario.getIdUsuario(),regNombre.getText().toString(), 
						regApellido.getText().toString(),
						regCorreo.getText().toString(),
						regContrasenhaActual.getText().toString(),
						regTelefono.getText().toString(),
						 String.valueOf(flag_contra), 
						regContrasenha.getText().toString(), true);
				
				controller.setRegistroBean(registrar2);
				correctoLogeo(); break;
			// Shows the server's message and keeps the screen open so the user can correct the
			// data.
			case GeneralController.REQUEST_ERROR_OK:
				Toast.makeText(context, registrar.getMensajeError(), Toast.LENGTH_SHORT).show();break;
			
			// Any other status only dismisses the progress dialog and shows no message.
			default:
				break;
			}
		}
		
	}
}
