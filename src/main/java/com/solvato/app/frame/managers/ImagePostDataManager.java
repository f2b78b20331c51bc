/*
 * Looks up images by file id in three places: a soft-reference memory cache, then a file under the
 * configured cache root when external storage is available, then a low-priority ImagePostTask to
 * DOWNLOAD_URL. update stores a successful download in the memory cache under the command's fileID
 * and notifies observers. getImage returns null whenever a request was started.
 */
package com.solvato.app.frame.managers;

import android.graphics.drawable.Drawable;

import com.solvato.app.frame.command.ImagePostTask;
import com.solvato.app.frame.command.NuCommand;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.command.ResultType;
import com.solvato.app.frame.util.ExternalStorage;
import com.solvato.app.framework.bean.RequestBean;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Observer;

public class ImagePostDataManager extends SolvatoManager {

	/**
	 * 图片缓存
	 */
	private HashMap<String, SoftReference<Drawable>> imagesMap = new HashMap<String, SoftReference<Drawable>>();

	protected ImagePostDataManager(NuManagerCenter center) {
		super(center);
	}

	/**
	 * image获取
	 */
	public Drawable getImage(final String fileID, Observer obs) {
		Drawable drawable = null;
		if (imagesMap.containsKey(fileID) && imagesMap.get(fileID).get() != null) {
			drawable = imagesMap.get(fileID).get();
		} else {
			if (ExternalStorage.checkAvailable()) {
				// 先查找本地SD是否存在
				String path = NuManagerCenter.getConfig().getFilePath(fileID);
				File file = new File(path);
				if (file.exists()) {
					// A file found on disk is decoded on every call and is not put in the memory
					// cache.
					return Drawable.createFromPath(path);
				}
			}
			requestImage(fileID, obs);
		}
		return drawable;
	}

	private void requestImage(final String fileID, Observer obs) {
		SolvatoTask task = new ImagePostTask(NuManagerCenter.getConfig().getProp("DOWNLOAD_URL", ""), this);
		NuCommand command = new NuCommand(RequestBean.rid_getAppImage);
		// Stored on the request so update can cache the result under the same key getImage looks
		// up.
		command.request.fileID = fileID;
		task.priority = SolvatoTask.priority_L;
		task.setCommand(command);
		task.addObserver(obs);
		sendTask(task);

	}

	@Override
	public void update(SolvatoTask task, ResultType state) {
		switch (state) {
		case SUCCESSED:
			SoftReference<Drawable> value = new SoftReference<Drawable>(task.softReference);
			imagesMap.put(task.command.request.fileID, value);
			task.notifyObservers();
			break;
		default:
			break;
		}
	}

}
