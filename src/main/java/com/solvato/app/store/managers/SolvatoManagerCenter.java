/*
 * Keeps one lazily created manager center and defines four string key constants for it. Calling
 * release tears the center down and clears the shared reference.
 */
package com.solvato.app.store.managers;

import android.app.Application;

import com.solvato.app.frame.managers.NuManagerCenter;

public class SolvatoManagerCenter extends NuManagerCenter {
	
	public static final String STORE_URL = "STORE_URL";
	public static final String UPDATE_URL = "UPDATE_URL";
	public static final String UPDATEDOWNLOAD_URL = "UPDATEDOWNLOAD_URL";
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";

	private static  SolvatoManagerCenter instance = null;
	

	protected SolvatoManagerCenter(Application app) {
		super(app);
	}
	
	/**
	 * The application argument is used only when no instance exists; later calls return the
	 * existing one and ignore it.
	 */
	public static SolvatoManagerCenter getInstance(Application application){
		if (instance==null) {
			instance = new SolvatoManagerCenter(application);
		}
		return instance;
	}

	@Override
	public void release() {
		super.release();
		// Clearing the reference makes the next getInstance build a fresh center.
		instance = null;
	};
	
}
