/*
 * Asks for an email address and requests a password recovery for it. A non-empty address starts
 * TaskRecuperar and closes the popup. The task shows a progress spinner, calls
 * RecuperarPasswordController.registroServer in the background, and then shows a toast chosen by
 * the returned status. The address reaches the task through the static correo field.
 */
package com.brivito.spij.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.RecuperarPasswordController;
import com.brivito.noticias.entities.RegistroBean;
import com.brivito.spij.R;

public class EditarPopupRecuperar{

	private Context context;
	public Dialog dialog;
	EditText edtCorreoRec;
	Button btnEnviar,btnCancelar;
	RegistroBean registro;
	RecuperarPasswordController controller;
	ProgressDialog pDialog;
	/**
	 * Static, so every instance shares it; the task reads it in doInBackground, so it must be set
	 * before execute.
	 */
	static String correo;
	TaskRecuperar taskRecuperar;

	public void dialog(Context _context){
		context = _context;
		this.dialog = new Dialog(this.context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		this.dialog.setContentView(R.layout.popup_recuperar_password);
		edtCorreoRec = (EditText)this.dialog.findViewById(R.id.edtCorreoRec);
		btnEnviar = (Button)this.dialog.findViewById(R.id.btnEnviar);
		btnCancelar = (Button)this.dialog.findViewById(R.id.btnCancelar);
		
		
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  // Copied into the static field before the task starts, so the background thread
				  // sees this value.
				  correo = edtCorreoRec.getText().toString();
				  if(correo.equals("") || correo == null){
					  // Empty input only marks the field with an error; no request is sent and the
					  // popup stays open.
					  edtCorreoRec.setError("Ingresar Correo");
				  }else{
	                    taskRecuperar = new TaskRecuperar();
	                    taskRecuperar.execute();
						// The popup closes right after the task starts; the task keeps running
						// with the stored context.
						dialog.dismiss();
				  }
			  }
		  });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
		this.dialog.show();
	}
	


    public class TaskRecuperar extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Recuperando contraseña...");
            // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            registro = new RegistroBean();
            controller = new RecuperarPasswordController(context);
            // The empty bean made above is replaced by whatever the controller returns;
            // onPostExecute reads its status.
            registro = controller.registroServer(correo);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();

            // Connection and wifi errors show fixed string resources. REQUEST_OK and
            // REQUEST_ERROR_OK both show the server's own message, and any other status shows
            // nothing.
            switch (registro.getStatus()) {
                case GeneralController.REQUEST_ERROR_CONEXION:
                    Toast.makeText(context, context.getString(R.string.errorconexion),
                            Toast.LENGTH_SHORT).show();
                    break;
                case GeneralController.REQUEST_ERROR_WIFI:
                    Toast.makeText(context, context.getString(R.string.wificonexion),
                            Toast.LENGTH_SHORT).show();
                    break;
                case GeneralController.REQUEST_OK:
                    Toast.makeText(context, registro.getMensaje(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case GeneralController.REQUEST_ERROR_OK:
                    Toast.makeText(context, registro.getMensaje(),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }


}
