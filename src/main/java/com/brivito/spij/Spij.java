/*
 * Application class that, at startup, keeps the application context for static access and opens
 * the app's SQLite database.
 */
package com.brivito.spij;

import android.content.Context;

import com.brivito.dsbframework.DSBApplication;
import com.brivito.spij.persistence.DatabaseConstants;
import com.brivito.spij.persistence.SpijDatabaseAdapter;

public class Spij extends DSBApplication {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Replaces the external-storage default path with the platform's database directory, so
		// the database opened on the next line lives there.
		DatabaseConstants.DATABASE_PATH = context.getDatabasePath(DatabaseConstants.DATABASE_NAME).getParent();
		SpijDatabaseAdapter.open(context,DatabaseConstants.DATABASE_PATH +"/"+ DatabaseConstants.DATABASE_NAME,DatabaseConstants.DATABASE_VERSION);
	}

	public static Context getContext() {
		return context;
	}
}
