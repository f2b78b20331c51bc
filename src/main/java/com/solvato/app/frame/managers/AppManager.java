/*
 * Keeps in-memory caches of the channel list, the app lists per channel and the app details,
 * filling them from HttpPostTask requests. Each getter returns cached data at once, or starts a
 * request and returns an empty list or the caller's own bean. The observer is notified when the
 * reply arrives and should call the getter again to read the cache. update runs for every reported
 * state and decides which ones reach observers: SUCCESSED after the cache is filled, MESSAGE and
 * PREPARE always, FAILED only for update checks.
 */
package com.solvato.app.frame.managers;

import android.util.Log;

import com.solvato.app.frame.command.AppCommand;
import com.solvato.app.frame.command.HttpPostTask;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.command.ResultType;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ChannelBean;
import com.solvato.app.framework.bean.UpDateBean;
import com.solvato.app.framework.bean.RequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

public class AppManager extends SolvatoManager {

	private HashMap<String, List<AppBean>> listAppBeanCache = new HashMap<String, List<AppBean>>();
	private HashMap<String, AppBean> appBeanCache = new HashMap<String, AppBean>();
	private HashMap<String, List<ChannelBean>> listChannelBeanCache = new HashMap<String, List<ChannelBean>>();

	private static final String KEY_CHANNELLIST = "channelList";


	protected AppManager(NuManagerCenter center) {
		super(center);
	}

	public List<ChannelBean> getChannelBeanList(Observer observer){
		List<ChannelBean> channelBeans = null;
		// Until a reply is cached, every call starts a new request, so calling twice before the
		// reply sends two.
		if(!listChannelBeanCache.containsKey(KEY_CHANNELLIST)){
			requestChannelBeanList(observer);
			channelBeans = new ArrayList<ChannelBean>();
		}else{
			channelBeans = listChannelBeanCache.get(KEY_CHANNELLIST);
		}
		return channelBeans;
	}
	
	private void requestChannelBeanList(Observer observer){
		// An unset STORE_URL gives an empty URL rather than an error.
		HttpPostTask task = new HttpPostTask(NuManagerCenter.getConfig().getProp(NuConfig.STORE_URL, ""), this);
		AppCommand command = new AppCommand(RequestBean.rid_getChannelList);
		task.setCommand(command);
		task.addObserver(observer);
		sendTask(task);
		
	}
	/**
	 * 自动更新请求
	 */
	public void requestUpdateBean(UpDateBean upDateBean,Observer observer) {
		HttpPostTask task = new HttpPostTask(NuManagerCenter.getConfig().getProp(NuConfig.UPDATE_URL, ""),this);
		AppCommand appCommand = new AppCommand(RequestBean.rid_update);
		appCommand.addRequestBean(upDateBean);
		task.addObserver(observer);
		task.setCommand(appCommand);
		sendTask(task);
	}

	public List<AppBean> getAppBeanList(ChannelBean channelBean, Observer observer) {
		List<AppBean> appBeans;
		// The cache is looked up by getId() but stored in update by the id field, so both must
		// give the same value for the cache to hit.
		if (!listAppBeanCache.containsKey(channelBean.getId())) {
			requestAppList(channelBean, observer);
			appBeans = new ArrayList<AppBean>();
		} else {
			appBeans = listAppBeanCache.get(channelBean.getId());
		}
		return appBeans;
	}

	private void requestAppList(ChannelBean channelBean, Observer observer) {
		HttpPostTask task = new HttpPostTask(NuManagerCenter.getConfig().getProp(NuConfig.STORE_URL, ""), this);
		AppCommand command = new AppCommand(RequestBean.rid_getAppList);
		command.addRequestBean(channelBean);
		task.setCommand(command);
		task.addObserver(observer);
		sendTask(task);
	}

	public AppBean getAppBeanDetail(AppBean bean, Observer observer) {
		// Returns the caller's bean unchanged while the detail is being fetched, and the cached
		// instance afterwards.
		if (!appBeanCache.containsKey(bean.id)) {
			requestAppDetail(bean, observer);
		} else {
			bean = appBeanCache.get(bean.id);
		}
		return bean;
	}

	private void requestAppDetail(AppBean bean, Observer observer) {
		HttpPostTask task = new HttpPostTask(NuManagerCenter.getConfig().getProp(NuConfig.STORE_URL, ""), this);
		AppCommand command = new AppCommand(RequestBean.rid_getAppDetail);
		command.addRequestBean(bean);
		task.setCommand(command);
		task.addObserver(observer);
		sendTask(task);
	}

	@Override
	public void update(SolvatoTask task, ResultType state) {
		
		Log.i("AppManager", "update========================"+state);
		
		// Each task created here carries an AppCommand, which this cast relies on.
		AppCommand command = (AppCommand) task.command;
		switch (state) {
		case MESSAGE:
			task.notifyObservers();
			break;
		case SUCCESSED:
			// A reply for a list already cached leaves that list as it is.
			switch (command.currentType) {
			case RequestBean.rid_getAppList:
				// A fresh list is stored, so later changes to the reply's list do not reach the
				// cache.
				List<AppBean> appBeans = new ArrayList<AppBean>();
				// The channel sent with the request is read back from the command by its class
				// name to find the cache key.
				ChannelBean bean=(ChannelBean)command.getRequestBean(ChannelBean.class.getName());
				if (listAppBeanCache.containsKey(bean.id)) {
					appBeans.addAll(listAppBeanCache.get(bean.id));
				} else {
					appBeans.addAll(command.listAppBean.appBeans);
				}
				listAppBeanCache.put(bean.id, appBeans);
				
				break;
			case RequestBean.rid_getAppDetail:
				AppBean appBean = command.appBean;
				// Unlike the list caches, a newer detail replaces the cached one.
				appBeanCache.put(appBean.id, appBean);
				break;
			case RequestBean.rid_getChannelList:
				List<ChannelBean> channelBeans = new ArrayList<ChannelBean>();
				if(listChannelBeanCache.containsKey(KEY_CHANNELLIST)){
					channelBeans.addAll(listChannelBeanCache.get(KEY_CHANNELLIST));
				}else{
					channelBeans.addAll(command.listChannelBean.channelBeans);
				}
				listChannelBeanCache.put(KEY_CHANNELLIST, channelBeans);
				break;
			default:
				break;
			}
			task.notifyObservers();
			break;

		case FAILED:
			// Failed list or detail requests notify nobody, so their observers keep the empty list
			// or the original bean.
			switch (command.currentType) {
			case RequestBean.rid_update:
				task.notifyObservers();
				break;

			default:
				break;
			}
			break;
		case PREPARE:
				task.notifyObservers();
			break;

		default:
			break;
		}
	}

}
