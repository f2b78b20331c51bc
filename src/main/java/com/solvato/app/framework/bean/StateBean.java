/*
 * Carries one integer status code on top of SolvatoBean's fields, writing it to JSON under the key
 * "state" after the parent has written its own keys, and reading it back the same way.
 */
package com.solvato.app.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StateBean extends SolvatoBean{
	
	private static final long serialVersionUID = 1;
	
	public static final int STATE_SUCCESS = 0x00;
	public static final int STATE_FAIL = 0x01;
	public static final int STATE_ERROR = 0x02;
	public static final int STATE_MESSAGE= 0x03;
	
	public int state = STATE_SUCCESS;
	
	@Override
	public JSONObject serialize() {
		JSONObject jo= super.serialize();
		try {
			jo.put("state", this.state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public SolvatoBean deserialize(JSONObject jo) {
		super.deserialize(jo);
		// optInt yields 0 when "state" is absent or not numeric, so such input reads back as
		// STATE_SUCCESS.
		this.state = jo.optInt("state");
		return this;
	}
	

}
