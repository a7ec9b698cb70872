/*
 * Checks the drawer's downloads and favourites dialogs and EditarUsuarioActivity against the
 * service from Device.prepare, with a user logged in through Device.logIn. record seeds a download
 * by writing an empty PDF and a DescargasDao row. openDrawerList opens a drawer entry's dialog and
 * returns its list; row, tap, star and filter read or drive that list through Robolectric's
 * ListView shadow. The edit tests open the screen from the edit icon with openEditUser, type with
 * Device.type, and check validation with assertOnlyError.
 */
package com.brivito.spij.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivito.noticias.controller.UsuarioController;
import com.brivito.noticias.dao.DescargasDao;
import com.brivito.noticias.entities.DescargasBean;
import com.brivito.spij.Device;
import com.brivito.spij.R;
import com.brivito.spij.usuario.entities.UsuarioBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInService;

/** The drawer's downloads and favourites lists, and the user edit screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerListsAndUserEditTest {

	private StandInService service;
	private Fragment_tabs tabs;
	private DescargasDao dao;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
		tabs = Device.logIn("mquispe", "Spij2024");
		// The DAOs' database is one per process, so rows of earlier tests are cleared.
		dao = new DescargasDao(tabs);
		for (DescargasBean b : dao.listAll()) {
			dao.deleteRegistro(b.getIdPDF());
		}
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void downloadsListFiltersShowsOptionsTogglesFavouriteViewsAndDeletes() throws Exception {
		// The later-recorded file shows at position 0, so the list puts the most recent row first.
		record("010325S");
		File newer = record("020325S");
		ListView list = openDrawerList(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("020325S - Sumillas", item(list, 0).getDescripcionPDF());

		// Tapping a row shows its options panel.
		View row = tap(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lnOpciones).getVisibility());
		row.findViewById(R.id.btnFavoritos).performClick();
		assertEquals("020325S - Sumillas", dao.listFavoritos().get(0).getDescripcionPDF());
		assertEquals(1, dao.listFavoritos().size());
		// star reads the resource the star image was created from: star_red while the row is a
		// favourite, bg_image_favoritos once the second click clears it.
		assertEquals(R.drawable.star_red, star(list, 0));
		// The row is fetched again instead of reusing the earlier view, since the adapter may have
		// rebuilt its rows after the change.
		row(list, 0).findViewById(R.id.btnFavoritos).performClick();
		assertEquals(0, dao.listFavoritos().size());
		assertEquals(R.drawable.bg_image_favoritos, star(list, 0));

		row(list, 0).findViewById(R.id.btnVisualizar).performClick();
		Intent view = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(newer), view.getData());
		assertEquals("application/pdf", view.getType());

		// Delete removes both the file and its row, and the open list shrinks without being
		// reopened.
		row(list, 0).findViewById(R.id.btnEliminar).performClick();
		assertFalse(newer.exists());
		assertEquals(1, dao.listAll().size());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("010325S - Sumillas", item(list, 0).getDescripcionPDF());

		// A filter text that matches nothing leaves no rows, and a date fragment matches by
		// description.
		filter(list, "zz", 0);
		filter(list, "0103", 1);
	}

	@Test
	public void tappingAFilteredRowKeepsTheWholeList() throws Exception {
		record("010325S");
		record("020325S");
		ListView list = openDrawerList(0);
		// The favourite is set on the only filtered row, which must map to 010325S and not to the
		// row at the same position in the full list.
		filter(list, "0103", 1);
		tap(list, 0).findViewById(R.id.btnFavoritos).performClick();
		assertEquals("010325S - Sumillas", dao.listFavoritos().get(0).getDescripcionPDF());

		// Clearing the filter brings back both rows. The options panel stays open on the tapped
		// download, now at position 1, and not on the row at position 0.
		filter(list, "", 2);
		assertEquals("020325S - Sumillas", item(list, 0).getDescripcionPDF());
		assertEquals("010325S - Sumillas", item(list, 1).getDescripcionPDF());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.lnOpciones).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lnOpciones).getVisibility());
	}

	@Test
	public void favouritesListShowsStarredDownloadsFiltersAndOpensThePdf() throws Exception {
		File starred = record("010325S");
		record("020325S");
		// Position 1 of the downloads list is the first-recorded file, so that is the one starred.
		tap(openDrawerList(0), 1).findViewById(R.id.btnFavoritos).performClick();

		ListView favourites = openDrawerList(1);
		assertEquals(1, favourites.getAdapter().getCount());
		assertEquals("010325S - Sumillas", item(favourites, 0).getDescripcionPDF());
		filter(favourites, "0203", 0);
		filter(favourites, "sumi", 1);
		// Earlier started activities are cleared so that the next read returns the one that
		// tapping the favourite starts.
		shadowOf(tabs).clearNextStartedActivities();
		// In the favourites list a tap opens the PDF at once, with no options panel in between.
		tap(favourites, 0);
		Intent view = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(starred), view.getData());
	}

	@Test
	public void editUserSavesThroughTheServiceAndLocally() throws Exception {
		EditarUsuarioActivity edit = openEditUser();
		assertEquals("María Elena", text(edit, R.id.regNombre));
		assertEquals("Quispe Huamán", text(edit, R.id.regApellido));
		assertEquals("maria.quispe@correo.example", text(edit, R.id.regCorreo));
		assertEquals("987654321", text(edit, R.id.regTelefono));
		// The new-password field is hidden until checkContrasenia is checked, which also shows the
		// current-password and repeat fields.
		assertEquals(View.GONE, edit.findViewById(R.id.regContrasenha).getVisibility());

		((CheckBox) edit.findViewById(R.id.checkContrasenia)).setChecked(true);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.regContrasenhaActual).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.regContrasenha2).getVisibility());
		Device.type(edit, R.id.regNombre, "María");
		Device.type(edit, R.id.regContrasenhaActual, "Spij2024");
		Device.type(edit, R.id.regContrasenha, "Nueva#1");
		Device.type(edit, R.id.regContrasenha2, "Nueva#1");
		edit.findViewById(R.id.btnRegistrar).performClick();
		// Saving finishes off the main thread; the screen finishes itself after a successful save,
		// so isFinishing is polled.
		Device.idleUntil(edit::isFinishing);

		assertEquals("Datos actualizados correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals("María", new UsuarioController(edit).getUsuarioBean().getNombres());
		// The stored USUARIO preference may hold neither the old nor the new password; (?s) lets
		// .* span line breaks in it.
		assertFalse(edit.getSharedPreferences("SPIJ", 0).getString("USUARIO", "").matches("(?s).*(Spij2024|Nueva#1).*"));
		// Logging in on the service with the new password confirms that the change reached it;
		// that call returns status 3 and the new first name.
		UsuarioBean server = new UsuarioController(edit).usuariosServer(new UsuarioBean("mquispe", "Nueva#1"), "");
		assertEquals(3, server.getStatus());
		assertEquals("María", server.getNombres());
	}

	@Test
	public void editUserAsksOneFieldAtATimeAndKeepsTheFormOnServiceErrors() throws Exception {
		EditarUsuarioActivity edit = openEditUser();
		// Fields are checked in form order and only the first failing one gets an error: with both
		// name and surname empty, only the name is marked.
		Device.type(edit, R.id.regNombre, "");
		Device.type(edit, R.id.regApellido, "");
		assertOnlyError(edit, R.id.regNombre, "Ingresar nombre", R.id.regApellido);
		Device.type(edit, R.id.regNombre, "María");
		Device.type(edit, R.id.regCorreo, "");
		assertOnlyError(edit, R.id.regApellido, "Ingresar apellido", R.id.regCorreo);
		Device.type(edit, R.id.regApellido, "Quispe");
		assertOnlyError(edit, R.id.regCorreo, "Ingresar correo", R.id.regContrasenhaActual);
		Device.type(edit, R.id.regCorreo, "maria@correo.example");
		((CheckBox) edit.findViewById(R.id.checkContrasenia)).setChecked(true);
		Device.type(edit, R.id.regContrasenha, "Nueva#1");
		// Once the password box is checked and a new password typed, the current password is
		// required before the repeat field is checked.
		assertOnlyError(edit, R.id.regContrasenhaActual, "Ingresar contraseña actual", R.id.regContrasenha2);
		Device.type(edit, R.id.regContrasenhaActual, "Spij2024");
		Device.type(edit, R.id.regContrasenha2, "Nueva#2");
		// Mismatched new passwords mark the repeat field, not the first new-password field.
		assertOnlyError(edit, R.id.regContrasenha2, "Las contraseñas nuevas no coinciden", R.id.regContrasenha);
		Device.type(edit, R.id.regContrasenha2, "Nueva#1");

		// A stopped service and then no active network give different toasts; in both cases the
		// screen stays open and the stored name keeps its old value.
		service.stop();
		edit.findViewById(R.id.btnRegistrar).performClick();
		Device.idleUntil(() -> edit.getString(R.string.errorconexion).equals(ShadowToast.getTextOfLatestToast()));
		ConnectivityManager cm = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		edit.findViewById(R.id.btnRegistrar).performClick();
		Device.idleUntil(() -> edit.getString(R.string.wificonexion).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals("María Elena", new UsuarioController(edit).getUsuarioBean().getNombres());
	}

	@Test
	public void aReopenedEditScreenSendsNoPasswordChange() throws Exception {
		// Checking the password box on one screen and closing it must not carry over: the reopened
		// screen saves a phone change without any password fields.
		EditarUsuarioActivity first = openEditUser();
		((CheckBox) first.findViewById(R.id.checkContrasenia)).setChecked(true);
		first.finish();

		EditarUsuarioActivity edit = openEditUser();
		Device.type(edit, R.id.regTelefono, "911222333");
		edit.findViewById(R.id.btnRegistrar).performClick();
		Device.idleUntil(edit::isFinishing);
		assertEquals("Datos actualizados correctamente", ShadowToast.getTextOfLatestToast());
	}

	/** Records a downloaded sumilla as the download flow does: the file and its DescargasDao row. */
	private File record(String name) throws Exception {
		// This is the same folder the download flow writes, under external storage; mkdirs returns
		// false without throwing when the folder already exists.
		String path = Environment.getExternalStorageDirectory() + "/SPIJ/PDF/";
		new File(path).mkdirs();
		File file = new File(path + name + ".pdf");
		// An empty file is enough, since only its existence and path are checked.
		new FileOutputStream(file).close();
		DescargasBean bean = new DescargasBean();
		bean.setDescripcionPDF(name + " - Sumillas");
		bean.setRuta(path + name);
		bean.setFavoritos("0");
		dao.insert(bean);
		return file;
	}

	private ListView openDrawerList(int position) throws Exception {
		// The dialog that was latest before the click is kept, so the wait below ignores a dialog
		// left over from an earlier step. The click passes the position as the item id too.
		Dialog before = ShadowDialog.getLatestDialog();
		((ListView) tabs.findViewById(R.id.left_expandableListView)).performItemClick(null, position, position);
		// The wait also requires lstDescarga, so a new dialog without the list does not end it.
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lstDescarga) != null);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstDescarga);
	}

	private static DescargasBean item(ListView list, int position) {
		return (DescargasBean) list.getAdapter().getItem(position);
	}

	private static View row(ListView list, int position) {
		// populateItems lays the adapter's rows out into the ListView so that getChildAt can
		// return them.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static View tap(ListView list, int position) {
		shadowOf(list).populateItems();
		// The shadow's performItemClick calls the list's item click listener for that position, as
		// a touch would.
		shadowOf(list).performItemClick(position);
		return row(list, position);
	}

	private static int star(ListView list, int position) {
		// getCreatedFromResId gives the drawable resource id the image was loaded from.
		return shadowOf(((ImageView) row(list, position).findViewById(R.id.imgFavoritos)).getDrawable()).getCreatedFromResId();
	}

	/** Types into the dialog's filter; the adapter filters off the main thread. */
	private static void filter(ListView list, String text, int rows) throws Exception {
		((EditText) list.getRootView().findViewById(R.id.edtFiltroDescarga)).setText(text);
		// Polls until the adapter holds exactly the expected number of rows.
		Device.idleUntil(() -> list.getAdapter().getCount() == rows);
	}

	private EditarUsuarioActivity openEditUser() {
		// The edit icon only starts the activity; the test builds it from that intent so the
		// screen receives the same extras.
		tabs.findViewById(R.id.iconedit).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(EditarUsuarioActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(EditarUsuarioActivity.class, next).setup().get();
	}

	private static String text(EditarUsuarioActivity edit, int id) {
		return ((EditText) edit.findViewById(id)).getText().toString();
	}

	/** Presses save: only the field in error is marked (the next one is not) and nothing is sent. */
	private static void assertOnlyError(EditarUsuarioActivity edit, int field, String error, int next) {
		edit.findViewById(R.id.btnRegistrar).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// String.valueOf turns a missing error into the text null, so the assertion fails with a
		// message instead of a NullPointerException.
		assertEquals(error, String.valueOf(((EditText) edit.findViewById(field)).getError()));
		assertNull(((EditText) edit.findViewById(next)).getError());
		// A null pDialog shows that validation stopped the save before its progress dialog was
		// created.
		assertNull(edit.pDialog);
	}
}
