/*
 * Drives a two-step download popup: the first accept starts taskPDF, which downloads the PDF in
 * the background, records it, and rewrites the popup as success or retry. The estado flag links
 * the steps. When it is false, accept starts another download. When it is true, accept closes the
 * popup and opens the file under /SPIJ/PDF in a PDF viewer. dialog must run first, because the
 * task reads the context, fecha, flag, ruta and views that it stores.
 */
package com.brivito.spij.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivito.noticias.dao.DescargasDao;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.noticias.util.DownloadPDF;
import com.brivito.spij.R;

import java.io.File;

public class EditarPopupDescargar{

	private Context context;
	public Dialog dialog;
	Button btnAceptar,btnCancelar;
	private TextView txtContenido;
	private String fecha,flag,ruta;
	String dateformat;
	/**
	 * Static, so it is shared by every instance and holds the bean from the most recent dialog
	 * call.
	 */
	static DescargasBean descBean;
	File file;
	/**
	 * Starts false and is set only by doInBackground; it chooses between downloading and opening
	 * the file on the next accept.
	 */
	boolean estado = false;
	DescargasDao descargas;
    /**
     * Static so the progress dialog's Cancel handler can reach the running task through the class.
     */
    public static taskPDF taskpdf;
	

	public void dialog(Context _context,String contenido,String _fecha,DescargasBean desc,String _flag,String _ruta,String _dateformat,String titulo){
		this.context = _context;
		this.fecha = _fecha;
		this.flag = _flag;
		this.ruta = _ruta;
		this.dateformat = _dateformat;
		descBean = desc;
		this.dialog = new Dialog(_context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		this.dialog.setContentView(R.layout.spinner_popup_layout);
		
		TextView txtPopupTitulo = (TextView)this.dialog.findViewById(R.id.txtPopupTitulo);
		txtPopupTitulo.setText(titulo);
		txtContenido = (TextView)this.dialog.findViewById(R.id.txtContenido);
		btnAceptar = (Button)this.dialog.findViewById(R.id.btnAceptar);
		btnCancelar = (Button)this.dialog.findViewById(R.id.btnCancelar);
        txtContenido.setText(contenido);
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any earlier failure left estado false, so pressing REINTENTAR takes this branch
				// and runs a fresh task.
				if(!estado){
                    taskpdf = new taskPDF();
                    taskpdf.execute();
				}else{
					dialog.dismiss();		
					// The name is fecha followed by flag: fecha "A" and flag "B" give <external
					// storage>/SPIJ/PDF/AB.pdf.
					file = new File(Environment.getExternalStorageDirectory().toString()+"/SPIJ/PDF/"+fecha+""+flag+".pdf");
					// When the file is missing nothing else happens, and the popup is already
					// dismissed.
					if (file.exists()) {
						Uri path = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						// FLAG_ACTIVITY_CLEAR_TOP is set on the viewer intent; the catch below
						// turns a missing PDF viewer into a toast instead of a crash.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(context, "No hay aplicaciones para ver el archivo PDF", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		this.dialog.show();
	}




    /**
     * An inner, non-static class, so it reads and writes the enclosing popup's fields and views
     * directly.
     */
    public class taskPDF extends AsyncTask<Void, Integer, Void> {

        public ProgressDialog progres;

        protected void onPreExecute() {
            progres = new ProgressDialog(context);
            progres.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progres.setMessage("Descargando...");
            // Not cancelable by back or outside taps, so the Cancel button is the only way to stop
            // the wait.
            progres.setCancelable(false);
            progres.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // cancel(true) asks AsyncTask to interrupt the background thread;
                                // onCancelled is then also called directly here.
                                taskpdf.cancel(true);
                                taskpdf.onCancelled();
                                // Cancelling also closes the download popup behind the progress
                                // dialog, and any exception is only logged.
                                EditarPopupDescargar.this.dialog.dismiss();
                            } catch (Exception e) {
                                Log.e("onDestroy", e.toString());
                            }
                            dialog.dismiss();
                        }
                    });
            progres.show();
        }

        protected Void doInBackground(Void... params) {
            descargas = new DescargasDao(context);
            // The boolean result of DownloadPDF.download becomes estado.
            estado = new DownloadPDF().download(fecha,flag,ruta);
            // The record is inserted only when the route is not already stored and the download
            // succeeded, so a repeat download adds no duplicate row.
            if(!descargas.exists(descBean.ruta)){
                if(estado)
                    descargas.insert(descBean);
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so it can safely touch the popup's views.
         */
        protected void onPostExecute(Void result) {
            progres.dismiss();
            if(estado){
                // Success leaves estado true, so the relabeled Aceptar button now opens the PDF.
                txtContenido.setText("Se descargó correctamente");
                btnAceptar.setText("Aceptar");
            }else{
                // Failure leaves estado false, so REINTENTAR restarts the download, and the cancel
                // button is made visible.
                txtContenido.setText("No se puedo descargar la sumilla correspondiente al " + dateformat + ". ¿Desea intentarlo nuevamente?");
                btnAceptar.setText("REINTENTAR");
                btnCancelar.setVisibility(View.VISIBLE);
            }
        }
    }




}
