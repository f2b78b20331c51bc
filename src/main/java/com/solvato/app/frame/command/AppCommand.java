/*
 * Turns a server reply into one typed bean chosen by the command's request id. The base class
 * first reads the ResponseBean and stores the session id, then the first element of the
 * SolvatoBeans array is handed to the bean that matches currentType.
 */
package com.solvato.app.frame.command;

import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ListAppBean;
import com.solvato.app.framework.bean.ListChannelBean;
import com.solvato.app.framework.bean.UpDateBean;
import com.solvato.app.framework.bean.RequestBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCommand extends NuCommand {
	public UpDateBean upDateBean;
	public ListAppBean listAppBean;
	public AppBean appBean;
	public ListChannelBean listChannelBean;
	
	
	public AppCommand(int type) {
		super(type);
	}
	
	@Override
	public void deserialize(JSONObject jsobj) {
		super.deserialize(jsobj);
		JSONArray array = jsobj.optJSONArray("SolvatoBeans");
		// Only one of the four public bean fields is filled per reply; any other request id leaves
		// all of them null.
		switch (currentType) {
		case RequestBean.rid_getAppList:
			listAppBean = new ListAppBean();
			listAppBean.deserialize(array.optJSONObject(0));
			break;
		case RequestBean.rid_getAppDetail:
			appBean = new AppBean();
			appBean.deserialize(array.optJSONObject(0));
			break;
		case RequestBean.rid_update:
			this.upDateBean = new UpDateBean();
			this.upDateBean.deserialize(array.optJSONObject(0));
			break;
		case RequestBean.rid_getChannelList:
			listChannelBean = new ListChannelBean();
			listChannelBean.deserialize(array.optJSONObject(0));
		}
	}
}
