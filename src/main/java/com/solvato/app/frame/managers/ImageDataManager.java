/*
 * Caches downloaded drawables behind soft references keyed by URL. getImage returns a cached
 * drawable or null, and on a miss starts a low-priority ImageTask for the configured IMAGE_SERVER
 * prefix plus the given path. update stores the drawable on success and notifies observers, which
 * can then call getImage again.
 */
package com.solvato.app.frame.managers;

import android.graphics.drawable.Drawable;

import com.solvato.app.frame.command.ImageTask;
import com.solvato.app.frame.command.NuCommand;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.command.ResultType;
import com.solvato.app.framework.bean.RequestBean;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Observer;

public class ImageDataManager extends SolvatoManager {

	/**
	 * 图片缓存
	 */
	private HashMap<String, SoftReference<Drawable>> imagesMap = new HashMap<String, SoftReference<Drawable>>();

	protected ImageDataManager(NuManagerCenter center) {
		super(center);
	}

	/**
	 * image获取
	 */
	public Drawable getImage(final String webUrl, Observer obs) {
		Drawable drawable = null;
		// A null or empty path returns null without any request.
		if (webUrl != null && !webUrl.equals("")) {
			String imageUrl = NuManagerCenter.getConfig().getProp("IMAGE_SERVER","") + webUrl;
			System.out.println("url: "+imageUrl);
			// A cleared soft reference counts as a miss, and the image is fetched again.
			if (imagesMap.containsKey(imageUrl) && imagesMap.get(imageUrl).get() != null) {
				drawable = imagesMap.get(imageUrl).get();
			} else {
				requestImage(imageUrl, obs);
			}
		}
		return drawable;
	}

	private void requestImage(final String webUrl, Observer obs) {
		SolvatoTask task = new ImageTask(webUrl, this);
		task.setCommand(new NuCommand(RequestBean.rid_getImage));
		task.priority = SolvatoTask.priority_L;
		task.addObserver(obs);
		sendTask(task);
	}

	@Override
	public void update(SolvatoTask task, ResultType state) {
		switch (state) {
		case SUCCESSED:
			SoftReference<Drawable> value = new SoftReference<Drawable>(task.softReference);
			imagesMap.put(task.webUrl, value);
			task.notifyObservers();
			break;
		// Failures are neither cached nor reported, so observers hear nothing.
		default:
			break;
		}
	}

}
