/*
 * Picker-popup adapter for norm types. texto returns the description, so each row shows it and the
 * typed-text filter matches against it.
 */
package com.brivito.spij.view;

import android.content.Context;

import com.brivito.noticias.entities.SumillasTipoNormaBean;
import com.brivito.spij.view.adapter.CajaSpinnerAdapter;

import java.util.List;

public class CajaSpinnerTiposAdapter extends CajaSpinnerAdapter<SumillasTipoNormaBean> {

	public CajaSpinnerTiposAdapter(Context context, int resource, List<SumillasTipoNormaBean> items) {
		super(context, resource, items);
	}

	@Override
	protected String texto(SumillasTipoNormaBean item) {
		return item.getDescripcion();
	}
}
