package com.brivito.noticias.util;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the controllers: sends a JSON request and returns the body of the answer.
 */
public class JSONParser {

	/**
	 * A "POST" sends json as the request body, a "GET" sends nothing. salt (salto de linea) keeps
	 * the answer's line breaks; without it the lines are joined.
	 */
	public String makeHttpRequest(String url, String method, JSONObject json, Boolean salt) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			if (method.equals("POST") && json != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(json.toString().getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line);
				if (salt) {
					answer.append('\n');
				}
			}
			reader.close();
			return answer.toString();
		} finally {
			connection.disconnect();
		}
	}
}
