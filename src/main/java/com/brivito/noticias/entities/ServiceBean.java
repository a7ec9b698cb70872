/*
 * Carries the identifiers sent with a service call (service id, user code, page code, imei, date
 * and mobile type), plus the error code, status, error text and success flag that describe the
 * call's outcome. Every field is public and also has a getter and setter.
 */
package com.brivito.noticias.entities;

public class ServiceBean {
		
	public int estadoError;

	public String id_servicio;
	public String codUsuario;
	public String codPagina;
	public String imei;
	/**
	 * The date is a plain string, and no format is enforced here.
	 */
	public String fecha;
	
	public String tipo_movil;
	
	public String mensajeError	="";
	public int status;
	public boolean estado		=false;
	
	/**
	 * Leaves every identifier null, while mensajeError starts empty and estado false.
	 */
	public ServiceBean(){}
	
	/**
	 * Fills only the six identifier fields, so estadoError and status keep their default of 0.
	 */
	public ServiceBean(String id_servicio_, String codUsuario_, String codPagina_,
			String imei_, String fecha_, String tipo_movil_) {
		super();
		
		codUsuario	= codUsuario_;
		codPagina	= codPagina_;
		imei		= imei_;
		fecha		= fecha_;
		
		id_servicio	= id_servicio_;
		
		tipo_movil	= tipo_movil_;
	}
	
	public String getTipo_movil() {
		return tipo_movil;
	}
	public void setTipo_movil(String tipo_movil) {
		this.tipo_movil = tipo_movil;
	}
	public int getEstadoError() {
		return estadoError;
	}
	public void setEstadoError(int estadoError) {
		this.estadoError = estadoError;
	}
	public String getMensajeError() {
		return mensajeError;
	}
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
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
	public String getId_servicio() {
		return id_servicio;
	}
	public void setId_servicio(String id_servicio) {
		this.id_servicio = id_servicio;
	}
	public String getCodUsuario() {
		return codUsuario;
	}
	public void setCodUsuario(String codUsuario) {
		this.codUsuario = codUsuario;
	}
	public String getCodPagina() {
		return codPagina;
	}
	public void setCodPagina(String codPagina) {
		this.codPagina = codPagina;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	
	
}
