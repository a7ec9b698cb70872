/*
 * Adapts a list to picker rows. The constructor gives ArrayAdapter no items and keeps the list
 * itself, so getCount and getItem read filterItems, which starts as the full list and is replaced
 * by each filter result. getView fills the txtContenido view of the given layout with texto(item),
 * which subclasses override.
 */
package com.brivito.spij.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brivito.spij.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a picker popup, each showing texto(item), filtered on the text typed in the popup.
 */
public class CajaSpinnerAdapter<T> extends ArrayAdapter<T> {

	private int resource;
	/**
	 * items is the full list that every filter pass searches; filterItems is what the rows show.
	 * Both start as the same list object.
	 */
	private List<T> items, filterItems;

	public CajaSpinnerAdapter(Context context, int resource, List<T> items) {
		super(context, resource);
		this.resource = resource;
		this.items = items;
		this.filterItems = items;
	}

	/**
	 * The text a row shows and the filter matches.
	 */
	protected String texto(T item) {
		return item.toString();
	}

	@Override
	public int getCount() {
		return filterItems.size();
	}

	@Override
	public T getItem(int position) {
		return filterItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView txtContenido = (TextView) convertView.findViewById(R.id.txtContenido);
		txtContenido.setText(texto(getItem(position)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Case-insensitive substring match; empty text gives back the whole list.
				List<T> result = new ArrayList<T>();
				// Upper-casing both sides makes "lima" match "LIMA" and "Lima"; a null constraint
				// counts as "".
				String buscado = constraint == null ? "" : constraint.toString().toUpperCase();
				for (T item : items) {
					if (texto(item).toUpperCase().contains(buscado)) {
						result.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = result;
				results.count = result.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The filter result replaces the shown list; notifyDataSetChanged then redraws the
				// rows, so getCount follows the new size.
				filterItems = (List<T>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
