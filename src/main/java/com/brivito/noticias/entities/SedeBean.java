/*
 * Describes one office as seven text fields, filled by the seven-argument constructor or the
 * setters, each starting as an empty string. getLatLong turns the stored coordinate texts into a
 * map position.
 */
package com.brivito.noticias.entities;

import com.google.android.gms.maps.model.LatLng;

/**
 * An office ("sede") with its position; latitud and longitud are decimal degrees as text.
 */
public class SedeBean {

	public String idSede		="";
	public String latitud		="";
	public String longitud		="";
	public String titulo		="";
	public String descripcion	="";
	public String direccion		="";
	public String tipo			="";

	public SedeBean() {
		super();
	}

	public SedeBean(String idSede_, String latitud_, String longitud_, String titulo_,
			String descripcion_, String direccion_, String tipo_) {
		super();
		idSede		= idSede_;
		latitud		= latitud_;
		longitud	= longitud_;
		titulo		= titulo_;
		descripcion	= descripcion_;
		direccion	= direccion_;
		tipo		= tipo_;
	}

	/**
	 * Parses both strings with Double.parseDouble on every call. An empty or non-numeric value,
	 * such as the initial "", throws NumberFormatException, and a null one throws
	 * NullPointerException. Example: latitud "-12.05" and longitud "-77.04" give LatLng(-12.05,
	 * -77.04).
	 */
	public LatLng getLatLong() {
		return new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud));
	}

	public void setIdSede(String idSede) {
		this.idSede = idSede;
	}
	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}
	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
