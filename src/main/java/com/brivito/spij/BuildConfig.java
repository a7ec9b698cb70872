package com.brivito.spij;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
