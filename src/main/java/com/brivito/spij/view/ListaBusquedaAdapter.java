/*
 * Binds a list of search results to rows built from a layout resource, filling six text fields per
 * row from each result bean.
 */
package com.brivito.spij.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivito.noticias.entities.SumillaBusquedaBean;
import com.brivito.spij.R;

import java.util.List;

public class ListaBusquedaAdapter extends ArrayAdapter<SumillaBusquedaBean>{


private List<SumillaBusquedaBean> items;
int resource;



public ListaBusquedaAdapter(Context context, int textViewResourceId,
        List<SumillaBusquedaBean> items) {
// The base class gets no list, so counts and items come only from the items field through the
// getCount and getItem overrides.
super(context, textViewResourceId);
this.items = items;
resource = textViewResourceId;


}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
SumillaBusquedaBean item = getItem(position);

LinearLayout nuevaVista;
// A new row wraps the inflated layout in a fresh LinearLayout; a recycled row is reused as is,
// since every row this adapter makes is a LinearLayout.
if (convertView == null) 
{
    nuevaVista = new LinearLayout(getContext());
    vi.inflate(resource, nuevaVista, true);
} 
else 
{
    nuevaVista = (LinearLayout)convertView;
}
TextView txtFecha = (TextView)nuevaVista.findViewById(R.id.txtFecha);
TextView txtSector = (TextView)nuevaVista.findViewById(R.id.txtSector);
TextView txtSumilla = (TextView)nuevaVista.findViewById(R.id.txtSumilla);
TextView txtTipoNorma = (TextView)nuevaVista.findViewById(R.id.txtTipoNorma);
TextView txtNumero = (TextView)nuevaVista.findViewById(R.id.txtNumero);
TextView txtGrupo = (TextView)nuevaVista.findViewById(R.id.txtGrupo);

txtFecha.setText(item.getFecha());
txtSector.setText(item.getSector());
txtSumilla.setText(item.getSumilla());
txtTipoNorma.setText(item.getTipoNorma());
txtNumero.setText(item.getNumero());
txtGrupo.setText(item.getGrupo());


return nuevaVista;
}

@Override
public int getCount() {
return items.size();
}

@Override
public SumillaBusquedaBean getItem(int arg0) {
return items.get(arg0);
}

@Override
public long getItemId(int arg0) {
// Every row reports id 0, so row ids cannot tell results apart.
return 0;
}


 
}
