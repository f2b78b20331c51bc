/*
 * Downloads a file by posting a command's JSON, saving the reply under a name taken from the last
 * path segment of the request's fileID, and publishing a percentage message while bytes arrive.
 * downStateType keeps the outcome on the instance alongside the returned value. appBean lets
 * callers attach the app being downloaded through setAppBean and getAppBean. Any exception yields
 * FAILED.
 */
package com.solvato.app.frame.command;

import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.frame.managers.SolvatoManager;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.SolvatoBean;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class NewDownLoadTask extends SolvatoTask {
	public static final String CHARSET = "UTF-8";
	/**
	 * Time of the last progress report, used to throttle reports to at most one per 500 ms.
	 */
	private Date lastUpdateDate = new Date();
	/**
	 * Starts as PREPARE, and that is what gets returned if the connection gives no input stream;
	 * it is set to SUCCESSED or FAILED when the transfer ends.
	 */
	ResultType downStateType=ResultType.PREPARE;
	public AppBean appBean=null;
	public NewDownLoadTask(String requestUrl, SolvatoManager manager) {
		super(manager);
		this.webUrl = requestUrl;
	}

	@Override
	protected ResultType doInBackground(SolvatoBean... params) {
		observable.setChanged();

		DataOutputStream wr = null;
		HttpURLConnection con = null;
		OutputStream os = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(webUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();
			os = con.getOutputStream();
			wr = new DataOutputStream(new BufferedOutputStream(os,10240));
			JSONObject json = command.serialize();
			String content = json.toString();
			wr.write(content.getBytes(CHARSET));
			wr.flush();
			// The content length is -1 when the server gives none; the progress check below then
			// never reports.
			long serverFileSize=con.getContentLength(); 
			is = con.getInputStream();
			String fileID=command.request.fileID;
			// Keeps only the text after the last slash and puts a slash in front, so a/b/app.apk
			// becomes /app.apk; with no slash the whole id is kept.
			fileID="/"+fileID.substring(fileID.lastIndexOf('/')+1);
			String filePath = NuManagerCenter.getConfig().getFilePath(
					fileID);
			File f = new File(filePath);
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			// Any earlier file is deleted so the download always starts from an empty file.
			if (f.exists())
				f.delete();
			f.createNewFile();
			fos = new FileOutputStream(f);
			if (null == is)
				return downStateType;
			byte[] buffer = new byte[128];
			int ch = 0;
			int count=0; 
			while ((ch = is.read(buffer)) != -1) {
				fos.write(buffer, 0, ch);
				count += ch;
				// Example: 2560 of 10240 bytes gives 0.25, times 100, so 25.
				int percent=(int)(((float)count/serverFileSize)*100);
				Date date=new Date();
				// report progress at most every 500 ms, and only when the size is known
				if (serverFileSize>0 && (date.getTime()-lastUpdateDate.getTime())>=500) {
					lastUpdateDate=new Date();
					MessageType messageType=new MessageType("已下载："+percent+"%",0);
					this.publishProgress(messageType);
				}
			}
			downStateType=ResultType.SUCCESSED;
			return ResultType.SUCCESSED;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			downStateType=ResultType.FAILED;
			return ResultType.FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			downStateType=ResultType.FAILED;
			return ResultType.FAILED;
		}catch (Exception e) {
			e.printStackTrace();
			downStateType=ResultType.FAILED;
			return ResultType.FAILED;
		}  finally {
			close(os);
			close(wr);
			close(is);
			close(fos);
			if (con != null)
				con.disconnect();
		}
	}
	
	public void setAppBean(AppBean appBean){
		this.appBean=appBean;
	}
	
	public AppBean getAppBean(){
		return appBean;
	}
}
