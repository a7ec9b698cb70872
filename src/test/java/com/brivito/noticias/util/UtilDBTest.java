package com.brivito.noticias.util;

import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.content.Context;

import com.brivito.noticias.dao.ServiceDao;
import com.brivito.noticias.entities.ServiceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilDBTest {

	/** A task storing a list is between its open and close when a page visit is stored on the main thread. */
	@Test
	public void aDaoCallDoesNotCloseTheDatabaseUnderAnotherCallStillUsingIt() {
		Context app = RuntimeEnvironment.getApplication();
		UtilDB db = UtilDB.GetUtilDb(app);
		db.openDataBase();
		new ServiceDao(app).insert(new ServiceBean());
		ContentValues row = new ContentValues();
		row.put("idNoticia", "1");
		assertNotEquals(-1, db.getDataBase().insert("noticia", null, row));
		db.close();
	}
}
