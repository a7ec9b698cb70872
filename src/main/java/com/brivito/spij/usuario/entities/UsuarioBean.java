/*
 * Carries one user's account data, the session flag and the last request's answer in private
 * fields with accessors. The empty constructor leaves every initial value. The other three each
 * fill one subset: the login pair, the login pair plus a status, or the profile sent for an
 * update. Any field a constructor does not set keeps its initial value until a setter changes it.
 */
package com.brivito.spij.usuario.entities;

/**
 * The app's user: the data the service holds, the password typed at login, whether the session
 * is open, and the answer to the last request. Stored as JSON in the "SPIJ" preferences, with the
 * passwords in their hashed form.
 */
public class UsuarioBean {

	private String idUsuario			="";
	private String usuario				="";
	private String password				="";
	private String nombres				="";
	private String apellidos			="";
	private String correo				="";
	private String telefono				="";
	private String fechaRegistro		="";
	/**
	 * Starts as "0", so only a bean built by the update constructor or given another flag can
	 * carry a new password.
	 */
	private String flag_contrasenia		="0";
	private String nueva_contrasenia	="";
	/**
	 * Starts false; only the update constructor and setSesion change it.
	 */
	private boolean sesion				=false;

	/**
	 * status and estado_error start at 0, mensajeError at "" and estado at false, until the answer
	 * to a request is stored through the setters.
	 */
	private int status;
	private int estado_error;
	private String mensajeError			="";
	private boolean estado				=false;

	public UsuarioBean() {
		super();
	}

	/**
	 * Sets only the login pair; idUsuario, the profile fields and sesion keep their initial
	 * values.
	 */
	public UsuarioBean(String usuario, String password) {
		this.usuario = usuario;
		this.password = password;
	}

	/**
	 * Chains to the two-argument constructor so the pair is set the same way, then records status.
	 */
	public UsuarioBean(String usuario, String password, int status) {
		this(usuario, password);
		this.status = status;
	}

	/**
	 * The data sent to update the user: password is the current one, and nueva_contrasenia the
	 * new one when flag_contrasenia is "1".
	 */
	public UsuarioBean(String idUsuario, String nombres, String apellidos, String correo,
			String password, String telefono, String flag_contrasenia, String nueva_contrasenia,
			boolean sesion) {
		// usuario is not an argument here, so it stays "" unless setUsuario is called.
		this.idUsuario = idUsuario;
		this.nombres = nombres;
		this.apellidos = apellidos;
		this.correo = correo;
		this.password = password;
		this.telefono = telefono;
		this.flag_contrasenia = flag_contrasenia;
		this.nueva_contrasenia = nueva_contrasenia;
		this.sesion = sesion;
	}

	public String getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNombres() {
		return nombres;
	}
	public void setNombres(String nombres) {
		this.nombres = nombres;
	}
	public String getApellidos() {
		return apellidos;
	}
	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}
	public String getCorreo() {
		return correo;
	}
	public void setCorreo(String correo) {
		this.correo = correo;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	public String getFlag_contrasenia() {
		return flag_contrasenia;
	}
	public String getNueva_contrasenia() {
		return nueva_contrasenia;
	}
	public void setNueva_contrasenia(String nueva_contrasenia) {
		this.nueva_contrasenia = nueva_contrasenia;
	}
	public boolean getSesion() {
		return sesion;
	}
	public void setSesion(boolean sesion) {
		this.sesion = sesion;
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
	public String getMensajeError() {
		return mensajeError;
	}
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	public boolean getEstado() {
		return estado;
	}
	public void setEstado(boolean estado) {
		this.estado = estado;
	}
}
