/*
 * Lists downloaded items in a filterable popup: ListaDescargasAdapter renders the given
 * DescargasBean list, a tap flips an item's estado, and typing in the filter box narrows the rows.
 * Nothing here saves the flipped state; it lives only in the beans.
 */
package com.brivito.spij.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.R;
import com.brivito.spij.view.adapter.ListaDescargasAdapter;

import java.util.ArrayList;

public class EditarPopupDescargarLista{

	private Context context;
	public Dialog dialog;
	private ListView lstDescarga;
	ArrayAdapter <DescargasBean> adapter;
	ArrayList<DescargasBean> contenido = new ArrayList<DescargasBean>();
	private String fecha;
	LinearLayout lnOpciones;
	private boolean estado_click = false;
	EditText edtFiltroDescarga;
	
	public void dialog(Context _context,ArrayList<DescargasBean> _contenido){
		context = _context;
		// The field points at the caller's list itself, so the estado flips below change the
		// caller's beans.
		contenido = _contenido;
		this.dialog = new Dialog(this.context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		this.dialog.setContentView(R.layout.descargas_layout);
		lstDescarga = (ListView)this.dialog.findViewById(R.id.lstDescarga);
		lnOpciones = (LinearLayout)this.dialog.findViewById(R.id.lnOpciones);
		edtFiltroDescarga = (EditText)this.dialog.findViewById(R.id.edtFiltroDescarga);
		// The adapter takes the same list and the list_descarga_item row layout; how estado
		// appears in a row is up to the adapter.
		adapter = new ListaDescargasAdapter(this.context, R.layout.list_descarga_item, contenido);
		lstDescarga.setAdapter(adapter);

		lstDescarga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The item is looked up through the ListView and so through its adapter, so the
				// position matches the row shown, even while filtered.
				DescargasBean descarga = (DescargasBean) lstDescarga.getItemAtPosition(arg2);

				// Flipping estado alone does not redraw the row; notifyDataSetChanged makes the
				// list rebind its visible views.
				descarga.setEstado(!descarga.getEstado());
				adapter.notifyDataSetChanged();
				
				
				
			}
		});
		
		edtFiltroDescarga.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Filters on every keystroke. The matching rule is the adapter's Filter, and an
				// empty string is passed through as is.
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
