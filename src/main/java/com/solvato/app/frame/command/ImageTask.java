/*
 * Fetches an image from the task's URL and decodes the response stream straight into a Drawable
 * held in softReference, with nothing written to disk. Both timeouts are 5000 ms, and URL or I/O
 * failures return FAILED.
 */
package com.solvato.app.frame.command;

import android.graphics.drawable.Drawable;

import com.solvato.app.frame.managers.SolvatoManager;
import com.solvato.app.framework.bean.SolvatoBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageTask extends SolvatoTask {

	public ImageTask(String requestUrl, SolvatoManager manager) {
		super(manager);
		this.webUrl = requestUrl;
	}

	@Override
	protected ResultType doInBackground(SolvatoBean... params) {
		observable.setChanged();
		HttpURLConnection con = null;
		InputStream is = null;
		try {
			URL url = new URL(webUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();
			is = con.getInputStream();
			// The decoder consumes the whole stream here, before the finally block closes it and
			// disconnects.
			softReference = Drawable.createFromStream(is, "src");
			return ResultType.SUCCESSED;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return ResultType.FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			return ResultType.FAILED;
		} finally {
			close(is);
			if (con != null)
				con.disconnect();
		}
	}
}
