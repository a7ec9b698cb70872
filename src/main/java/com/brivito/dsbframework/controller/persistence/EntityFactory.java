package com.brivito.dsbframework.controller.persistence;

/**
 * Makes the entity of a table by the table's name.
 */
public abstract class EntityFactory {
	public abstract Entity newEntity(String table);
}
