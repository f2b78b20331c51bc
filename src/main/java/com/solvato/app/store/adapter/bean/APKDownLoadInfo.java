/*
 * Plain holder for one APK download record: its AppBean, two path strings and two long sizes, one
 * field per column that ApkDownManagerDao writes and reads back.
 */
package com.solvato.app.store.adapter.bean;

import com.solvato.app.framework.bean.AppBean;

public class APKDownLoadInfo {

	public APKDownLoadInfo() {
	}

	public APKDownLoadInfo(AppBean res, String downpath, String filepath,
			long size, long downsize) {
		this.appBean = res;
		this.downpath= downpath;
		this.filepath = filepath;
		this.size =size;
		this.downsize = downsize;
	}

	public AppBean appBean;
	public String downpath = "";
	public String filepath = "";
	public long size = 0;
	public long downsize = 0;
}
