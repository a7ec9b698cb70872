/*
 * Describes one downloadable PDF by id, description and path, with a favorites value and a flag
 * that starts false.
 */
package com.brivito.noticias.entities;

public class DescargasBean {
			
	public String idPDF			="";
	public String descripcionPDF="";
	public String ruta			="";
	
	/**
	 * Unlike the other strings, this stays null when the no-argument constructor is used.
	 */
	public String favoritos;
	
	public boolean estado		=false;
	
	public DescargasBean() {
		super();
	}
	
	/**
	 * Sets the four values but leaves estado false, so callers must change it through setEstado.
	 */
	public DescargasBean(String idPDF_, String descripcionPDF_, String ruta_, String favoritos_) {
		super();
		
		idPDF		= idPDF_;	
		descripcionPDF = descripcionPDF_;
		ruta		= ruta_;
		
		favoritos	= favoritos_;
	}
	
	public boolean getEstado() {
		return estado;
	}
	public void setEstado(boolean estado) {
		this.estado = estado;
	}
	public String getFavoritos() {
		return favoritos;
	}

	public void setFavoritos(String favoritos) {
		this.favoritos = favoritos;
	}

	public String getIdPDF() {
		return idPDF;
	}
	public void setIdPDF(String idPDF) {
		this.idPDF = idPDF;
	}
	public String getDescripcionPDF() {
		return descripcionPDF;
	}
	public void setDescripcionPDF(String descripcionPDF) {
		this.descripcionPDF = descripcionPDF;
	}
	public String getRuta() {
		return ruta;
	}
	public void setRuta(String ruta) {
		this.ruta = ruta;
	}
	
}
