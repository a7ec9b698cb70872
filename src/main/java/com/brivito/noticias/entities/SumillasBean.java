/*
 * Bundles the lists of sectors, norm groups and norm types with a grupoTipoNorma_id value and with
 * the status, message and success flag of the response that carried them.
 */
package com.brivito.noticias.entities;

import java.util.ArrayList;

public class SumillasBean {
	
	public String grupoTipoNorma_id="";
	
	public String mensaje			="";
	/**
	 * Defaults to 0, and this class gives no meaning to any particular value.
	 */
	public int status;
	public boolean estado			=false;

	/**
	 * The three lists start null rather than empty, so reading one before its setter or a direct
	 * assignment gives null, not an empty list.
	 */
	public ArrayList<SumillasSectoresBean> sectoresBeans;	
	public ArrayList<SumillasGrupoNormaBean> grupoNormasBeans;	
	public ArrayList<SumillasTipoNormaBean> tipoNormasBeans;	
	
	public ArrayList<SumillasSectoresBean> getSectoresBeans() {
		return sectoresBeans;
	}
	public void setSectoresBeans(ArrayList<SumillasSectoresBean> sectoresBeans) {
		this.sectoresBeans = sectoresBeans;
	}
	public ArrayList<SumillasGrupoNormaBean> getGrupoNormasBeans() {
		return grupoNormasBeans;
	}
	public void setGrupoNormasBeans(
			ArrayList<SumillasGrupoNormaBean> grupoNormasBeans) {
		this.grupoNormasBeans = grupoNormasBeans;
	}
	public ArrayList<SumillasTipoNormaBean> getTipoNormasBeans() {
		return tipoNormasBeans;
	}
	public void setTipoNormasBeans(
			ArrayList<SumillasTipoNormaBean> tipoNormasBeans) {
		this.tipoNormasBeans = tipoNormasBeans;
	}
	public String getGrupoTipoNorma_id() {
		return grupoTipoNorma_id;
	}
	public void setGrupoTipoNorma_id(String grupoTipoNorma_id) {
		this.grupoTipoNorma_id = grupoTipoNorma_id;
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
