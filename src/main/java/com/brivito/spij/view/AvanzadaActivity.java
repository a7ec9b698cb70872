package com.brivito.spij.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.brivito.spij.R;

/**
 * The advanced search screen: Fragment_sumillas' search form and results. The fragment keeps
 * itself and its inner screen in Fragment_tabs' static fields, so the main screen's values are
 * put back when this screen closes.
 */
public class AvanzadaActivity extends ActionBarActivity {

	private final Fragment fsumillas = Fragment_tabs.fsumillas;
	private final int backState = Fragment_tabs.backState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avanzada);
		((Fragment_sumillas) Fragment_tabs.fsumillas).btnRegistroNuevo.performClick();
	}

	@Override
	public void onBackPressed() {
		// Back from the results goes to the form, and from the form closes the screen.
		if (Fragment_tabs.backState == 2) {
			((Fragment_sumillas) Fragment_tabs.fsumillas).showFormulario();
			Fragment_tabs.backState = 1;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// A main screen created while this one was open (after a rotation, say) has recorded its
		// own fragment, and keeps it.
		boolean recorded = Fragment_tabs.fsumillas == getSupportFragmentManager().findFragmentById(R.id.fragmentAvanzada);
		super.onDestroy();
		if (recorded) {
			Fragment_tabs.fsumillas = fsumillas;
			Fragment_tabs.backState = backState;
		}
	}
}
