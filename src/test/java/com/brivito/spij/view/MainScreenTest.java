/*
 * Robolectric tests of Fragment_tabs, the screen a login leads to. Before each test Device.prepare
 * starts a StandInService, and Device.logIn logs in a known user and returns the main screen that
 * every test uses; the service is stopped after each test. Tests click sections, press back
 * through pressBack or answer AlertDialogs. They then check the started intent, whether the
 * activity is finishing and the stored UsuarioBean. The main looper is idled after page changes
 * and dialog buttons so that queued work runs before the assertions.
 */
package com.brivito.spij.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivito.noticias.controller.UsuarioController;
import com.brivito.spij.Device;
import com.brivito.spij.R;
import com.brivito.spij.usuario.entities.UsuarioBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import standin.StandInService;

/** The main screen, its drawer and the drawer's contact, log out and help. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private StandInService service;
	/**
	 * The main screen returned by the login in logIn, used by every test in this class.
	 */
	private Fragment_tabs tabs;

	@Before
	public void logIn() throws Exception {
		service = Device.prepare();
		tabs = Device.logIn("mquispe", "Spij2024");
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void mainScreenKeepsTabsAndPagesInStepShowsTheDrawerAndAsksBeforeLeaving() {
		ActionBar bar = tabs.getSupportActionBar();
		int[] tabIcons = {R.drawable.sumillas, R.drawable.normas_blanco, R.drawable.noticias, R.drawable.sedes};
		Class<?>[] pages = {Fragment_sumillas.class, Fragment_publicaciones.class, Fragment_noticias.class, Fragment_sedes.class};
		assertEquals(4, bar.getTabCount());
		// Each page chosen on the pager must select the matching tab, and the icon and fragment
		// class at the same index are checked with it.
		for (int i = 3; i >= 0; i--) {
			Fragment_tabs.mViewPager.setCurrentItem(i);
			// Idling lets queued work run before the selected tab is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, bar.getSelectedNavigationIndex());
			assertEquals(tabIcons[i], shadowOf(bar.getTabAt(i).getIcon()).getCreatedFromResId());
			// FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id, a
			// colon and the position, and that tag is how the page fragments are found.
			assertEquals(pages[i], tabs.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getClass());
		}
		// It also works the other way: choosing a tab moves the pager to the same index.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, Fragment_tabs.mViewPager.getCurrentItem());

		// The drawer header shows the stored user's given names and surnames joined by one space.
		assertEquals("María Elena Quispe Huamán", ((TextView) tabs.findViewById(R.id.txtNombre)).getText().toString());
		ListView drawer = (ListView) tabs.findViewById(R.id.left_expandableListView);
		String[] items = tabs.getResources().getStringArray(R.array.nav_drawer_items);
		int[] itemIcons = {R.drawable.ic_descargas, R.drawable.ic_favoritos, R.drawable.ic_busqueda, R.drawable.ic_notificaciones};
		assertEquals(4, drawer.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// Each row is built straight from the adapter, so no layout pass is needed to read it.
			View row = drawer.getAdapter().getView(i, null, drawer);
			assertEquals(items[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(itemIcons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}

		// Back on the main screen asks first instead of closing at once.
		pressBack();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Está seguro de salir de la aplicación?", shadowOf(exit).getMessage().toString());
		assertFalse(tabs.isFinishing());
		// The confirming answer is on the neutral button, and the activity finishes only after the
		// looper has been idled.
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void contactStartsTheCallTheTwoMailsAndTheWebPage() {
		tabs.findViewById(R.id.seccionContactenos).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();

		contact.findViewById(R.id.btnLlamar).performClick();
		Intent call = shadowOf(tabs).getNextStartedActivity();
		// ACTION_CALL places the call directly rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:015550100", call.getDataString());

		String[][] mails = {{"informes@contacto.example"}, {"soporte@contacto.example"}};
		int[] buttons = {R.id.btnCorreo1, R.id.btnCorreo2};
		for (int i = 0; i < 2; i++) {
			contact.findViewById(buttons[i]).performClick();
			// Each mail button starts a chooser; the ACTION_SEND it wraps sits under EXTRA_INTENT
			// and carries one recipient.
			Intent mail = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(mails[i], mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}

		contact.findViewById(R.id.btnPagina).performClick();
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://portal.example", web.getDataString());
	}

	@Test
	public void logOutAsksClosesTheSessionAndTheNextStartShowsTheForm() {
		// Logging out also asks first, and again the neutral button confirms.
		tabs.findViewById(R.id.seccionLogout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Está seguro de cerrar su sesión?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
		// Only the session flag is cleared; the stored user record stays.
		UsuarioBean stored = new UsuarioController(tabs).getUsuarioBean();
		assertFalse(stored.getSesion());
		assertEquals("María Elena", stored.getNombres());

		// With the session closed, the login screen stays open and forwards nowhere.
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertFalse(next.isFinishing());
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void helpCopiesTheManualAndAsksAViewerToOpenIt() throws Exception {
		tabs.findViewById(R.id.seccionAyuda).performClick();

		Intent view = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The copy is private: the viewer gets a content URI and a read grant for it.
		assertEquals("content", view.getData().getScheme());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver shows the URI resolves to a byte-for-byte copy of
		// the manual_usuario.pdf asset.
		try (InputStream asset = tabs.getAssets().open("manual_usuario.pdf");
				InputStream copy = tabs.getContentResolver().openInputStream(view.getData())) {
			assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
		}
	}

	/** Answering NO keeps the user on the main screen with the session open. */
	@Test
	public void answeringNoStaysOnTheMainScreen() {
		// NO is answered to the exit question and then to the logout question; neither finishes
		// the activity, starts another or closes the session.
		pressBack();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		tabs.findViewById(R.id.seccionLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(tabs.isFinishing());
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertTrue(new UsuarioController(tabs).getUsuarioBean().getSesion());
	}

	private void pressBack() {
		// Sends both halves of a key press, down then up, as a real back key would.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
