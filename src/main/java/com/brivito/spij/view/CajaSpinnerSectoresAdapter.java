/*
 * Picker-popup adapter for sectors. texto returns the description, so rows show it and the filter
 * matches typed text against it; idSector is never shown.
 */
package com.brivito.spij.view;

import android.content.Context;

import com.brivito.noticias.entities.SumillasSectoresBean;
import com.brivito.spij.view.adapter.CajaSpinnerAdapter;

import java.util.List;

public class CajaSpinnerSectoresAdapter extends CajaSpinnerAdapter<SumillasSectoresBean> {

	public CajaSpinnerSectoresAdapter(Context context, int resource, List<SumillasSectoresBean> items) {
		super(context, resource, items);
	}

	@Override
	protected String texto(SumillasSectoresBean item) {
		return item.getDescripcion();
	}
}
