/*
 * Lists favourite download records as rows that show only each record's description, with a text
 * filter over that description. As in the downloads list, items holds the full list and
 * filterItems holds the rows shown, and both start as the list passed in. getCount and getItem
 * read filterItems, and the Filter replaces that field with its results before asking the list to
 * redraw.
 */
package com.brivito.spij.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivito.noticias.dao.DescargasDao;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.R;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosAdapter extends ArrayAdapter<DescargasBean> {
	Context 			contex;
    int 				resource;
    TextView 			txtFechaDescarga;    
    DescargasDao 		descdao = null;	
    private List<DescargasBean> items, filterItems;

    public ListaFavoritosAdapter(Context _context, int _resource, List<DescargasBean> lista) {
        // The base ArrayAdapter receives no list, so the overrides of getCount and getItem are the
        // only source of rows.
        super(_context, _resource);
        this.contex = _context;
        this.items = lista;
        this.resource = _resource;
        this.filterItems = lista;
    }
    
    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout 	vistaDescargas;
			LayoutInflater 	vi;
			DescargasBean 	descargas = getItem(position);
			
			// A new row is a LinearLayout wrapper with the layout inflated into it, and a recycled
			// row is cast back to that type.
			if (convertView == null) {
				vistaDescargas = new LinearLayout(getContext());
				vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(resource,  vistaDescargas, true);
			} else {
				vistaDescargas = (LinearLayout) convertView;
			}

			txtFechaDescarga = (TextView)vistaDescargas.findViewById(R.id.txtFechaDescarga);
			txtFechaDescarga.setText(descargas.getDescripcionPDF());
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
        // All rows share id 0.
        return 0;
    }
    
    @Override
    public Filter getFilter() {
    	return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	// Replacing the field, rather than editing it, leaves items untouched, so clearing
            	// the filter can bring back every row.
            	ListaFavoritosAdapter.this.filterItems = (List<DescargasBean>) results.values;
                ListaFavoritosAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                
                // An empty or null constraint returns the original items list object, which shows
                // all rows again.
                if(constraint == null || constraint.length() == 0) {
                	results.values = ListaFavoritosAdapter.this.items;
                	results.count = ListaFavoritosAdapter.this.items.size();
                	return results;
                }
                
                List<DescargasBean> filterResultData = new ArrayList<DescargasBean>();
                for(DescargasBean descargas: items) {
                    // The test is a case-insensitive substring match. For example, "civil" matches
                    // "Codigo Civil" because "CODIGO CIVIL" contains "CIVIL".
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
