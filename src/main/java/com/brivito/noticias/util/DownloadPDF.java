/*
 * Fetches a PDF over HTTP GET into a folder on external storage, and reuses the file if it already
 * exists. download builds the local path and the URL from a name and an extension. It then calls
 * DownloadFile, which streams the response to disk and reports success as a boolean.
 */
package com.brivito.noticias.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPDF {
    public static boolean DownloadFile(String fileURL, File directory) {
	    FileOutputStream f = null;
	    InputStream in = null;
	    try {
	        // Opens the target file for writing before any network step, so a failed connection
	        // still leaves the file behind; download deletes it when false comes back.
	        f = new FileOutputStream(directory);
	        URL u = new URL(fileURL);
	        HttpURLConnection c = (HttpURLConnection) u.openConnection();
	        c.setRequestMethod("GET");
	        c.connect();
	        int lenghtOfFile = c.getContentLength();
	        Log.i("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

	        in = c.getInputStream();

	        byte[] buffer = new byte[1024];
	        int len1 = 0;
	        long total = 0;
	        while ((len1 = in.read(buffer)) > 0) {
	            total += len1;
	            // The percentage is only logged and does not change which bytes are written.
	            int porcentaje = (int) ((total * 100) / lenghtOfFile);
	            Log.i("ANDRO_ASYNC", "Porcentaje de descarga: " + porcentaje);
	            f.write(buffer, 0, len1);
	        }
	        f.close();  
	        return true;
	   } catch (Exception e) {
	       e.printStackTrace();
	       try{
	    	   return false;
	       }catch(Exception b){
	    	   e = b;
	    	   e.printStackTrace();
	    	   return false;
	       }
	   } finally {
	       try {
	           if (in != null) in.close();
	           if (f != null) f.close();
	       } catch (IOException e) {
	           e.printStackTrace();
	       }
	   }
    }	
    
    public boolean download(String nombre, String extension, String ruta){
    	
    	String fileName=nombre + extension;
    	
    	String PATH = Environment.getExternalStorageDirectory().toString() + "/SPIJ/PDF/";
		File folder = new File(PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		// For nombre "123" and extension "_b", the file is 123_b.pdf and the URL is ruta +
		// "123_b.pdf".
		File file = new File(folder, fileName+".pdf");
		boolean estado=false;
		// An existing file counts as success, and no new download is made.
		if(file.exists()){
			estado=true;
		}else{
			try {
				file.createNewFile();	
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			estado=DownloadFile(ruta+fileName+".pdf", file);
			if(!estado){
				file.delete();
			}
		}
		
    	return estado;	
    }
}
