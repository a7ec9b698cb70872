/*
 * Shows a contact popup with four buttons, each handing the user off to another app through an
 * Intent: a direct phone call, one of two email addresses through a share chooser, or a web page
 * in the browser. Calling dialog builds the popup, wires every button to the context it was given,
 * then shows it.
 */
package com.brivito.spij.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivito.spij.R;

/*
 * Contiene la logica del layout contactenos
 */
public class EditarPopupContactenos{

	private Context context;
	public Dialog dialog;
	Button btnLlamar, btnCorreo1,btnCorreo2,btnPagina;
	LinearLayout lnOpciones;
	/**
	 * Kept as one-element arrays because Intent.EXTRA_EMAIL expects a String array of recipients,
	 * not a single String.
	 */
	public static String CORREO_EMAIL[]={"informes@contacto.example"};
    public static String CORREO_EMAIL2[]={"soporte@contacto.example"};

	/**
	 * Builds a new Dialog on every call and overwrites the dialog and context fields, so the
	 * public dialog field stays null until this runs.
	 */
	public void dialog(Context _context){
		context = _context;
		this.dialog = new Dialog(this.context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		this.dialog.setContentView(R.layout.popup_contactenos);

		// The button ids must exist in popup_contactenos, or findViewById returns null and the
		// setOnClickListener calls below fail.
		btnLlamar = (Button)this.dialog.findViewById(R.id.btnLlamar);
		btnCorreo1 = (Button)this.dialog.findViewById(R.id.btnCorreo1);
		btnCorreo2 = (Button)this.dialog.findViewById(R.id.btnCorreo2);
		btnPagina = (Button)this.dialog.findViewById(R.id.btnPagina);
		
		btnLlamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	String number = "015550100"; 
				// ACTION_CALL places the call at once rather than opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL); 
				intent.setData(Uri.parse("tel:" + number)); 	
				// Written as EditarPopupContactenos.this because inside the anonymous listener a
				// bare this would be the listener, not the popup.
				EditarPopupContactenos.this.context.startActivity(intent); 	
            }
        });
		
		btnCorreo1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent itSend = new Intent(Intent.ACTION_SEND);  
                itSend.setType("text/plain");  
                itSend.putExtra(Intent.EXTRA_EMAIL,CORREO_EMAIL);    
                // Wrapping the intent in a chooser makes the user pick a mail app on each tap
                // instead of using a saved default.
                EditarPopupContactenos.this.context.startActivity(Intent.createChooser(itSend, "Send mail ..."));  
			}
		});
		
		btnCorreo2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent itSend = new Intent(Intent.ACTION_SEND);  
                itSend.setType("text/plain");  
                itSend.putExtra(Intent.EXTRA_EMAIL,CORREO_EMAIL2);    
                EditarPopupContactenos.this.context.startActivity(Intent.createChooser(itSend, "Send mail ..."));  
			}
		});
		
		btnPagina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example"));
            	EditarPopupContactenos.this.context.startActivity(browserIntent);
			}
		});

		// Shown only after every listener is attached, so no button can be tapped before it is
		// wired.
		this.dialog.show();
	}


}
