package com.brivito.dsbframework;

import android.app.Application;

/**
 * Base application of the framework; apps extend it and open their database in onCreate.
 */
public class DSBApplication extends Application {
}
