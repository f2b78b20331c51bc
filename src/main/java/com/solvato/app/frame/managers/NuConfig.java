package com.solvato.app.frame.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvato.app.frame.util.Constant;
import com.solvato.app.framework.bean.AppBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings are read from a properties file on the classpath; setProp changes only this in-memory
 * copy.
 */
public class NuConfig {
	
	public static final String KEY_SESSIONID = "sessionid";
	private Properties properties = new Properties();
	
	public static final String STORE_URL = "STORE_URL";
	public static final String UPDATE_URL = "UPDATE_URL";
	public static final String APP_ID = "APP_ID";
	
	private String fileRoot;
	public NuConfig(){
		try (InputStream in = NuConfig.class.getResourceAsStream("/assets/httpProp/httpProp.properties")) {
			properties.load(in);
			fileRoot = Constant.CACHEPATH + "/" + getProp(APP_ID, "SolvaTo");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getProp(String key, String def){
		return properties.getProperty(key, def);
	}
	
	public void setProp(String key, String value){
		properties.setProperty(key, value);
	}
	
	/**
	 * Any ".", "/" or "\" split segment equal to ".." is rejected. No separator is added, so
	 * fileID should start with "/": for example, a fileRoot of "root/SolvaTo" and "/a.apk" give
	 * "root/SolvaTo/a.apk".
	 */
	public String getFilePath(String fileID){
		if (fileID != null) {
			for (String segment : fileID.split("[/\\\\]")) {
				if (segment.equals("..")) {
					throw new IllegalArgumentException("Invalid file id: " + fileID);
				}
			}
		}
		return fileRoot + fileID;
	}
	
	/**
	 * 检测文件是否存在本地
	 */
	public boolean checkFileExist(String fileID){
		File file = new File(getFilePath(fileID));
		return file.exists();
	}
	
	/**
	 * 执行APKfile安装
	 */
	public void installAPKFile(Context context, AppBean appBean){
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// The last segment is kept with a leading slash, so "dir/app.apk" and "app.apk" become
		// "/app.apk".
		String fileid = "/" + appBean.apkPath.substring(appBean.apkPath.lastIndexOf('/') + 1);
		installIntent.setDataAndType(Uri.parse("file://" + getFilePath(fileid)),
				"application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}
}
