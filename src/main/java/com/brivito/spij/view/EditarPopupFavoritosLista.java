/*
 * Shows favorite PDFs in a filterable list popup. It reuses the descargas_layout screen but
 * renders rows with ListaFavoritosAdapter. Tapping a row opens that item's file in a PDF viewer,
 * and the text box filters the adapter as the user types.
 */
package com.brivito.spij.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.R;
import com.brivito.spij.view.adapter.ListaFavoritosAdapter;

import java.io.File;
import java.util.ArrayList;

public class EditarPopupFavoritosLista{

	private Context context;
	public Dialog dialog;
	private ListView lstDescarga;
	ArrayAdapter <DescargasBean> adapter;
	ArrayList<DescargasBean> contenido = new ArrayList<DescargasBean>();
	private String fecha;
	LinearLayout lnOpciones;
	EditText edtFiltroDescarga;
	
	public void dialog(Context _context,ArrayList<DescargasBean> _contenido){
		context = _context;
		// Keeps the caller's list instance, which the adapter below renders.
		contenido = _contenido;
		this.dialog = new Dialog(this.context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		this.dialog.setContentView(R.layout.descargas_layout);
		lstDescarga = (ListView)this.dialog.findViewById(R.id.lstDescarga);
		lnOpciones = (LinearLayout)this.dialog.findViewById(R.id.lnOpciones);
		edtFiltroDescarga = (EditText)this.dialog.findViewById(R.id.edtFiltroDescarga);
		adapter = new ListaFavoritosAdapter(this.context, R.layout.list_descarga_item, contenido);
		lstDescarga.setAdapter(adapter);

		lstDescarga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Resolved through the ListView's adapter, so the position matches the visible row
				// even after filtering.
				DescargasBean descarga = (DescargasBean) lstDescarga.getItemAtPosition(arg2);

				    // The stored route has no extension, so ".pdf" is appended: a route
				    // "/dir/name" opens "/dir/name.pdf".
				    File file = new File(descarga.getRuta()+".pdf");
					// A missing file is ignored without any message, unlike the missing-viewer
					// case below.
					if (file.exists()) {
						Uri path = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						try {
							// ActivityNotFoundException means no app handles application/pdf; it
							// becomes a toast instead of a crash.
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
						}
					}
			}
		});
		
		edtFiltroDescarga.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Each text change re-filters with the full current text; the matching rule is the
				// adapter's Filter.
				adapter.getFilter().filter(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		this.dialog.show();
	}


}
