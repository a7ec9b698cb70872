/*
 * Holds one news item or notification as four text fields, each starting as an empty string, so an
 * unset field reads as "" rather than null; fields are filled by the four-argument constructor or
 * by the setters.
 */
package com.brivito.noticias.entities;

/**
 * One news item or notification, as the services send it and the DAOs store it.
 */
public class Noticias {

	public String idNoticia		="";
	public String fechaNoticia	="";
	public String descripcion	="";
	public String titulo		="";

	public Noticias() {
		super();
	}

	/**
	 * Arguments go in field order: id, date, description, title.
	 */
	public Noticias(String idNoticia_, String fechaNoticia_, String descripcion_, String titulo_) {
		super();
		idNoticia	= idNoticia_;
		fechaNoticia = fechaNoticia_;
		descripcion	= descripcion_;
		titulo		= titulo_;
	}

	public void setIdNoticia(String idNoticia) {
		this.idNoticia = idNoticia;
	}
	public void setFechaNoticia(String fechaNoticia) {
		this.fechaNoticia = fechaNoticia;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
