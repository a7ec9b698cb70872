package com.brivito.noticias.entities;

import java.util.ArrayList;

/**
 * A news or notification list with the service's message and the request status. The list stays
 * null when the service sent none.
 */
public class ListaNoticiasBean {

	public String mensajeError		="";
	public int status;
	public boolean estado			=false;
	private ArrayList<Noticias> noticiaBean;

	public ArrayList<Noticias> getNoticiaBean() {
		return noticiaBean;
	}
	public void setNoticiaBean(ArrayList<Noticias> noticiaBean) {
		this.noticiaBean = noticiaBean;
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
}
