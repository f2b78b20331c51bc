/*
 * Posts a command's JSON body as plain UTF-8 bytes, writes the raw reply to the local file named
 * by the request's fileID, then decodes that file into a Drawable stored in softReference. The
 * file path comes from the shared config, and URL parsing or I/O failures return FAILED.
 */
package com.solvato.app.frame.command;

import android.graphics.drawable.Drawable;

import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.frame.managers.SolvatoManager;
import com.solvato.app.framework.bean.SolvatoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ImagePostTask extends SolvatoTask {
	public static final String CHARSET = "UTF-8";

	public ImagePostTask(String requestUrl, SolvatoManager manager) {
		super(manager);
		this.webUrl = requestUrl;
	}

	@Override
	protected ResultType doInBackground(SolvatoBean... params) {
		observable.setChanged();
		HttpURLConnection con = null;

		OutputStream os = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(webUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();
			os = con.getOutputStream();
			JSONObject json = command.serialize();
			String content = json.toString();
			os.write(content.getBytes(CHARSET));
			os.flush();
			is = con.getInputStream();
			// The parent directory is created first so createNewFile and the FileOutputStream can
			// succeed; an existing file is kept and then overwritten from its start by the stream.
			String filePath = NuManagerCenter.getConfig().getFilePath(
					command.request.fileID);
			File f = new File(filePath);
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			if (!f.exists())
				f.createNewFile();
			fos = new FileOutputStream(f);
			if (null == is)
				return ResultType.SUCCESSED;
			// Copies in 128-byte chunks, writing only the ch bytes read each time.
			byte[] buffer = new byte[128];
			int ch = 0;
			while ((ch = is.read(buffer)) != -1) {
				fos.write(buffer, 0, ch);
			}
			// The Drawable is read back from the saved file rather than from the network stream.
			softReference = Drawable.createFromPath(filePath);
			return ResultType.SUCCESSED;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return ResultType.FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			return ResultType.FAILED;
		} finally {
			close(os);
			close(is);
			close(fos);
			if (con != null)
				con.disconnect();
		}
	}
}
