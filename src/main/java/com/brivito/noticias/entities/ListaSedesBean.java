package com.brivito.noticias.entities;

import java.util.ArrayList;

/**
 * The offices list with the request status. The service's message is stored by setMensajeError
 * and read back by getMensaje.
 */
public class ListaSedesBean {

	public String mensaje			="";
	public int status;
	public boolean estado			=false;
	private ArrayList<SedeBean> sedeBean;

	public ArrayList<SedeBean> getSedeBean() {
		return sedeBean;
	}
	public void setSedeBean(ArrayList<SedeBean> sedeBean) {
		this.sedeBean = sedeBean;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensajeError(String mensaje) {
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
