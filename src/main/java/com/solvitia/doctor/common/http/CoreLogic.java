/*
 * Sends form-encoded POST requests to one backend endpoint through a shared singleton and returns
 * the parsed JSON reply. requestPost joins the map into a body and opens a connection to BASEURL
 * plus the service path. It then writes the body and reads the whole response before parsing. A
 * non-200 status and any exception both end in null.
 */
package com.solvitia.doctor.common.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a request's fields to the doctor backend and parses its JSON reply.
 */
public class CoreLogic {
	private static final String SERVICE_PATH = "doctor/service";
	/**
	 * Created eagerly, and the class has no instance fields, so concurrent callers share it
	 * without any setup.
	 */
	private static final CoreLogic instance = new CoreLogic();

	public static CoreLogic getInstance() {
		return instance;
	}

	/**
	 * The reply as a JSONObject, or null when the request fails or the reply is no JSON object.
	 */
	public JSONObject requestPost(Map<String, Object> params) {
		HttpURLConnection con = null;
		try {
			StringBuilder form = new StringBuilder();
			// Each key and value is URL-encoded and the pairs are joined by &. For example,
			// {phone=139, type=2} gives phone=139&type=2, in the map's iteration order. A null
			// value becomes the text null through String.valueOf.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			con = (HttpURLConnection) new URL(Configuration.BASEURL + SERVICE_PATH).openConnection();
			// Both timeouts are in milliseconds, so a silent server fails the call after about ten
			// seconds at connect or at read.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = con.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, including other 2xx codes, yields null without the body
			// being read.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			is.close();
			// A body that is not a JSON object throws here and lands in the catch, so it also
			// returns null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// con is still null if encoding or URL creation failed, hence the check before
			// disconnect.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
