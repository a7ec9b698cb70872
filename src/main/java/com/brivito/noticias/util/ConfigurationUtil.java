/*
 * Holds two string constants used as a property name and a shared preference name.
 */
package com.brivito.noticias.util;

/**
 * clase Constantes
 */
public class ConfigurationUtil {

	public static final String PROPERTY_USUARIO="USUARIO";
	public static final String PROPERTY_SHARED_PREFERENCE="SPIJ";

}
