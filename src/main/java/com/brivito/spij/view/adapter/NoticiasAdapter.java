/*
 * Binds news items to list rows that show a title, a date and a description. Unlike the download
 * adapters, it passes the list to ArrayAdapter, so getItem and the row count come from the base
 * class storage.
 */
package com.brivito.spij.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivito.noticias.entities.Noticias;
import com.brivito.spij.R;

import java.util.List;

public class NoticiasAdapter extends ArrayAdapter<Noticias>{
	  
	Context context; 
	int resource;
	TextView rowTextView;
	
	public NoticiasAdapter(Context _context, int _resource, List<Noticias> lista) {
        super(_context, _resource, lista);
        this.resource = _resource;
        this.context =_context;
    }
	

    @Override
   	public View getView(int position, View convertView, ViewGroup parent) {
   		LinearLayout nuevaVista;
   		Log.i("Import","4");
   		Noticias item = getItem(position);
   		Log.i("Import","5");
   		// A row is inflated into a new LinearLayout wrapper only when none can be reused; a
   		// recycled row is cast back to that wrapper type.
   		if (convertView == null) {
   			nuevaVista = new LinearLayout(getContext());
   			 String inflater = Context.LAYOUT_INFLATER_SERVICE;
   			LayoutInflater vi;
   			 vi = (LayoutInflater)getContext().getSystemService(inflater);
   			vi.inflate(resource, nuevaVista, true);
   		} else {
   			nuevaVista = (LinearLayout) convertView;
   		}
   		

   		TextView txtFechaNoticia = (TextView)nuevaVista.findViewById(R.id.txtFecha);
   		TextView txtDescripcion = (TextView)nuevaVista.findViewById(R.id.txtDescripcion);
   		TextView txtTitulo	= (TextView)nuevaVista.findViewById(R.id.txtTitulo);
   		// The three public fields of the news item are copied straight into the text views.
   		txtTitulo.setText(item.titulo);
   		txtFechaNoticia.setText(item.fechaNoticia);
   		txtDescripcion.setText(item.descripcion);
   		
   		return nuevaVista;
   	}
     
}
