/*
 * Carries a sign-up in two independent groups of fields: the six sign-up texts, set by the
 * six-argument constructor and read through getters, and the service's answer (status,
 * estado_error, mensaje, estado), stored afterwards through setters. The constructor sets only the
 * sign-up group.
 */
package com.brivito.noticias.entities;

/**
 * A new user's sign-up data, and the service's answer to it.
 */
public class RegistroBean {

	public String nombres		="";
	public String apellidos		="";
	public String correo		="";
	public String telefono		="";
	public String usuario		="";
	public String contrasenia	="";

	/**
	 * Until an answer is stored, status and estado_error stay 0, mensaje stays "" and estado stays
	 * false; estado_error is read through the public field.
	 */
	public int status;
	public int estado_error;
	public String mensaje		="";
	public boolean estado		=false;

	public RegistroBean() {
		super();
	}

	public RegistroBean(String nombres_, String apellidos_, String correo_, String telefono_,
			String usuario_, String contrasenia_) {
		super();
		nombres		= nombres_;
		apellidos	= apellidos_;
		correo		= correo_;
		telefono	= telefono_;
		usuario		= usuario_;
		contrasenia	= contrasenia_;
	}

	public String getNombres() {
		return nombres;
	}
	public String getApellidos() {
		return apellidos;
	}
	public String getCorreo() {
		return correo;
	}
	public String getTelefono() {
		return telefono;
	}
	public String getUsuario() {
		return usuario;
	}
	public String getContrasenia() {
		return contrasenia;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setEstado_error(int estado_error) {
		this.estado_error = estado_error;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public boolean getEstado() {
		return estado;
	}
	public void setEstado(boolean estado) {
		this.estado = estado;
	}
}
