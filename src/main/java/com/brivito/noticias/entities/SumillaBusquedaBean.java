/*
 * Holds one search result as six text fields (fecha, sector, sumilla, tipoNorma, numero and
 * grupo), each with a getter and setter. Each field starts as an empty string, so a field never
 * set reads as "" rather than null.
 */
package com.brivito.noticias.entities;

/**
 * One sumilla found by the search.
 */
public class SumillaBusquedaBean {

	public String fecha		="";
	public String sector	="";
	public String sumilla	="";
	public String tipoNorma	="";
	public String numero	="";
	public String grupo		="";

	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}
	public String getSumilla() {
		return sumilla;
	}
	public void setSumilla(String sumilla) {
		this.sumilla = sumilla;
	}
	public String getTipoNorma() {
		return tipoNorma;
	}
	public void setTipoNorma(String tipoNorma) {
		this.tipoNorma = tipoNorma;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getGrupo() {
		return grupo;
	}
	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}
}
