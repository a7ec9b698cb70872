/*
 * Server base URL and page names, which callers join as SERVER_URL1 plus a page name to build each
 * request address.
 */
package com.brivito.spij;

public class ServerConstants {
	
	public static String SERVER_URL1 = 
			"http://203.0.113.10/api/";
	public static String VALIDAR_USUARIO = "Evo04ValUsr.aspx";


	public static String READ_LISTA_NOTICIAS = "listaNoticias.aspx";
	

}
