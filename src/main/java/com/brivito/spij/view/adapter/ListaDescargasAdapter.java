/*
 * Shows downloaded PDF records as list rows, each with buttons to delete the record, toggle its
 * favourite flag and open the PDF. The adapter keeps two list references: items is the full list
 * and filterItems is the list on screen. Both start as the same list passed to the constructor.
 * getCount and getItem read only filterItems, so every row, click handler and position lookup sees
 * the current filter result. The Filter builds a new list of matches from items on a background
 * thread, and publishResults swaps it into filterItems before notifying the list.
 */
package com.brivito.spij.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivito.noticias.dao.DescargasDao;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListaDescargasAdapter extends ArrayAdapter<DescargasBean> {
	Context 			context;
    int 				resource;
    TextView 			txtFechaDescarga;
    ImageView 			imgFavoritos;
    private List<DescargasBean> items, filterItems;

    public ListaDescargasAdapter(Context _context, int _resource, List<DescargasBean> lista) {
        // The base ArrayAdapter gets no list, so its own storage stays empty; the getCount and
        // getItem overrides below supply every row instead.
        super(_context, _resource);
        this.context = _context;
        this.items = lista;
        this.resource = _resource;
        // Until a filter result is published, filterItems and items are the same list object, so a
        // change through one is seen through the other.
        this.filterItems = lista;

    }
    @Override
   		public View getView(int position, View convertView, ViewGroup parent) {
   			LinearLayout 	vistaDescargas;
   			LayoutInflater 	vi;
   			DescargasBean 	descargas = getItem(position);
   			LinearLayout 	lnOpciones,btnEliminar, btnFavoritos, btnVisualizar;
   			
   			// A null convertView gets a fresh LinearLayout wrapper with the row layout inflated
   			// into it. A recycled view is cast back to LinearLayout, which holds because every row
   			// this adapter returns is built that way.
   			if (convertView == null) {
   				vistaDescargas = new LinearLayout(getContext());
   				vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   				vi.inflate(resource,  vistaDescargas, true);
   			} else {
   				vistaDescargas = (LinearLayout) convertView;
   			}

   			// The views are looked up again on every bind, so a recycled row always points at its
   			// own children.
   			txtFechaDescarga = (TextView)vistaDescargas.findViewById(R.id.txtFechaDescarga);
   			
   			imgFavoritos	=(ImageView)vistaDescargas.findViewById(R.id.imgFavoritos);
   			
   			lnOpciones = (LinearLayout)vistaDescargas.findViewById(R.id.lnOpciones);
   			btnEliminar	=(LinearLayout)vistaDescargas.findViewById(R.id.btnEliminar);
   			btnFavoritos =(LinearLayout)vistaDescargas.findViewById(R.id.btnFavoritos);
   			btnVisualizar	=(LinearLayout)vistaDescargas.findViewById(R.id.btnVisualizar);

   			
   			txtFechaDescarga.setText(descargas.getDescripcionPDF());
   			// Rows whose estado is true show the options strip; all other rows hide it with GONE,
   			// so it takes no space.
   			if(descargas.getEstado()){
   				lnOpciones.setVisibility(View.VISIBLE);
   			}else{
   				lnOpciones.setVisibility(View.GONE);
   			}
   			
   			// Only the exact string "0" shows the plain icon; any other value shows the red star.
   			if(descargas.getFavoritos().equals("0")){
   				imgFavoritos.setImageResource(R.drawable.bg_image_favoritos);
   			}else{
   				imgFavoritos.setImageResource(R.drawable.star_red);
   			}
   			
   			// Listeners are replaced on each bind and capture position, so a recycled row acts on
   			// the record it is showing now.
   			btnEliminar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DescargasDao descdao = new DescargasDao(context);
					
					// position refers to the (possibly filtered) visible list
					DescargasBean descarga = getItem(position);
					// The database row goes first, then the bean leaves both lists. When no filter
					// is active the two lists are the same object, so the second remove finds
					// nothing.
					descdao.deleteRegistro(descarga.getIdPDF());
					
					items.remove(descarga);
					filterItems.remove(descarga);
					// The PDF on disk is the stored path with ".pdf" added, the same name that
					// btnVisualizar opens.
					File file = new File(descarga.getRuta()+".pdf");
					file.delete();
					
					notifyDataSetChanged();
				}
			});
   			
   			btnFavoritos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DescargasDao descdao = new DescargasDao(context);
					
					DescargasBean descarga = getItem(position);
					
					ContentValues valores = new ContentValues();	
					// The flag toggles "0" to "1" and "1" to "0". Any other value leaves valores
					// empty and the bean unchanged.
					if(descarga.getFavoritos().equals("0")){
						valores.put("favoritos", "1");
						descarga.setFavoritos("1");
					}else if(descarga.getFavoritos().equals("1")){
						valores.put("favoritos", "0");
						descarga.setFavoritos("0");
					}
					
					descdao.updateRegistro(descarga.getIdPDF(), valores);
					
					// The bean was already changed in place, so this set puts the same object back
					// at its own index before the refresh redraws the star.
					items.set(items.indexOf(descarga), descarga);
					notifyDataSetChanged();
				}
			}); 			
   			
   			btnVisualizar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DescargasBean desc = getItem(position);
					
					File file = new File(desc.getRuta()+".pdf");
					Uri path = null;
					// A missing file makes the click do nothing.
					if (file.exists())
					{
						path = Uri.fromFile(file);
						// The viewer is chosen by the MIME type "application/pdf"; if no app
						// handles it, ActivityNotFoundException shows a toast instead.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						try
						{
							context.startActivity(intent);
						}
						catch(ActivityNotFoundException e)
						{
							Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}); 			   			
   			return vistaDescargas;
   		}
    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public DescargasBean getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public Filter getFilter() {
    	return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	ListaDescargasAdapter.this.filterItems = (List<DescargasBean>) results.values;
                ListaDescargasAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                
                // A null or empty constraint restores the full list itself, not a copy.
                if(constraint == null || constraint.length() == 0) {
                	results.values = ListaDescargasAdapter.this.items;
                	results.count = ListaDescargasAdapter.this.items.size();
                	return results;
                }
                
                List<DescargasBean> filterResultData = new ArrayList<DescargasBean>();
                for(DescargasBean descargas: items) {
                    // The match is a case-insensitive substring test on the description. For
                    // example, "ley" matches "Decreto LEY 25" because "DECRETO LEY 25" contains
                    // "LEY".
                    boolean isOk = descargas.getDescripcionPDF().toUpperCase().indexOf(constraint.toString().toUpperCase()) != -1;
                    if(isOk) {
                        filterResultData.add(descargas);
                    }
                }
                
                results.values = filterResultData;
                results.count = filterResultData.size();
                return results;
            }
        };
    }

    
}
