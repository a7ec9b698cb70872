/*
 * Runs the sumilla screen as three panels that swap visibility: a Caldroid month calendar with
 * day/month/year buttons for downloading one day's PDF, a search form, and a result list. Tapping
 * a calendar day or pressing btnDescarga builds a DescargasBean and hands it to
 * EditarPopupDescargar, but only for days not after today. btnRegistroNuevo runs
 * taskBusquedaCalendario, which loads sectors, norm groups and norm types into the static sumillas
 * and creates the static search bean busqedab. The spinner popups write chosen ids into busqedab,
 * and taskTipos reloads the types when a group changes. btnBusqueda fills the remaining fields and
 * runs taskBusquedaAvanzada to show the list.
 */
package com.brivito.spij.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivito.noticias.components.CajaSpinnerSpij;
import com.brivito.noticias.controller.BusquedaController;
import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.ServiceController;
import com.brivito.noticias.controller.SumillasController;
import com.brivito.noticias.entities.BusquedasBean;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.noticias.entities.SumillaBusquedaBean;
import com.brivito.noticias.entities.SumillasBean;
import com.brivito.noticias.entities.SumillasGrupoNormaBean;
import com.brivito.noticias.entities.SumillasSectoresBean;
import com.brivito.noticias.entities.SumillasTipoNormaBean;
import com.brivito.spij.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Fragment_sumillas extends Fragment{
	
	LinearLayout lnCalendario,lnDesde,lnHasta,lnLista;
	ScrollView lnFormulario;
	TextView txtDesde;
	/**
	 * Static, so every instance shares it; taskBusquedaCalendario replaces it with the server
	 * result and the sector, group and type spinners read their option lists from it, so they
	 * depend on that task having run.
	 */
	public static SumillasBean sumillas;
	EditText edtSumilla, edtNorma;
	CajaSpinnerSpij spinnerTipoFecha, spinnerSectores, spinnerGrupo, spinnerTipo;
	Context context;
	SumillasController controller;
	BusquedasBean busq;
	BusquedaController busqController;
	Button btnBusqueda;
	public boolean onclick=false;
	private CaldroidFragment caldroidFragment;
	public SimpleDateFormat formatter2,formatter3,formatter4,formatter5,formatter6,formatter7,formatter8,formatter9;
	static ArrayList<SumillasGrupoNormaBean> grupos;
	static ArrayList<SumillasSectoresBean> sectores;
	static ArrayList<SumillasTipoNormaBean> tipos;
	SumillasSectoresBean sector;
	SumillasTipoNormaBean tipo;
	SumillasGrupoNormaBean grupo;
	Button edtDiaH,edtMesH,edtAnioH,edtDiaD,edtMesD,edtAnioD,edtDiaCal,edtMesCal,edtAnioCal;
	/**
	 * Static and reset to the current moment at view creation, on each calendar tap and on each
	 * parsed download; both download checks compare the chosen day against it.
	 */
	static Calendar cal;
	/**
	 * Search criteria filled by the spinner listeners and btnBusqueda; it is created only when
	 * taskBusquedaCalendario reports REQUEST_OK, so those listeners rely on that having happened
	 * first.
	 */
	static BusquedasBean busqedab;
	ListView lstBusquedaAvanzada;
	static DescargasBean desc = null;
	/**
	 * Today's date captured in onCreateView; mes keeps Calendar's zero-based month, so every place
	 * that displays it adds 1.
	 */
	static int dia,mes,anio;
	Button btnDescarga,btnIngresar,btnRegistroNuevo;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ddMMyy gives six digits (day, month, two-digit year) used as the file name stem and as
		// the id passed to the download dialog; formatter3 is the readable form of the same date
		// shown in that dialog, and formatter9 builds the long description.
		formatter2 = new SimpleDateFormat("ddMMyy");
		formatter3 = new SimpleDateFormat("dd - MM - yy");
		formatter4 = new SimpleDateFormat("EEEE");
		formatter5 = new SimpleDateFormat("dd");
		formatter6 = new SimpleDateFormat("MMMM");
		formatter8 = new SimpleDateFormat("MM");
		formatter7 = new SimpleDateFormat("yyyy");
		formatter9 = new SimpleDateFormat("EEEE ',' dd 'de' MMMM 'del' yyyy");
		
		Log.i("oncreateSumillas", "oncreateSumillas");
		caldroidFragment = new CaldroidFragment();
		// Publishes this instance through a static field of Fragment_tabs, overwritten by each new
		// instance's onCreate.
		Fragment_tabs.fsumillas = this;
		// On recreation the calendar state is restored from the bundle under this key; otherwise
		// it opens on the current month and year.
		if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }else{
        	Bundle args = new Bundle();
            cal = Calendar.getInstance();
            // Caldroid takes a one-based month, hence the +1 on Calendar's zero-based value.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }
        // The calendar lives as a child fragment placed into R.id.calendar1 of this fragment's
        // layout.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        final CaldroidListener listener = new CaldroidListener() {
        	
            @Override
            public void onSelectDate(Date date, View view) {
            	// The selected Date is split into day, year and month strings only to rebuild it
            	// as a midnight GregorianCalendar for the comparison below.
            	String day = formatter5.format(date);
            	String year = formatter7.format(date);
            	String month = formatter8.format(date);
            	String completo = formatter9.format(date);
            	
            	// Solo se ofrece la descarga si la fecha seleccionada no es posterior a la actual
            	Calendar cal_seleccionado = new GregorianCalendar(Integer.valueOf(year), Integer.valueOf(month)-1, Integer.valueOf(day));
            	cal = new GregorianCalendar();
            	// cal is now and cal_seleccionado is midnight of the chosen day, so today passes
            	// (at 10:00, midnight is ten hours earlier) while any later day is ignored without
            	// a message.
            	if (cal.getTimeInMillis() >= cal_seleccionado.getTimeInMillis()) {
            		String PATH = Environment.getExternalStorageDirectory().toString()  + "/SPIJ/PDF/";
            		
        			desc = new DescargasBean();
        			desc.setDescripcionPDF(completo + " - Sumillas");
        			desc.setFavoritos("0");
        			// The stored path is the external storage root plus /SPIJ/PDF/, then the
        			// ddMMyy digits and "S", so each day maps to one file name; the same digits
        			// and "S" go to the dialog together with the base URL.
        			desc.setRuta(PATH + formatter2.format(date) + "S");
        						
        			new EditarPopupDescargar().dialog(getActivity(), "¿Desea descargar la sumilla correspondiente al " +formatter3.format(date) +"?", formatter2.format(date), desc, "S","http://spij.minjus.gob.pe/Normas/sumillas/", formatter3.format(date), "SUMILLA DEL DIA");
            	}
            }

            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
                
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            	
            }
  

            @Override
            public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
            }

        };
        caldroidFragment.setCaldroidListener(listener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is kept for every toast, popup and task dialog below; all of them run only after
		// this view exists.
		context = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_sumillas, container, false);
		// Today's date is re-read on every view creation and becomes the default for the download
		// buttons and for the H buttons.
		cal =  Calendar.getInstance();
		Log.i("oncreateviewSumillas", "oncreateviewSumillas");
		btnRegistroNuevo = (Button) rootView.findViewById(R.id.btnRegistroNuevo);
		lnCalendario = (LinearLayout) rootView.findViewById(R.id.lnCalendario);
		lnFormulario = (ScrollView) rootView.findViewById(R.id.lnFormulario);
		lnLista = (LinearLayout) rootView.findViewById(R.id.lnLista);
		lnHasta = (LinearLayout) rootView.findViewById(R.id.lnHasta);
		lnDesde = (LinearLayout) rootView.findViewById(R.id.lnDesde);
		txtDesde = (TextView) rootView.findViewById(R.id.txtDesde);
		
		lstBusquedaAvanzada = (ListView)rootView.findViewById(R.id.lstBusquedaAvanzada);
		
		edtDiaD = (Button) rootView.findViewById(R.id.edtDiaD);
		edtDiaH = (Button) rootView.findViewById(R.id.edtDiaH);
		edtMesD = (Button) rootView.findViewById(R.id.edtMesD);
		edtMesH = (Button) rootView.findViewById(R.id.edtMesH);
		edtAnioD = (Button) rootView.findViewById(R.id.edtAnioD);
		edtAnioH = (Button) rootView.findViewById(R.id.edtAnioH);
		
		edtDiaCal = (Button) rootView.findViewById(R.id.edtDiaCal);
		edtMesCal = (Button) rootView.findViewById(R.id.edtMesCal);
		edtAnioCal = (Button) rootView.findViewById(R.id.edtAnioCal);
		
		spinnerTipoFecha = (CajaSpinnerSpij) rootView.findViewById(R.id.spinnerTipoFecha);
		spinnerSectores = (CajaSpinnerSpij) rootView.findViewById(R.id.spinnerSectores);
		spinnerGrupo = (CajaSpinnerSpij) rootView.findViewById(R.id.spinnerGrupo);
		spinnerTipo = (CajaSpinnerSpij) rootView.findViewById(R.id.spinnerTipo);
		edtSumilla = (EditText) rootView.findViewById(R.id.edtSumilla);
		edtNorma = (EditText) rootView.findViewById(R.id.edtNorma);
		btnBusqueda = (Button) rootView.findViewById(R.id.btnBusqueda);
		btnDescarga = (Button) rootView.findViewById(R.id.btnDescarga);
		
		spinnerTipoFecha.setTexto("Intervalo de días");
		spinnerSectores.setTexto("Sectores");
		spinnerGrupo.setTexto("Grupo de Norma");
		spinnerTipo.setTexto("Tipo de Norma");
		
		
		//Traemos la fecha del sistema
		dia=cal.get(Calendar.DAY_OF_MONTH);
		mes=cal.get(Calendar.MONTH);
		anio=cal.get(Calendar.YEAR);
		
		// TYPE_NULL keeps a soft keyboard from opening on these buttons; their values are set only
		// by code and by the date pickers.
		edtDiaH.setInputType(InputType.TYPE_NULL);
		edtMesH.setInputType(InputType.TYPE_NULL);
		edtAnioH.setInputType(InputType.TYPE_NULL);
		edtDiaD.setInputType(InputType.TYPE_NULL);
		edtMesD.setInputType(InputType.TYPE_NULL);
		edtAnioD.setInputType(InputType.TYPE_NULL);
		edtDiaCal.setInputType(InputType.TYPE_NULL);
		edtMesCal.setInputType(InputType.TYPE_NULL);
		edtAnioCal.setInputType(InputType.TYPE_NULL);

		edtDiaH.setText(String.valueOf(dia));
		edtMesH.setText(String.valueOf(mes + 1));
		edtAnioH.setText(String.valueOf(anio));
		
		edtDiaCal.setText(String.valueOf(dia));
		edtMesCal.setText(String.valueOf(mes + 1));
		edtAnioCal.setText(String.valueOf(anio));
		
		// All three download buttons open the same picker, which writes back to all three at once.
		edtDiaCal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerCalendario();
			}
		});
		
		edtMesCal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerCalendario();
			}
		});
		
		edtAnioCal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerCalendario();
			}
		});
		
		// H buttons open datepickerDesde and D buttons open datepickerHasta; each picker writes
		// into the group that opened it, and btnBusqueda sends the D group as desde and the H
		// group as hasta.
		edtDiaH.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerDesde();
			}
		});
		
		edtDiaD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerHasta();
			}
		});
		
		edtMesD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerHasta();
			}
		});
		
		edtMesH.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerDesde();
			}
		});
		
		edtAnioD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerHasta();
			}
		});
		
		edtAnioH.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datepickerDesde();
			}
		});

		btnDescarga.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Calendar cal_seleccionado = new GregorianCalendar();
				String dia ="";
            	String month = "";
            	String completo = "";
            	
				// Cambiando formato de Fecha seleccionada al formato dd/MM/yyyy
				String dateString = edtDiaCal.getText().toString() + "/" +edtMesCal.getText().toString()+"/"+ edtAnioCal.getText().toString();
				
				// Convertimos la fecha que estaba en String a Date
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				// The three texts were joined as d/M/yyyy; parsing with dd/MM/yyyy still accepts
				// one-digit day and month, because SimpleDateFormat ignores the letter count for
				// numeric fields when parsing.
				Date date = new Date();
				
				// If parsing fails the exception is only printed: date keeps the moment it was
				// created, cal_seleccionado stays the one built above and cal is not refreshed, so
				// the comparison below uses cal's earlier value.
				try {
					date = dateFormat.parse(dateString);
					dia = formatter5.format(date);
	            	String year = formatter7.format(date);
	            	month = formatter8.format(date);
	            	completo = formatter9.format(date);
	            	
	            	cal_seleccionado = new GregorianCalendar(Integer.valueOf(year), Integer.valueOf(month)-1, Integer.valueOf(dia));
	            	cal = new GregorianCalendar();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// This check runs after parsing; an empty day makes the parse above fail, and then
				// only this toast appears.
				if (edtDiaCal.getText().toString().equals("")) {
					Toast.makeText(context, "Debe seleccionar una fecha para la respectiva descarga", Toast.LENGTH_SHORT).show();
				}else{
					// Same rule as the calendar tap: days up to today open the download dialog,
					// later days fall through silently.
					if (cal.getTimeInMillis() >= cal_seleccionado.getTimeInMillis()) {
	            		String PATH = Environment.getExternalStorageDirectory().toString()  + "/SPIJ/PDF/";
	            		
	        			desc = new DescargasBean();
	        			desc.setDescripcionPDF(completo + " - Sumillas");
	        			desc.setFavoritos("0");
	        			desc.setRuta(PATH + formatter2.format(date) + "S");
	        						
	        			new EditarPopupDescargar().dialog(getActivity(), "¿Desea descargar la sumilla correspondiente al " +formatter3.format(date) +"?", formatter2.format(date), desc, "S","http://spij.minjus.gob.pe/Normas/sumillas/", formatter3.format(date), "SUMILLA DEL DIA");
	            	}
				}

			}
			
		});
		
		
        
		btnRegistroNuevo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// backState is set to 1 here; taskBusquedaAvanzada sets it to 2 once the result
				// list is shown.
				Fragment_tabs.backState = 1;
				ServiceController.enviarpagina("00002", getActivity());
				// The form becomes visible only if this task gets REQUEST_OK; on errors the
				// calendar stays up and a toast is shown.
				new taskBusquedaCalendario().execute();
				
			}
		});
		
		spinnerTipoFecha.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ArrayList<String> opciones = new ArrayList<String>();
				opciones.add("Intervalo de días");
				opciones.add("Búsqueda por día");
				EditarSpinnerPopup popupfecha = new EditarSpinnerPopup();
				popupfecha.setchangespinnerDiasListener(new EditarSpinnerPopup.changespinnerDiasListener() {
					
					public void onchangeSpinnerDiasListener() {
						
						// Interval mode shows both date rows and resets the D date to the first of
						// January of the current year; day mode hides the Hasta row and sets D to
						// today, while the H buttons keep their values and are still sent by
						// btnBusqueda.
						if (spinnerTipoFecha.getTexto().equals("Intervalo de días")) {
							lnDesde.setVisibility(View.VISIBLE);
							lnHasta.setVisibility(View.VISIBLE);
							txtDesde.setText("Desde:");
							edtDiaD.setText("1");
							edtMesD.setText("1");
							edtAnioD.setText(String.valueOf(anio));
							
						}else if (spinnerTipoFecha.getTexto().equals("Búsqueda por día"))
						{
							lnHasta.setVisibility(View.GONE);
							txtDesde.setText("Día:");
							
							edtDiaD.setText(String.valueOf(dia));
							edtMesD.setText(String.valueOf(mes + 1));
							edtAnioD.setText(String.valueOf(anio));
						}
					}
				});
				popupfecha.dialog(context, spinnerTipoFecha,opciones);				
				
			}
		});
		
		spinnerSectores.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Options come from the shared sumillas; when its list is null no popup opens.
				sectores = sumillas.getSectoresBeans();
				if (sectores!=null) {
					EditarSpinnerPopup popup = new EditarSpinnerPopup();
					popup.setchangespinnerListenerSectores(new EditarSpinnerPopup.changespinnerListenerSectores() {

						public void onchangeSpinnerListenerSectores(
								SumillasSectoresBean sect) {
							// Stores the chosen sector id; btnBusqueda replaces it with "00" only
							// if the spinner label still reads "Sectores".
							busqedab.setSectores(sect.getIdSector());
						}
					});
					popup.dialogSectores(context, spinnerSectores,sectores);
				}
			}
		});
		
		spinnerGrupo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				grupos = sumillas.getGrupoNormasBeans();
				if (grupos!=null) {
					EditarSpinnerPopup popup = new EditarSpinnerPopup();
					popup.setchangespinnerListener(new EditarSpinnerPopup.changespinnerListener() {
						
						public void onchangeSpinnerListener(SumillasGrupoNormaBean grup) {
							// Choosing a group resets the type label, so btnBusqueda sends type
							// "00" until a type from the reloaded list is picked; grupo is kept
							// because taskTipos reads it in the background.
							spinnerTipo.setTexto("Tipo de Norma");
							grupo = new SumillasGrupoNormaBean();
							grupo = grup;
							busqedab.setGrupos(grup.getIdGrupoNorma());
							new taskTipos().execute();		
							
							
						}
					});
					popup.dialogGrupo(context, spinnerGrupo,grupos);
				}
			}
		});
		
		spinnerTipo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// tipos is whatever taskTipos last stored into sumillas, or the list from
				// taskBusquedaCalendario if no group was picked since.
				tipos = sumillas.getTipoNormasBeans();
				if (tipos != null) {
					EditarSpinnerPopup popup = new EditarSpinnerPopup();
					popup.setchangespinnerListenerTipos(new EditarSpinnerPopup.changespinnerListenerTipos() {

						public void onchangeSpinnerListenerTipos(
								SumillasTipoNormaBean tip) {
							busqedab.setTipos(tip.getIdTipoNorma());
						}
						
					});
					popup.dialogTipo(context, spinnerTipo,tipos);
				}
			}
		});
		
		btnBusqueda.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// A spinner still showing its placeholder label counts as unselected and is sent
				// as "00"; labels are compared as exact strings, so they must match the texts set
				// in onCreateView.
				if (spinnerSectores.getTexto().equals("Sectores")) {
					busqedab.setSectores("00");
				}
				
				// flag_dias is "1" for an interval and "0" for a single day; any other label
				// leaves the previous value.
				if (spinnerTipoFecha.getTexto().equals("Intervalo de días")) {
					busqedab.setFlag_dias("1");
								
				}else if (spinnerTipoFecha.getTexto().equals("Búsqueda por día"))
				{
					busqedab.setFlag_dias("0");
				}		
				busqedab.setDesde(edtDiaD.getText().toString()+"/"+edtMesD.getText().toString()+"/"+edtAnioD.getText().toString());
				
				if (spinnerGrupo.getTexto().equals("Grupo de Norma")) {
					busqedab.setGrupos("00");
				}
				
				if (spinnerTipo.getTexto().equals("Tipo de Norma")) {
					busqedab.setTipos("00");
				}
				
				// hasta always comes from the H buttons, in both date modes.
				busqedab.setHasta(edtDiaH.getText()
						.toString()
						+ "/"
						+ edtMesH.getText()
								.toString()
						+ "/"
						+ edtAnioH.getText()
								.toString());
				// The sumilla text is uppercased; the norm text is sent as typed.
				busqedab.setSumilla(edtSumilla.getText()
						.toString().toUpperCase());
				busqedab.setNormas(edtNorma.getText()
						.toString());
				new taskBusquedaAvanzada().execute();
			}
		});
	
		return rootView;
	}
	
	/**
	 * Opens a picker seeded from the download buttons, subtracting 1 from the month because
	 * DatePickerDialog months are zero-based; the buttons must hold integers or parseInt throws.
	 */
	private void datepickerCalendario() {

		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						edtDiaCal.setText(String.valueOf(dayOfMonth));
						edtMesCal.setText(String.valueOf(monthOfYear + 1));
						edtAnioCal.setText(String.valueOf(year));
					}
				}, Integer.parseInt(edtAnioCal.getText().toString()), Integer
						.parseInt(edtMesCal.getText().toString()) - 1, Integer
						.parseInt(edtDiaCal.getText().toString()));

		dpd.show();
	}
	
	/**
	 * Same as datepickerCalendario, reading and writing the H buttons.
	 */
	private void datepickerDesde() {

		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						edtDiaH.setText(String.valueOf(dayOfMonth));
						edtMesH.setText(String.valueOf(monthOfYear + 1));
						edtAnioH.setText(String.valueOf(year));
					}
				}, Integer.parseInt(edtAnioH.getText().toString()), Integer
						.parseInt(edtMesH.getText().toString()) - 1, Integer
						.parseInt(edtDiaH.getText().toString()));

		dpd.show();
	}
	
	/**
	 * Same as datepickerCalendario, reading and writing the D buttons.
	 */
	private void datepickerHasta() {

		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						edtDiaD.setText(String.valueOf(dayOfMonth));
						edtMesD.setText(String.valueOf(monthOfYear + 1));
						edtAnioD.setText(String.valueOf(year));
					}
				}, Integer.parseInt(edtAnioD.getText().toString()), Integer
						.parseInt(edtMesD.getText().toString()) - 1, Integer
						.parseInt(edtDiaD.getText().toString()));

		dpd.show();
	}
	
	/**
	 * Switches to the calendar panel and resets the download buttons to the date captured in
	 * onCreateView.
	 */
	public void showCalendar(){
		lnFormulario.setVisibility(View.GONE);
		lnCalendario.setVisibility(View.VISIBLE);
		edtDiaCal.setText(String.valueOf(dia));
		edtMesCal.setText(String.valueOf(mes + 1));
		edtAnioCal.setText(String.valueOf(anio));
		lnLista.setVisibility(View.GONE);
	}

	/**
	 * Shows only the form; its field values are left as they were.
	 */
	public void showFormulario(){
		lnFormulario.setVisibility(View.VISIBLE);
		lnCalendario.setVisibility(View.GONE);
		lnLista.setVisibility(View.GONE);
	}
	
	/**
	 * Sends busqedab to the server and, on success, replaces the form with the result list.
	 */
	public class taskBusquedaAvanzada extends AsyncTask<Void, Void, Void>{
		ArrayList<SumillaBusquedaBean> busquedas = new ArrayList<SumillaBusquedaBean>();
		// Each task keeps its own dialog, so two tasks running at once each close their own.
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(context);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("Cargando...");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// busq and busqController are fragment fields overwritten by each run; onPostExecute
			// reads the status from the same busq field.
			busq = new BusquedasBean();
			busqController = new BusquedaController(context);
			busq = busqController.busquedaServer(busqedab);
			busquedas=busq.getSumillasBusquedaBean();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			// Only the four listed statuses change the UI; any other value just leaves the dialog
			// closed.
			switch (busq.getStatus()) {
			case GeneralController.REQUEST_ERROR_CONEXION:
				Toast.makeText(context, context.getString(R.string.errorconexion),
						Toast.LENGTH_SHORT).show();
				break;

			case GeneralController.REQUEST_ERROR_WIFI:
				Toast.makeText(context, context.getString(R.string.wificonexion),
						Toast.LENGTH_SHORT).show();
				break;

			case GeneralController.REQUEST_OK:
				
				lnFormulario.setVisibility(View.GONE);
				lnLista.setVisibility(View.VISIBLE);
				Fragment_tabs.backState = 2;
				// A new adapter is built on each search, replacing the previous results.
				ArrayAdapter<SumillaBusquedaBean> adapterBusqueda = new ListaBusquedaAdapter(context, R.layout.busqueda_avanzada_item, busquedas);
				lstBusquedaAvanzada.setAdapter(adapterBusqueda);
				break;
				
			case GeneralController.REQUEST_ERROR_OK:
				Toast.makeText(context, busq.getMensaje(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}

	
	/**
	 * Loads the option lists for the search form, then shows and resets the form.
	 */
	public class taskBusquedaCalendario extends AsyncTask<Void, Void, Void>{
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(context);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("Cargando...");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Overwrites the static sumillas and the controller field; taskTipos reuses this
			// controller, so it must run after this task.
			sumillas = new SumillasBean();
			controller = new SumillasController(context);
			sumillas = controller.sectoresServer();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			switch (sumillas.getStatus()) {
			case GeneralController.REQUEST_ERROR_CONEXION:
				Toast
						.makeText(context,
								context.getString(R.string.errorconexion),
								Toast.LENGTH_SHORT).show();
				break;

			case GeneralController.REQUEST_ERROR_WIFI:
				Toast.makeText(
						context,
						context.getString(R.string.wificonexion),
						Toast.LENGTH_SHORT).show();
				break;

			case GeneralController.REQUEST_OK:
				
				lnCalendario.setVisibility(View.GONE);
				lnFormulario.setVisibility(View.VISIBLE);
				// Resets the form to its interval defaults: start date at the first of January of
				// the current year, placeholder spinner labels, empty text fields, and a fresh
				// busqedab so ids from an earlier search do not carry over.
				edtDiaD.setText("1");
				edtMesD.setText("1");
				edtAnioD.setText(String.valueOf(anio));
				spinnerSectores.setTexto("Sectores");
				spinnerGrupo.setTexto("Grupo de Norma");
				spinnerTipo.setTexto("Tipo de Norma");
				edtSumilla.setText("");
				edtNorma.setText("");
				busqedab = new BusquedasBean();
				break;
				
			case GeneralController.REQUEST_ERROR_OK:
				Toast.makeText(context, sumillas.getMensaje(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	
	}
	
	/**
	 * Fetches the norm types for the selected grupo and stores them into the shared sumillas,
	 * where the type spinner reads them on its next click.
	 */
	public class taskTipos extends AsyncTask<Void, Void, Void>{
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			
				super.onPreExecute();
				pDialog = new ProgressDialog(context);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("Cargando...");
				pDialog.show();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			SumillasBean sum = new SumillasBean();
			// Relies on controller from taskBusquedaCalendario and on grupo, set by the group
			// listener just before execute.
			sum = controller.tipoNormaServer(grupo);
			sumillas.setTipoNormasBeans(sum.getTipoNormasBeans());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No status check is made; on success or failure only the dialog closes.
			pDialog.dismiss();
			
		}
	
	}
}
