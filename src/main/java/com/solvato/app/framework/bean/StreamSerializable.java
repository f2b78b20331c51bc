/*
 * Contract for beans that write themselves to a JSONObject and fill themselves back from one, with
 * T as deserialize's return type.
 */
package com.solvato.app.framework.bean;

import org.json.JSONObject;

public interface StreamSerializable <T>{
	public JSONObject serialize();
	public T deserialize(JSONObject jo);
}
