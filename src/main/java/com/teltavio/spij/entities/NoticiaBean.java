/*
 * Maps one news record to a table named "NOTICIA" with three VARCHAR columns: id, date and
 * description. tableHelper registers each column's name, type and order number, 1 to 3.
 * getColumnValue and setColumnValue turn that order number into the matching field, so generic
 * persistence code can read and write a row by position.
 */
package com.teltavio.spij.entities;

import com.brivito.dsbframework.controller.persistence.Entity;
import com.brivito.dsbframework.controller.persistence.TableHelper;
import com.brivito.spij.persistence.SpijEntityFactory;

public class NoticiaBean extends Entity {
	public static final int IDNOTICIA_COLUMN_ORDER = 1;
	public static final String IDNOTICIA_COLUMN_NAME = "IDNOTICIA";
	public static final String IDNOTICIA_COLUMN_TYPE = "VARCHAR";
	public static final int FECHANOTICIA_COLUMN_ORDER = 2;
	public static final String FECHANOTICIA_COLUMN_NAME = "FECHANOTICIA";
	public static final String FECHANOTICIA_COLUMN_TYPE = "VARCHAR";
	public static final int DESCRIPCION_COLUMN_ORDER = 3;
	public static final String DESCRIPCION_COLUMN_NAME = "DESCRIPCION";
	public static final String DESCRIPCION_COLUMN_TYPE = "VARCHAR";
	
	public static final TableHelper tableHelper = new TableHelper("NOTICIA", new SpijEntityFactory())
			.addColumn(IDNOTICIA_COLUMN_NAME, IDNOTICIA_COLUMN_TYPE, IDNOTICIA_COLUMN_ORDER)
			.addColumn(FECHANOTICIA_COLUMN_NAME, FECHANOTICIA_COLUMN_TYPE, FECHANOTICIA_COLUMN_ORDER)
			.addColumn(DESCRIPCION_COLUMN_NAME, DESCRIPCION_COLUMN_TYPE, DESCRIPCION_COLUMN_ORDER);

	/**
	 * The fields start as empty strings rather than null, so a record built without values still
	 * reads "" from every column.
	 */
	private String id = ""; 
	private String fechaNoticia = "";
	private String descripcion = "";
	
	public String getId() {
		return id; 
	}

	public void setId(String id) {
		this.id = id;
	} 

	public String getFechaNoticia() {
		return fechaNoticia;
	}

	public void setFechaNoticia(String fechaNoticia) {
		this.fechaNoticia = fechaNoticia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public Object getColumnValue(final int pColumnOrder) {
		Object lColumnValue = null;
		switch (pColumnOrder) {
			case IDNOTICIA_COLUMN_ORDER:
				lColumnValue = this.id;
				break;
			case FECHANOTICIA_COLUMN_ORDER:
				lColumnValue = this.fechaNoticia;
				break;
			case DESCRIPCION_COLUMN_ORDER:
				lColumnValue = this.descripcion;
				break;
		}
		// Order numbers other than 1 to 3 fall through the switch and return null.
		return lColumnValue;
	}


	@Override
	public void setColumnValue(final int pColumnOrder, final Object pColumnValue) {
		switch (pColumnOrder) {
			case IDNOTICIA_COLUMN_ORDER:
				// Values are cast to String, so passing a non-String value for any column throws
				// ClassCastException. Unknown order numbers are ignored.
				this.id = (String) pColumnValue;
				break;
			case FECHANOTICIA_COLUMN_ORDER:
				this.fechaNoticia= (String) pColumnValue;
				break;
			case DESCRIPCION_COLUMN_ORDER:
				this.descripcion= (String) pColumnValue;
				break;
		}
	}
}
