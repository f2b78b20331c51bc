/*
 * Base AsyncTask whose UI-thread callbacks report each state change to its SolvatoManager through
 * update, which may then call notifyObservers to pass the task to the observers held in the inner
 * observable. setCommand must be called before execution, because every callback reads
 * command.currentType. An Activity given to addObserver becomes the context used for the progress
 * dialog and error messages. For apk downloads the task reports PREPARE, then PROCESS with each
 * progress message, then the final state; other commands report only the final state. After
 * finishing, it asks its TaskManager, if one was set, to start queued tasks.
 */
package com.solvato.app.frame.command;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.solvato.app.frame.managers.SolvatoManager;
import com.solvato.app.framework.bean.SolvatoBean;
import com.solvato.app.framework.bean.RequestBean;
import com.solvato.app.framework.bean.ResponseBean;

import java.io.Closeable;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public abstract class SolvatoTask extends AsyncTask<SolvatoBean, MessageType, ResultType>{
	
	
	/**
	 * TaskManager.addTask starts priority_M tasks at once; any other value is queued.
	 */
	public int				priority = priority_M;
	private TaskManager 	taskManager;
	public 	String			result		= "";
	public  String			webUrl;
	public Drawable	softReference;
	/**
	 * 优先下载队列顺序
	 */
	public static final int	priority_H	= 1;
	public static final int	priority_M	= 0;
	public static final int	priority_L	= -1;
	
	
	protected SolvatoTask(SolvatoManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	protected void onPreExecute()
	{
		boolean isShowProgress = true;
		switch (command.currentType)
		{
		case RequestBean.rid_downloadApk:
		case RequestBean.rid_update:
		case RequestBean.rid_getImage:
			isShowProgress = false;
			break;
		default:
			break;
		}
		if (command.currentType == RequestBean.rid_downloadApk)
		{
			// Observable.notifyObservers does nothing unless the changed flag is set, so the flag
			// is raised before update lets the manager notify observers.
			observable.setChanged();
			downStateType = ResultType.PREPARE;
			result = "准备下载";
			manager.update(this, downStateType);
		}
		if (isShowProgress && context != null)
		{
			manager.getCenter().showProgress("数据获取中，请稍等  ...",context);
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(ResultType result)
	{
		super.onPostExecute(result);
		downStateType = result;
		if (command.currentType == RequestBean.rid_downloadApk)
		{
			observable.setChanged();
			if (downStateType == ResultType.SUCCESSED)
			{
				this.result = "下载成功,请安装";
			}
			else
			{
				this.result = "下载失败";
			}
		}
		manager.update(this,downStateType);
		if (context != null)
		{
			manager.getCenter().cancalProgress();
			// A FAILED result shows a generic message, and a response in STATE_MESSAGE also shows
			// the server's text, so both can appear.
			if (downStateType == ResultType.FAILED)
			{
				manager.getCenter().handleMessage("数据获取失败...", context);
			}
			if(command.response.state == ResponseBean.STATE_MESSAGE){
				manager.getCenter().handleMessage(command.response.message, context);
			}
		}
		if (taskManager != null)
		{
			taskManager.doNextTask();
		}
	}
	
	@Override
	protected void onProgressUpdate(MessageType... values)
	{
		if (command.currentType == RequestBean.rid_downloadApk)
		{
			observable.setChanged();
			
			downStateType = ResultType.PROCESS;
			result = values[0].message;
			manager.update(this,downStateType);
		}
	}
	
	/**
	 * An IOException from close is printed, not rethrown.
	 */
	protected static void close(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setCommand(NuCommand command)
	{
		this.command = command;
	}
	
	public void addObserver(Observer observer)
	{
		if (observer != null)
		{
			if (observer instanceof Activity)
				this.context = (Activity) observer;
			observable.addObserver(observer);
		}
	}
	
	public void notifyObservers()
	{
		observable.notifyObservers(this);
	}
	
	
	/**
	 * Observable.setChanged is protected; overriding it as public lets the enclosing task raise
	 * the flag before notifying.
	 */
	protected class TaskObservable extends Observable
	{
		@Override
		public void setChanged()
		{
			super.setChanged();
		}
	}
	
	public void setTaskManager(TaskManager taskManager)
	{
		this.taskManager = taskManager;
	}
	
	public NuCommand command;
	private SolvatoManager manager;
	protected Activity context;
	

	/**
	 * Last reported state; it starts as PREPARE and is overwritten by each callback.
	 */
	ResultType downStateType = ResultType.PREPARE;
	
	protected TaskObservable observable = new TaskObservable();
	
	
}
