/*
 * Maps a table name to a new entity. NOTICIA gives an empty NoticiaBean, and any other name gives
 * null.
 */
package com.brivito.spij.persistence;

import com.brivito.dsbframework.controller.persistence.Entity;
import com.brivito.dsbframework.controller.persistence.EntityFactory;
import com.teltavio.spij.entities.NoticiaBean;

public class SpijEntityFactory extends EntityFactory {
	@Override
	public Entity newEntity(String table) {
		if (table.equals(DatabaseConstants.NOTICIA_TABLE_NAME)) {
			return new NoticiaBean();
		} else {
			return null;
		}
	}
}
