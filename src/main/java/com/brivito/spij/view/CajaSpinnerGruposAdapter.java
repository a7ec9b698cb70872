/*
 * Shows each norm group in the picker popup by its description. CajaSpinnerAdapter also matches
 * the typed filter text against that description.
 */
package com.brivito.spij.view;

import android.content.Context;

import com.brivito.noticias.entities.SumillasGrupoNormaBean;
import com.brivito.spij.view.adapter.CajaSpinnerAdapter;

import java.util.List;

public class CajaSpinnerGruposAdapter extends CajaSpinnerAdapter<SumillasGrupoNormaBean> {

	public CajaSpinnerGruposAdapter(Context context, int resource, List<SumillasGrupoNormaBean> items) {
		super(context, resource, items);
	}

	@Override
	protected String texto(SumillasGrupoNormaBean item) {
		return item.getDescripcion();
	}
}
