package com.solvato.app.frame.command;

import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ListAppBean;
import com.solvato.app.framework.bean.ListChannelBean;
import com.solvato.app.framework.bean.UpDateBean;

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
		switch (currentType) {
		case 10:
			listAppBean = new ListAppBean();
			listAppBean.deserialize(array.optJSONObject(0));
			break;
		case 20:
			appBean = new AppBean();
			appBean.deserialize(array.optJSONObject(0));
			break;
		case 50:
			this.upDateBean = new UpDateBean();
			this.upDateBean.deserialize(array.optJSONObject(0));
			break;
		case 0:
			listChannelBean = new ListChannelBean();
			listChannelBean.deserialize(array.optJSONObject(0));
		}
	}
}
