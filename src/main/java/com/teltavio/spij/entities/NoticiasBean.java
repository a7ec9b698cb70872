/*
 * Holds a news response: an error message that defaults to "", a list of NoticiaBean that stays
 * null until set, and an int status that defaults to 0.
 */
package com.teltavio.spij.entities;

import java.util.ArrayList;

public class NoticiasBean {
	private String mensajeError = "";
	private ArrayList<NoticiaBean> noticiaBean;
	private int status;
	public String getMensajeError() { 
		return mensajeError;
	}
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	public ArrayList<NoticiaBean> getNoticiaBean() {
		return noticiaBean;
	}
	public void setNoticiaBean(ArrayList<NoticiaBean> noticiaBean) {
		this.noticiaBean = noticiaBean;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
