/*
 * Shows a title-less Dialog listing choices for a CajaSpinnerSpij box: tapping a row writes its
 * text into the box, notifies the matching optional listener and closes the dialog. dialog() lists
 * plain strings. dialogSectores, dialogGrupo and dialogTipo list beans and add a text field that
 * filters the list on every keystroke. Each call overwrites the shared fields (context, box, list,
 * dialog), so only the most recently opened dialog's state is kept. Bean picks are also published
 * through static fields that hold a fresh bean carrying only the chosen id.
 */
package com.brivito.spij.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brivito.noticias.components.CajaSpinnerSpij;
import com.brivito.noticias.entities.SumillasGrupoNormaBean;
import com.brivito.noticias.entities.SumillasSectoresBean;
import com.brivito.noticias.entities.SumillasTipoNormaBean;
import com.brivito.spij.R;
import com.brivito.spij.view.adapter.CajaSpinnerAdapter;

import java.util.ArrayList;

public class EditarSpinnerPopup {
	
	/**
	 * Replaced by every dialog* call, so it refers only to the last dialog opened; each click
	 * handler dismisses through this field.
	 */
	public Dialog dialog;
	
	/**
	 * Each dialog variant notifies only its own listener, and a null field just skips the
	 * notification. The field is read at click time, so a setter can run before or after the
	 * dialog is opened.
	 */
	private changespinnerListener listener;
	private changespinnerListenerTipos tlistener;
	private changespinnerListenerSectores slistener;
	private changespinnerDiasListener dlistener;
	
	private EditText edtFiltroDatosSumilla;
	
	ArrayAdapter<String> adapter; 
	CajaSpinnerSectoresAdapter adapter_sectores;
	CajaSpinnerGruposAdapter adapter_grupos;
	CajaSpinnerTiposAdapter adapter_tipos;
	
	private Context context;
	/**
	 * Replaced by reference with the caller's list when a dialog opens; the adapters are built on
	 * these lists.
	 */
	ArrayList<String> contenido = new ArrayList<String>();
	ArrayList<SumillasSectoresBean> contenido_sectores = new ArrayList<>();
	ArrayList<SumillasGrupoNormaBean> contenido_grupos = new ArrayList<>();
	ArrayList<SumillasTipoNormaBean> contenido_tipos = new ArrayList<>();
	
	private ListView lstPopupBusqueda;
	private CajaSpinnerSpij cajaSpinner;
	/**
	 * Static, so the last pick is shared by every instance and outlives the popup. Each pick
	 * stores a newly built bean holding only the selected id.
	 */
	public static SumillasSectoresBean sectoresBean; 
	public static SumillasGrupoNormaBean grupoNormaBean;
	public static SumillasTipoNormaBean tiposBean; 
	
