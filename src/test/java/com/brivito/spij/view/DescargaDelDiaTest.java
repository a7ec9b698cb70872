/*
 * Checks the download of a day's sumilla and publication PDFs from the first two tabs of
 * Fragment_tabs, against the service from Device.prepare. A day is picked either by tapping a cell
 * of the Caldroid month grid or with the date buttons and btnDescarga. The popup that opens asks
 * first; aceptar presses its button and waits until its text changes. pdf, dia and registros give
 * the expected file under external storage's SPIJ/PDF, its date-based name, and the DescargasDao
 * rows that point at it. fecha and dia are package-visible so that BusquedaAvanzadaTest can reuse
 * them.
 */
package com.brivito.spij.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivito.noticias.dao.DescargasDao;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.Device;
import com.brivito.spij.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import standin.StandInService;

/** The day's sumilla and publication PDFs, picked on the calendar or the date buttons. */
@RunWith(RobolectricTestRunner.class)
public class DescargaDelDiaTest {

	private StandInService service;
	private Fragment_tabs tabs;
	private Fragment sumillas, publicaciones;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
		tabs = Device.logIn("mquispe", "Spij2024");
		sumillas = tabs.getSupportFragmentManager().getFragments().get(0);
		publicaciones = tabs.getSupportFragmentManager().getFragments().get(1);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void sumillaDelDiaElegidaEnElCalendarioSeDescargaSeRegistraYSeAbre() throws Exception {
		DateGridFragment mes = mes(sumillas);
		List<DateTime> dias = mes.getGridAdapter().getDatetimeList();
		// Today's cell is found by scanning the grid from its first cell; the grid also shows days
		// of the months around it, so today's index varies.
		int hoy = 0;
		while (!dias.get(hoy).isSameDayAs(DateTime.today(TimeZone.getDefault()))) hoy++;
		Dialog popup = tocar(mes, hoy);
		assertEquals("¿Desea descargar la sumilla correspondiente al " + dia("dd - MM - yy", 0) + "?", texto(popup));

		aceptar(popup);
		assertEquals("Se descargó correctamente", texto(popup));
		// The file name is today as ddMMyy followed by S for sumillas; the publication tests use T
		// instead.
		File pdf = pdf(dia("ddMMyy", 0) + "S");
		assertTrue(pdf.length() > 0);
		assertEquals(1, registros(pdf).size());

		popup.findViewById(R.id.btnAceptar).performClick();
		// Pressing the button after a success opens the saved file: the started activity's data is
		// the file's Uri.
		assertEquals(Uri.fromFile(pdf), shadowOf(tabs).getNextStartedActivity().getData());
	}

	@Test
	public void publicacionDelDiaSeDescargaConLosBotonesDeFecha() throws Exception {
		publicaciones.getView().findViewById(R.id.btnDescarga).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		aceptar(popup);

		assertEquals("Se descargó correctamente", texto(popup));
		File pdf = pdf(dia("ddMMyy", 0) + "T");
		assertTrue(pdf.length() > 0);
		assertTrue(registros(pdf).get(0).getDescripcionPDF().endsWith(" - Publicaciones"));
	}

	@Test
	public void soloHoyYLosDiasAnterioresOfrecenLaDescarga() throws Exception {
		for (Fragment f : new Fragment[] {sumillas, publicaciones}) {
			// Cell 41 is the last of the six-week grid. A month starts at index 6 at the latest
			// and has at most 31 days, so it ends by index 36, and cell 41 always lies in the next
			// month, after today; tapping it opens no popup.
			assertNull(tocar(mes(f), 41));
			View descarga = f.getView().findViewById(R.id.btnDescarga);
			// A date in next month on the month button opens no popup, while yesterday on the day
			// button does, with yesterday's date in the question.
			fecha(f.getView().findViewById(R.id.edtMesCal), 1);
			assertNull(nuevo(descarga::performClick));
			fecha(f.getView().findViewById(R.id.edtDiaCal), -1);
			assertTrue(texto(nuevo(descarga::performClick)).endsWith(" al " + dia("dd - MM - yy", -1) + "?"));
		}
	}

