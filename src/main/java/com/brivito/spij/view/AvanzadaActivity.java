package com.brivito.spij.view;

import android.support.v7.app.ActionBarActivity;

/**
 * The advanced search screen.
 */
public class AvanzadaActivity extends ActionBarActivity {
}
