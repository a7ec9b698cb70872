package com.brivito.spij.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.brivito.spij.R;
import com.brivito.spij.Spij;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void appStartsAtTheLoginForm() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals(Spij.class, app.getClass());

		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.etUserName).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnIngresar).getVisibility());
	}
}
