/*
 * Holds one sector's id and description as a plain value object with getters and setters.
 */
package com.brivito.noticias.entities;

public class SumillasSectoresBean {
	
	/**
	 * Both fields start as empty strings, so a bean that was never set returns empty text rather
	 * than null.
	 */
	public String idSector		="";
	public String descripcion	="";
	
	public String getIdSector() {
		return idSector;
	}
	public void setIdSector(String idSector) {
		this.idSector = idSector;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
