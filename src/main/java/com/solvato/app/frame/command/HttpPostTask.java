/*
 * Sends a command to the server as gzip-compressed JSON over HTTP POST and feeds the
 * gzip-compressed JSON reply back into the same command. The session id saved from the previous
 * reply goes out as the JSESSIONID cookie, and deserializing the new reply stores the next one, so
 * successive requests chain through the shared config. Any exception yields FAILED; otherwise the
 * result is SUCCESSED.
 */
package com.solvato.app.frame.command;

import com.solvato.app.frame.managers.NuConfig;
import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.frame.managers.SolvatoManager;
import com.solvato.app.framework.bean.SolvatoBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class HttpPostTask extends SolvatoTask {
	public static final String CHARSET = "UTF-8";

	public HttpPostTask(String requestUrl, SolvatoManager manager) {
		super(manager);
		this.webUrl = requestUrl;
	}

	@Override
	protected ResultType doInBackground(SolvatoBean... params) {
		observable.setChanged();
		HttpURLConnection con = null;
		OutputStream os = null;
		InputStream is = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(webUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setRequestMethod("POST");
			String sessionid = NuManagerCenter.getConfig().getProp(
					NuConfig.KEY_SESSIONID, "");
			con.setRequestProperty("Cookie", "JSESSIONID=" + sessionid);
			con.setDoOutput(true);
			con.setDoInput(true);
			os = con.getOutputStream();
			JSONObject json = command.serialize();
			GZIPOutputStream gos=new GZIPOutputStream(os);
			osw = new OutputStreamWriter(gos, CHARSET);
			bw = new BufferedWriter(osw);
			String content = json.toString();
			bw.write(content);
			bw.flush();
			// finish() writes the gzip trailer without closing the connection stream; without it
			// the server would receive an incomplete gzip body.
			gos.finish();
			is = con.getInputStream();
			GZIPInputStream gis=new GZIPInputStream(is);
			isr = new InputStreamReader(gis, CHARSET);
			br = new BufferedReader(isr);
			StringBuilder buffer = new StringBuilder();
			// Reads up to 10240 chars at a time until read returns -1, appending only the c chars
			// actually read.
			int c, bufferLength = 1024 * 10;
			char[] buf = new char[bufferLength];
			while (true) {
				c = br.read(buf);
				if (c < 0)
					break;
				buffer.append(buf, 0, c);
			}
			String result = buffer.toString();
			JSONObject roJson = new JSONObject(result);
			// Filling the command is the real output of this task; the returned ResultType only
			// tells whether it happened.
			command.deserialize(roJson);
		} catch (Exception e) {
			e.printStackTrace();
			return ResultType.FAILED;
		} finally {
			close(bw);
			close(osw);
			close(os);
			close(br);
			close(isr);
			close(is);
			if (con != null)
				con.disconnect();
		}
		return ResultType.SUCCESSED;
	}
}