	/**
	 * Receives a fresh group bean whose only value set here is the group id.
	 */
	public interface changespinnerListener {
		public void onchangeSpinnerListener(SumillasGrupoNormaBean grupo);
	}
	public interface changespinnerListenerSectores {
		public void onchangeSpinnerListenerSectores(SumillasSectoresBean sector);
	}
	public interface changespinnerListenerTipos {
		public void onchangeSpinnerListenerTipos(SumillasTipoNormaBean sector);
	}
	/**
	 * Carries no argument; a listener reads the chosen text back from the box.
	 */
	public interface changespinnerDiasListener {
		public void onchangeSpinnerDiasListener();
	}
	/**
	 * Uses popup_busqueda2, which has no filter field, so this variant shows the string list
	 * unfiltered.
	 */
	public void dialog( final Context _context, CajaSpinnerSpij caja, ArrayList<String> _contenido) {		
		context=_context;
		cajaSpinner = caja;		
		contenido = _contenido;
		dialog = new Dialog(_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_busqueda2);
		lstPopupBusqueda = (ListView) dialog.findViewById(R.id.lstPopupBusqueda);
		// The adapter gets the caller's list directly, so later changes to that list affect what
		// this adapter shows.
		adapter = new CajaSpinnerAdapter(context, R.layout.popup_item, contenido);		
		lstPopupBusqueda.setAdapter(adapter);
		lstPopupBusqueda.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cajaSpinner.setTexto((String) lstPopupBusqueda.getItemAtPosition(position));					
				if(dlistener!=null){
					dlistener.onchangeSpinnerDiasListener();
				}
				dialog.dismiss();
			}
		});				
		dialog.show();		
	}
	/**
	 * Same flow as dialog() but with beans, and with the popup_busqueda layout whose
	 * edtFiltroDatosSumilla field drives filtering.
	 */
	public void dialogSectores( final Context _context, CajaSpinnerSpij caja, ArrayList<SumillasSectoresBean> _contenido) {		
		context=_context;
		cajaSpinner = caja;		
		contenido_sectores = _contenido;
		dialog = new Dialog(_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_busqueda);
		lstPopupBusqueda = (ListView) dialog.findViewById(R.id.lstPopupBusqueda);
		edtFiltroDatosSumilla = (EditText) dialog.findViewById(R.id.edtFiltroDatosSumilla);		
		adapter_sectores = new CajaSpinnerSectoresAdapter(context, R.layout.popup_item, contenido_sectores);		
		lstPopupBusqueda.setAdapter(adapter_sectores);
		lstPopupBusqueda.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row through the list's adapter, so after filtering the position is
				// resolved against the rows currently shown, not against contenido_sectores.
				SumillasSectoresBean sector = (SumillasSectoresBean) lstPopupBusqueda.getItemAtPosition(position);
				cajaSpinner.setTexto(sector.getDescripcion());	
				// A new bean carrying only the id, so the listener and the static field never hold
				// the list's own item.
				sectoresBean = new SumillasSectoresBean();
				sectoresBean.setIdSector(sector.getIdSector());				
				if(slistener!=null){
					slistener.onchangeSpinnerListenerSectores(sectoresBean);
				}
				dialog.dismiss();
			}
		});
		// A new watcher is attached to each newly inflated field, so watchers never pile up across
		// openings.
		edtFiltroDatosSumilla.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Android's Filter runs asynchronously, so the list refreshes shortly after each
				// keystroke rather than inside this call.
				adapter_sectores.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		dialog.show();		
	}
	
	/**
	 * Group variant: same steps as dialogSectores, but it reports through listener and
	 * grupoNormaBean.
	 */
	public void dialogGrupo( final Context _context, CajaSpinnerSpij caja, ArrayList<SumillasGrupoNormaBean> _contenido) {		
		context=_context;
		cajaSpinner = caja;		
		contenido_grupos = _contenido;
		dialog = new Dialog(_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_busqueda);
		lstPopupBusqueda = (ListView) dialog.findViewById(R.id.lstPopupBusqueda);
		edtFiltroDatosSumilla = (EditText) dialog.findViewById(R.id.edtFiltroDatosSumilla);
		adapter_grupos = new CajaSpinnerGruposAdapter(context, R.layout.popup_item, contenido_grupos);		
		lstPopupBusqueda.setAdapter(adapter_grupos);
		lstPopupBusqueda.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken from the adapter, so a tap on a filtered list yields the group that is
				// actually visible at that position.
				SumillasGrupoNormaBean group = (SumillasGrupoNormaBean) lstPopupBusqueda.getItemAtPosition(position);
				cajaSpinner.setTexto(group.getDescripcion());
				grupoNormaBean = new SumillasGrupoNormaBean();
				grupoNormaBean.setIdGrupoNorma(group.getIdGrupoNorma());
				if(listener!=null){
					listener.onchangeSpinnerListener(grupoNormaBean);
				}
				dialog.dismiss();
			}
		});
		edtFiltroDatosSumilla.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter_grupos.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		dialog.show();		
	}
	/**
	 * Type variant: same steps as the other bean dialogs, but it reports through tlistener and
	 * tiposBean.
	 */
	public void dialogTipo( final Context _context, CajaSpinnerSpij caja, ArrayList<SumillasTipoNormaBean> _contenido) {		
		context=_context;
		cajaSpinner = caja;		
		contenido_tipos = _contenido;
		dialog = new Dialog(_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_busqueda);
		lstPopupBusqueda = (ListView) dialog.findViewById(R.id.lstPopupBusqueda);
		edtFiltroDatosSumilla = (EditText) dialog.findViewById(R.id.edtFiltroDatosSumilla);
		adapter_tipos = new CajaSpinnerTiposAdapter(context, R.layout.popup_item, contenido_tipos);		
		lstPopupBusqueda.setAdapter(adapter_tipos);
		lstPopupBusqueda.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SumillasTipoNormaBean tipo = (SumillasTipoNormaBean) lstPopupBusqueda.getItemAtPosition(position);
				cajaSpinner.setTexto(tipo.getDescripcion());	
				// Only the type id is copied into the published bean; the description was already
				// written into the box.
				tiposBean = new SumillasTipoNormaBean();
				tiposBean.setIdTipoNorma(tipo.getIdTipoNorma());	
				
				if(tlistener!=null){
					tlistener.onchangeSpinnerListenerTipos(tiposBean);
				}
				dialog.dismiss();
			}
		});
		edtFiltroDatosSumilla.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter_tipos.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		dialog.show();		
	}
	
	
	/**
	 * Any setter can be called at any time, and a later call replaces the earlier listener.
	 */
	public void setchangespinnerListener(changespinnerListener listener){
    	this.listener=listener;
    }
    public void setchangespinnerListenerSectores(changespinnerListenerSectores listener){
    	this.slistener=listener;
    }
    public void setchangespinnerDiasListener(changespinnerDiasListener listener){
    	this.dlistener =listener;
    }
    public void setchangespinnerListenerTipos(changespinnerListenerTipos listener){
    	this.tlistener =listener;
    }


}
