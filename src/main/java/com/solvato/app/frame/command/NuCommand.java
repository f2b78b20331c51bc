/*
 * Holds one request to the server: a RequestBean tagged with the request id, plus extra beans
 * keyed by name. serialize() joins these into one JSON object, and deserialize() fills the
 * ResponseBean from the reply. Reading a reply also saves its session id in the shared config,
 * where the HTTP task picks it up for the next cookie.
 */
package com.solvato.app.frame.command;

import com.solvato.app.frame.managers.NuConfig;
import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.framework.bean.SolvatoBean;
import com.solvato.app.framework.bean.RequestBean;
import com.solvato.app.framework.bean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NuCommand {
	/**
	 * 当前Command的目前状态
	 */
	public int currentType;
	/**
	 * 请求BaseBean的内存映射
	 */
	public HashMap<String, SolvatoBean> requestMaps = new HashMap<String, SolvatoBean>();
	/**
	 * 通信控制器Request项，在Comand初始化的时候已经自动初始化。
	 */
	public RequestBean request = new RequestBean();
	/**
	 * 通信控制器Response项，在服务器返回后已经自动初始化。
	 */
	public ResponseBean response = new ResponseBean();
	/**
	 * 构造函数，将给request附初值
	 * @param currentRid
	 */
	public NuCommand(int currentRid) {
		this.currentType = currentRid;
		request.rid=currentRid;
	}

	public void deserialize(JSONObject jsobj) {
		JSONObject json = jsobj.optJSONObject("ResponseBean");
		response.deserialize(json);
		NuManagerCenter.getConfig().setProp(NuConfig.KEY_SESSIONID,
                response.sessionId);
	}

	public JSONObject serialize() {
		JSONObject rootObject = new JSONObject();
		try {
			// The body never carries a session id; HttpPostTask sends it as a cookie instead.
			request.sessionId = "";// 统一消除sessionId字段
			JSONObject json = request.serialize();
			rootObject.put("RequestBean", json);
			// Each extra bean goes in under its own key, so a key of RequestBean would replace the
			// request written above.
			for (Map.Entry<String, SolvatoBean> entry : requestMaps.entrySet()) {
				json = entry.getValue().serialize();
				rootObject.put(entry.getKey(), json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootObject;
	}

	public void addRequestBean(SolvatoBean bean) {
		if (null==bean) {
			return;
		}
		// The key is the bean's full class name, which getRequestBean(Class) looks up the same
		// way; adding a second bean of that class replaces the first.
		addRequestBean(bean.getClass().getName(), bean);
	}

	public void addRequestBean(String prefix, SolvatoBean bean) {
		if (null == bean
				|| null == prefix
				|| 0 == prefix.trim().length()) {
			return;
		}
		requestMaps.put(prefix, bean);
	}

	public SolvatoBean getRequestBean(String prefix) {
		if (null == prefix
				|| 0 == prefix.trim().length()) {
			return null;
		}
		return requestMaps.get(prefix);
	}

	public SolvatoBean getRequestBean(Class<SolvatoBean> c) {
		if (null==c) {
			return null;
		}
		return requestMaps.get(c.getName());
	}
}
