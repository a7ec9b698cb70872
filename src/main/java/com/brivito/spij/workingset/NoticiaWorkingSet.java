/*
 * Holds shared static slots for a news list and one current news bean, both null until assigned.
 */
package com.brivito.spij.workingset;

import com.teltavio.spij.entities.NoticiasBean;

import java.util.ArrayList;

public class NoticiaWorkingSet { 
	public static ArrayList<NoticiasBean> noticias = null;
	public static NoticiasBean noticia = null;
}
