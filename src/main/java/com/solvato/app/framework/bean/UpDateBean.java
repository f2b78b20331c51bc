/*
 * Describes one update for a package, holding its kind, current and target version numbers and
 * package name, plus a nested AppBean, and round-trips all of it through JSON on top of
 * SolvatoBean's fields. serialize nests the AppBean's own JSON under "appBean". deserialize hands
 * that sub-object to the existing appBean instance rather than building a new one.
 */
package com.solvato.app.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDateBean extends SolvatoBean {
	public static final int TYPE_MAST = 0x0;
	public static final int TYPE_NORMAL = 0x01;
	public static final int TYPE_NONE = 0x02;
	public static final int TYPE_BACK = 0x03;
	public int type = TYPE_NORMAL;
	public int currentVersion = 0;
	public int toVersion = 0;
	public String packageName = "";
	public AppBean appBean = new AppBean();
	
	@Override
	public JSONObject serialize() {
		JSONObject jo= super.serialize();
		try {
			jo.put("type", this.type);
			jo.put("currentVersion", this.currentVersion);
			jo.put("toVersion", this.toVersion);
			jo.put("packageName", this.packageName);
			JSONObject appJsonObject = this.appBean.serialize();
			jo.put("appBean", appJsonObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	public SolvatoBean deserialize(JSONObject jo) {
		super.deserialize(jo);
		// A missing "type" reads as 0, which is TYPE_MAST, not the field's default of TYPE_NORMAL.
		this.type = jo.optInt("type");
		this.currentVersion = jo.optInt("currentVersion");
		this.toVersion = jo.optInt("toVersion");
		// optString gives an empty string when the key is absent, matching the field's default.
		this.packageName = jo.optString("packageName");
		JSONObject appJson = jo.optJSONObject("appBean");
		// The return value of the nested deserialize is discarded, so the result relies on the
		// current appBean filling itself; a bean set through setAppBean is the one that receives
		// the values.
		this.appBean.deserialize(appJson);
		return this;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

	public int getToVersion() {
		return toVersion;
	}

	public void setToVersion(int toVersion) {
		this.toVersion = toVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
	
	

}
