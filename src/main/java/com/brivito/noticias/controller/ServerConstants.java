/*
 * Holds the server base addresses and the relative endpoint names that the controllers pass to
 * GeneralController. Every field is public static and not final, so any code can reassign them at
 * runtime.
 */
package com.brivito.noticias.controller;

public class ServerConstants {
	
    /** Variables del servidor */
	public static String SERVER_AUT_URL = "https://service.example/ServiceWS/Seguridad/";
    public static String SERVER_URL_SPIJ = "https://service.example/ServiceWS/CargaIpad/";

    /** Nombre de las variables para el servidor */
    public static String READ_TIPO_INCIDENCIA_URL = "DataServlet/TipoIncidencia";
    public static String READ_NOTICIAS = "listaNoticias.aspx";
    /**
     * SedesController reads this endpoint with GET.
     */
    public static String READ_SEDES = "listaSedes.aspx";
    public static String READ_USUARIO = "Autenticacion.aspx";
    public static String READ_ACTUALIZAR_USUARIO = "ActualizarUsuario.aspx";
    /**
     * RegistroController posts to this endpoint through readLogin.
     */
    public static String READ_REGISTRO = "RegistroUsuario.aspx";
    public static String READ_SUM_SECTORES = "listaSectores.aspx";
    public static String READ_SUM_TIPONORMA = "listaTipoNormas.aspx";
    /**
     * NotificacionesController reads its notice list from this endpoint with GET.
     */
    public static String READ_NOTIFICACIONES = "listaNotificaciones.aspx" ;
    public static String READ_SUM_BUSQUEDA = "busquedaSumillasBD.aspx" ;
    public static String READ_CONTADOR_PAGINAS = "contadorPaginas.aspx";
    public static String CREATE_INCIDENCIA_URL ="DeviceReadEspeciesNoCaigas.aspx";
    /**
     * RecuperarPasswordController posts to this endpoint through readLogin.
     */
    public static String READ_RECUPERAR_PASSWORD = "RecuperarContrasenia.aspx";
    public static String READ_BANDEJA = "DataServletAndroid/Incidencia";
    public static String READ_ESTADO_INCIDENCIA = "DataServlet/estadoincidencia";
    public static String ENVIAR_MEDIA = "DataServletAndroid/Incidencia";
    public static String BANDEJA_POR_IDDISPOSITIVO = "DataServlet/BandejaPorIdDispositivo";
    public static String CREATE_USER_VECINO = "DataServlet/CreateUsuarioVecino";
    public static String TAB_SAVE_GCM_URL = "DeviceSaveUser.aspx";
    
}
