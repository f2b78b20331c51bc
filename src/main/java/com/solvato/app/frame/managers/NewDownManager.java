/*
 * Tracks apk downloads per app id: each NewDownLoadTask report updates a status text and a
 * ResultType for that app, then passes the task to its observers. The two request methods differ
 * only in the configured base URL and in setting a low priority. Both start the task with execute
 * instead of sendTask. The getters return null for an app with no stored report.
 */
package com.solvato.app.frame.managers;

import com.solvato.app.frame.command.NewDownLoadTask;
import com.solvato.app.frame.command.NuCommand;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.command.ResultType;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.SolvatoBean;
import com.solvato.app.framework.bean.RequestBean;

import java.util.HashMap;
import java.util.Observer;

public class NewDownManager extends SolvatoManager {
	private HashMap<String, String> downResultMap = new HashMap<String, String>();
	private HashMap<String, ResultType> downStateMap = new HashMap<String, ResultType>();

	protected NewDownManager(NuManagerCenter center) {
		super(center);
	}

	public String getdownResult(AppBean appBean) {
		return downResultMap.containsKey(appBean.id) ? downResultMap.get(appBean.id) : null;
	}

	public ResultType getResultType(AppBean appBean) {
		return downStateMap.containsKey(appBean.id) ? downStateMap.get(appBean.id) : null;
	}

	public void requestDownApk(AppBean appBean, Observer observer) {
		NewDownLoadTask task = new NewDownLoadTask(NuManagerCenter.getConfig().getProp("DOWNLOAD_URL", ""), this);
		task.setAppBean(appBean);
		NuCommand command = new NuCommand(RequestBean.rid_downloadApk);
		// The task is executed directly, so this priority is not used to order it here.
		task.priority = SolvatoTask.priority_L;
		command.request.fileID = appBean.apkPath;
		task.setCommand(command);
		task.addObserver(observer);
		// No TaskManager is attached, so finishing this download does not start queued tasks.
		task.execute(new SolvatoBean[0]);
	}

	public void requestUpDateDownApk(AppBean appBean, Observer observer) {
		NewDownLoadTask task = new NewDownLoadTask(NuManagerCenter.getConfig().getProp("UPDATEDOWNLOAD_URL", ""), this);
		task.setAppBean(appBean);
		NuCommand command = new NuCommand(RequestBean.rid_downloadApk);
		command.request.fileID = appBean.apkPath;
		task.setCommand(command);
		task.addObserver(observer);
		task.execute(new SolvatoBean[0]);
	}

	@Override
	public void update(SolvatoTask task, ResultType state) {
		// MESSAGE is not stored, so the maps keep whatever the last stored state and message were.
		switch (state) {
		case SUCCESSED:
		case FAILED:
		case PROCESS:
		case PREPARE:
			// Both request methods create a NewDownLoadTask, which this cast relies on.
			NewDownLoadTask newDownLoadTask = (NewDownLoadTask) task;
			// A new download of the same app id overwrites the previous entries.
			downResultMap.put(newDownLoadTask.getAppBean().id, newDownLoadTask.result);
			downStateMap.put(newDownLoadTask.getAppBean().id, state);
			task.notifyObservers();
			break;

		default:
			break;
		}
	}

}