	@Test
	public void descargaFallidaOfreceReintentarYCadaDiaSeRegistraUnaVez() throws Exception {
		// With the service stopped, the popup reports the failure for today and its button reads
		// REINTENTAR; neither the file nor a row exists afterwards.
		service.stop();
		View v = publicaciones.getView();
		v.findViewById(R.id.btnDescarga).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		aceptar(popup);
		assertTrue(texto(popup).contains(" al " + dia("dd - MM - yy", 0) + ". "));
		assertEquals("REINTENTAR", ((Button) popup.findViewById(R.id.btnAceptar)).getText().toString());
		File pdf = pdf(dia("ddMMyy", 0) + "T");
		assertFalse(pdf.exists());
		assertTrue(registros(pdf).isEmpty());

		// After a new service is prepared, pressing the same popup's button retries. A second
		// download of the same day still leaves one row.
		service = Device.prepare();
		aceptar(popup);
		assertEquals("Se descargó correctamente", texto(popup));
		v.findViewById(R.id.btnDescarga).performClick();
		aceptar(ShadowDialog.getLatestDialog());
		assertEquals(1, registros(pdf).size());
	}

	/** The month shown, six weeks of day cells. */
	private static DateGridFragment mes(Fragment f) {
		// The first of the CaldroidFragment's fragments is used as the month shown; the cast
		// throws if calendar1 is not a CaldroidFragment.
		return ((CaldroidFragment) f.getChildFragmentManager().findFragmentById(R.id.calendar1)).getFragments().get(0);
	}

	/** Taps a day cell; gives the popup it opened, or null. */
	private static Dialog tocar(DateGridFragment mes, int posicion) {
		GridView dias = mes.getGridView();
		// The cell view itself is passed, so the click listener receives the tapped view as it
		// would from a real touch.
		return nuevo(() -> dias.performItemClick(dias.getChildAt(posicion), posicion, 0));
	}

	private static Dialog nuevo(Runnable accion) {
		Dialog antes = ShadowDialog.getLatestDialog();
		accion.run();
		// getLatestDialog keeps returning the last dialog even after it closes, so a new one is
		// detected by identity against the dialog that was latest before the action.
		return ShadowDialog.getLatestDialog() == antes ? null : ShadowDialog.getLatestDialog();
	}

	/** Sets a date button's group through its picker to today plus the given days. */
	static void fecha(View boton, int dias) {
		// Calendar.add carries over into month and year, so -1 on the first of a month gives the
		// last day of the month before.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dias);
		boton.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that anything the positive button posted has run when fecha
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void aceptar(Dialog popup) throws InterruptedException {
		// The question text is saved first, because waiting for any change covers both the success
		// message and the failure message.
		String pregunta = texto(popup);
		popup.findViewById(R.id.btnAceptar).performClick();
		Device.idleUntil(() -> !texto(popup).equals(pregunta));
	}

	private static String texto(Dialog popup) {
		return ((TextView) popup.findViewById(R.id.txtContenido)).getText().toString();
	}

	static String dia(String patron, int dias) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dias);
		// SimpleDateFormat uses the default locale and time zone, the same ones
		// Calendar.getInstance used above.
		return new SimpleDateFormat(patron).format(c.getTime());
	}

	private static File pdf(String nombre) {
		return new File(Environment.getExternalStorageDirectory(), "SPIJ/PDF/" + nombre + ".pdf");
	}

	/** The rows recorded for this file. */
	private List<DescargasBean> registros(File pdf) {
		List<DescargasBean> filas = new DescargasDao(tabs).listAll();
		// getRuta holds the path without the extension, so .pdf is appended before comparing it
		// with the file's path.
		filas.removeIf(fila -> !(fila.getRuta() + ".pdf").equals(pdf.getPath()));
		return filas;
	}
}
