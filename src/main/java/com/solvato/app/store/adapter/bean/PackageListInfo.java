/*
 * Takes a snapshot of the installed packages when constructed, keeping only those that are neither
 * system apps nor the calling app itself. It then answers lookups by package name against that
 * snapshot, so packages installed or removed later are not reflected.
 */
package com.solvato.app.store.adapter.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageListInfo {
	public List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
	
	public PackageListInfo(Context context){
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		List<PackageInfo> allpackages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : allpackages) {
			// Any package whose application flags include FLAG_SYSTEM is left out.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			if (packageInfo.packageName.equals(context.getPackageName())) {
				continue;
			}
			packageInfos.add(packageInfo); 
		}
	}
	public PackageInfo getInfo(String packagename){
		PackageInfo result = null;
		// A null name, or a name not in the snapshot, returns null; when names repeat, the first
		// match wins.
		if (packagename != null) {
			for (PackageInfo appinfo : packageInfos) {
				if (packagename.equals(appinfo.packageName)) {
					result = appinfo;
					break;
				}
			}
		}
		return result;
	}
}
