/*
 * A compound view: both constructors inflate a fixed layout into this LinearLayout and keep its
 * inner container and text view, whose background and text the setters then change. The public
 * fields only hold views after inflation, which each constructor does before returning.
 */
package com.brivito.noticias.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivito.spij.R;

public class CajaSpinnerSpij extends LinearLayout {

	public CajaSpinnerSpij(Context context) {  
        super(context);
        inflate();
    }

    public CajaSpinnerSpij(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        inflate();
    }
	
	public LinearLayout linSpinner;
	public TextView txtSpinner;
	
	/**
	 * Inflates with this view as the root, so the layout's children become children of this
	 * LinearLayout; the two lookups must come after the inflate call or they find nothing.
	 */
	private void inflate() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.componente_cajaspinner_spij, this);
        linSpinner = (LinearLayout) findViewById(R.id.linSpinnerAromania);
        txtSpinner = (TextView)findViewById(R.id.txtSpinnerAromania);
    }
	
	public void setAtributos(int idbackground, String texto){
		linSpinner.setBackgroundResource(idbackground);
		txtSpinner.setText(texto);
	}
	
	// The icon is accepted but not shown
	public void setAtributos(int idbackground, int icon, String texto){
		linSpinner.setBackgroundResource(idbackground);
		txtSpinner.setText(texto);
	}
	
	public void setIcon(int icon){
	}
	
	public void setTexto(String texto){
		txtSpinner.setText(texto);
	}

	public String getTexto(){
		return txtSpinner.getText().toString();
	}	
}
