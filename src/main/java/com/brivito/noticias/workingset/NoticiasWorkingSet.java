/*
 * Static holders shared across the app for a news list and one selected news item.
 */
package com.brivito.noticias.workingset;

import com.brivito.noticias.entities.Noticias;

import java.util.ArrayList;

public class NoticiasWorkingSet {
	public static ArrayList<Noticias> noticias=null;
	public static Noticias noticia=null;
}
