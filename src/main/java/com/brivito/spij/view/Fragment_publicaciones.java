/*
 * Lets the user pick a date and, if it is not later than the current time, offers to download that
 * day's publication. The date comes either from a Caldroid month calendar built in onCreate or
 * from three buttons showing day, month and year that open a DatePickerDialog, wired in
 * onCreateView. Both paths turn the date into a midnight GregorianCalendar and compare it with the
 * static cal, reset to the current time just before. They then fill the static desc with a
 * description and a local path under external storage ending in ddMMyy plus "T", and pass it with
 * a confirmation message and base URL to EditarPopupDescargar.dialog.
 */
package com.brivito.spij.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @brief Seccion de publicaciones para la mostrar la ultima publicacion
 * 
 */
public class Fragment_publicaciones extends Fragment {

	/**
	 * Holds the bean built by the last accepted selection; it is static, so every instance of this
	 * fragment shares it.
	 */
	static DescargasBean desc = null;
	public SimpleDateFormat formatter2, formatter3, formatter4, formatter5,
			formatter6, formatter7, formatter8, formatter9;
	TextView txtSumillaDia;
	/**
	 * Shared "now" reference: set in onCreate (fresh start), in onCreateView and again right
	 * before each comparison, so a selected date is judged against the current time.
	 */
	static Calendar cal;
	static int dia;
	static int mes;
	static int anio;
	Button btnRegistroNuevo, btnDescarga;
	Button edtDiaCal;
	Button edtMesCal;
	Button edtAnioCal;
	TextView txtMensajeSumilla;
	LinearLayout lnPrimer, lnSegundo;
	private CaldroidFragment caldroidFragment;
	private boolean undo = false;

	public boolean onclick = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// formatter2 gives the file key, e.g. 5 March 2014 gives "050314"; formatter3 gives "05 -
		// 03 - 14" for the message; formatter9's text depends on the default locale.
		formatter2 = new SimpleDateFormat("ddMMyy");
		formatter3 = new SimpleDateFormat("dd - MM - yy");
		formatter4 = new SimpleDateFormat("EEEE");
		formatter5 = new SimpleDateFormat("dd");
		formatter6 = new SimpleDateFormat("MMMM");
		formatter7 = new SimpleDateFormat("yyyy");
		formatter8 = new SimpleDateFormat("MM");
		formatter9 = new SimpleDateFormat("EEEE ',' dd 'de' MMMM 'del' yyyy");

		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();

		// Setup arguments

