/*
 * Holds the filters and the outcome of a search: eight string filters that default to empty, a
 * status code, a message, a success flag, an error text and the list of SumillaBusquedaBean
 * results. Each field has a plain getter and setter, and most fields are also public, so callers
 * may read or write them either way.
 */
package com.brivito.noticias.entities;

import java.util.ArrayList;

public class BusquedasBean {
	
	/**
	 * The filters are kept as raw strings, and this class does no parsing or checking of dates or
	 * lists.
	 */
	public String flag_dias			="";
	public String desde				="";
	public String hasta				="";
	public String sectores			="";
	public String grupos			="";
	public String tipos				="";
	public String sumilla			="";
	public String normas			="";
	
	/**
	 * Defaults to 0 until set, and this class gives no meaning to any particular value.
	 */
	public int status;
	public String mensaje			="";
	public boolean estado			=false;
	
	private String mensajeError		="";
	/**
	 * Stays null until setSumillasBusquedaBean is called, unlike the string fields, which start
	 * empty.
	 */
	private ArrayList<SumillaBusquedaBean> sumillasBusquedaBean;
	
	
	public String getFlag_dias() {
		return flag_dias;
	}
	public void setFlag_dias(String flag_dias) {
		this.flag_dias = flag_dias;
	}
	
	public String getDesde() {
		return desde;
	}
	public void setDesde(String desde) {
		this.desde = desde;
	}
	public String getHasta() {
		return hasta;
	}
	public void setHasta(String hasta) {
		this.hasta = hasta;
	}
	public String getSectores() {
		return sectores;
	}
	public void setSectores(String sectores) {
		this.sectores = sectores;
	}
	public String getGrupos() {
		return grupos;
	}
	public void setGrupos(String grupos) {
		this.grupos = grupos;
	}
	public String getTipos() {
		return tipos;
	}
	public void setTipos(String tipos) {
		this.tipos = tipos;
	}

	public String getSumilla() {
		return sumilla;
	}
	public void setSumilla(String sumilla) {
		this.sumilla = sumilla;
	}
	public String getNormas() {
		return normas;
	}
	public void setNormas(String normas) {
		this.normas = normas;
	}
	public String getMensajeError() {
		return mensajeError;
	}
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	public ArrayList<SumillaBusquedaBean> getSumillasBusquedaBean() {
		return sumillasBusquedaBean;
	}
	public void setSumillasBusquedaBean(ArrayList<SumillaBusquedaBean> sumillasBusquedaBean) {
		this.sumillasBusquedaBean = sumillasBusquedaBean;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean getEstado() {
		return estado;
	}
	public void setEstado(boolean estado) {
		this.estado = estado;
	}
	
}
