/*
 * Pairs a norm-group id with its description. Both start as empty strings and can be reached as
 * public fields or through the accessors.
 */
package com.brivito.noticias.entities;

public class SumillasGrupoNormaBean {
	
	public String idGrupoNorma="";
	public String descripcion	="";
	
	public String getIdGrupoNorma() {
		return idGrupoNorma;
	}
	public void setIdGrupoNorma(String idGrupoNorma) {
		this.idGrupoNorma = idGrupoNorma;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
}
