/*
 * Static globals: a media folder path under external storage, and a string field left null.
 */
package com.brivito.noticias.workingset;

import android.os.Environment;

public class ConstantWorkingSet {
	public static String ficheroMedia=Environment.getExternalStorageDirectory().getAbsolutePath()+"/SPIJ/";

	public static String inei=null;
	


}
