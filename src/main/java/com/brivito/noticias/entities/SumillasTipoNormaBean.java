/*
 * Pairs a norm-type id with its description. Both start as empty strings and can be reached as
 * public fields or through the accessors.
 */
package com.brivito.noticias.entities;

public class SumillasTipoNormaBean {
	
	public String idTipoNorma="";
	public String descripcion	="";
	
	public String getIdTipoNorma() {
		return idTipoNorma;
	}
	public void setIdTipoNorma(String idTipoNorma) {
		this.idTipoNorma = idTipoNorma;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