		// If Activity is created after rotation
		if (savedInstanceState != null) {
			// After a rotation the calendar state is read back from this key and no arguments are
			// built, so cal is set here only on a fresh start.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}
		// If activity is created from fresh
		else {
			Bundle args = new Bundle();
			cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so March is 2 and is passed as 3.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
			caldroidFragment.setArguments(args);
		}
		// Attach to the activity
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		// The calendar is placed into the R.id.calendar1 container through the child fragment
		// manager.
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {

				String diaSemana = formatter4.format(date);
				String day = formatter5.format(date);
				String month = formatter6.format(date);
				String year = formatter7.format(date);
				String month_2 = formatter8.format(date);
				String completo = formatter9.format(date);
				// Rebuilding from the formatted day, month and year drops the time of day, so the
				// selected date becomes midnight of that day.
				Calendar cal_seleccionado = new GregorianCalendar(
						Integer.valueOf(year),
						Integer.valueOf(month_2) - 1,
						Integer.valueOf(day));
				Fragment_publicaciones.cal = new GregorianCalendar();
				// Today passes because now is after today's midnight; tomorrow's midnight is later
				// than now, so nothing happens for future dates.
				if (Fragment_publicaciones.cal.getTimeInMillis() >= cal_seleccionado
						.getTimeInMillis()) {
					String PATH = Environment.getExternalStorageDirectory()
							.toString() + "/SPIJ/PDF/";
					desc = new DescargasBean();
					desc.setDescripcionPDF(completo + " - Publicaciones");
					desc.setFavoritos("0");
					// e.g. 5 March 2014 gives ".../SPIJ/PDF/050314T".
					desc.setRuta(PATH + formatter2.format(date) + "T");

					new EditarPopupDescargar().dialog(
							getActivity(),
							"¿Desea descargar la publicación correspondiente al "
									+ formatter3.format(date) + "?",
							formatter2.format(date), desc, "T",
							"http://spij.minjus.gob.pe/Normas/textos/",
							formatter3.format(date),
							"PUBLICACIÓN DEL DIA");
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
				Button leftButton = caldroidFragment.getLeftArrowButton();
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_sumillas, container,
				false);

		// Called on every view creation, so the pickers start at the current date each time the
		// view is rebuilt.
		cal = Calendar.getInstance();
		btnRegistroNuevo = (Button) rootView
				.findViewById(R.id.btnRegistroNuevo);
		edtDiaCal = (Button) rootView.findViewById(R.id.edtDiaCal);
		edtMesCal = (Button) rootView.findViewById(R.id.edtMesCal);
		edtAnioCal = (Button) rootView.findViewById(R.id.edtAnioCal);
		btnDescarga = (Button) rootView.findViewById(R.id.btnDescarga);

		txtSumillaDia = (TextView) rootView.findViewById(R.id.txtSumillaDia);

		dia = cal.get(Calendar.DAY_OF_MONTH);
		// mes keeps Calendar's 0-based month; the shown text adds 1.
		mes = cal.get(Calendar.MONTH);
		anio = cal.get(Calendar.YEAR);
		// With TYPE_NULL no text input is taken, so these values change only through the date
		// picker.
		edtDiaCal.setInputType(InputType.TYPE_NULL);
		edtMesCal.setInputType(InputType.TYPE_NULL);
		edtAnioCal.setInputType(InputType.TYPE_NULL);
		edtDiaCal.setText(String.valueOf(dia));
		edtMesCal.setText(String.valueOf(mes + 1));
		edtAnioCal.setText(String.valueOf(anio));

		String[] countries = getResources().getStringArray(R.array.meses_array);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_dropdown_item_1line,
				countries);

		btnRegistroNuevo.setText("Búsqueda Normas");
		txtSumillaDia.setText("Normas del Día");

		btnRegistroNuevo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// busqueda avanzada
				Intent intent = new Intent(getActivity(),AvanzadaActivity.class);
				startActivity(intent);
			}
		});

		edtDiaCal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datepickerCalendario();
			}
		});

		edtMesCal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datepickerCalendario();
			}
		});

		edtAnioCal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datepickerCalendario();
			}
		});

		btnDescarga.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts as the click time; if parsing fails below, it stays there, normally after
				// cal, so no dialog opens.
				Calendar cal_seleccionado = new GregorianCalendar();
				String completo = "";

				// e.g. "5/3/2014", which the dd/MM/yyyy pattern accepts.
				String dateString = edtDiaCal.getText().toString() + "/"
						+ edtMesCal.getText().toString() + "/"
						+ edtAnioCal.getText().toString();

				java.text.DateFormat dateFormat = new SimpleDateFormat(
						"dd/MM/yyyy");
				java.util.Date date = new Date();
				try {
					date = dateFormat.parse(dateString);

					String day = formatter5.format(date);
					String year = formatter7.format(date);
					String month_2 = formatter8.format(date);
					completo = formatter9.format(date);

					// Same midnight reduction as in onSelectDate.
					cal_seleccionado = new GregorianCalendar(
							Integer.valueOf(year),
							Integer.valueOf(month_2) - 1,
							Integer.valueOf(day));
					// Refreshed only when parsing succeeds; otherwise cal keeps its last value.
					cal = new GregorianCalendar();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				// An empty day field shows a toast instead of trying a download.
				if (edtDiaCal.getText().toString().equals("")) {
					Toast.makeText(getActivity(),
							"Debe seleccionar una fecha para la respectiva descarga",
							Toast.LENGTH_SHORT).show();
				} else {
					// Same rule as the calendar path: dates up to today open the download dialog,
					// later ones are ignored silently.
					if (cal.getTimeInMillis() >= cal_seleccionado
							.getTimeInMillis()) {

						String PATH = Environment.getExternalStorageDirectory()
								.toString() + "/SPIJ/PDF/";
						desc = new DescargasBean();
						desc.setDescripcionPDF(completo + " - Publicaciones");
						desc.setFavoritos("0");
						desc.setRuta(PATH + formatter2.format(date) + "T");

						new EditarPopupDescargar().dialog(
								getActivity(),
								"¿Desea descargar la publicación correspondiente al "
										+ formatter3.format(date) + "?",
								formatter2.format(date), desc, "T",
								"http://spij.minjus.gob.pe/Normas/textos/",
								formatter3.format(date),
								"PUBLICACIÓN DEL DIA");
					}
				}
			}
		});

		return rootView;
	}

	/**
	 * Opens a DatePickerDialog seeded from the three button texts, which onCreateView and
	 * onDateSet always fill with numbers; the shown month is 1-12, so 1 is taken off for the
	 * dialog and added back in onDateSet.
	 */
	private void datepickerCalendario() {
		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						edtDiaCal.setText(String.valueOf(dayOfMonth));
						edtMesCal.setText(String.valueOf(monthOfYear + 1));
						edtAnioCal.setText(String.valueOf(year));

					}
				}, Integer.parseInt(edtAnioCal.getText().toString()),
				Integer.parseInt(edtMesCal.getText().toString()) - 1,
				Integer.parseInt(edtDiaCal.getText().toString()));
		dpd.show();
	}
}
