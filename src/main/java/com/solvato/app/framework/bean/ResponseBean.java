/*
 * Response envelope from the server: state reports the outcome using the STATE_ codes and
 * sessionId is carried alongside; both are added to, and read from, the parent's JSON under keys
 * of the same names.
 */
package com.solvato.app.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBean extends SolvatoBean
{
    private static final long serialVersionUID = 7856401257941561518L;

    // 响应状态
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_MESSAGE = 3;
    // 数据相关
    public int state;
    public String sessionId;

    public ResponseBean()
    {
        super();
        // A response whose state is never set reports success.
        this.state = STATE_SUCCESS;
        this.sessionId = "";
    }

    // 序列化
    @Override
    public JSONObject serialize()
    {
        JSONObject jsonObject = super.serialize();
        try
        {
            jsonObject.put("state", state);
            jsonObject.put("sessionId", sessionId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 反序列化
    @Override
    public SolvatoBean deserialize(JSONObject json)
    {
        super.deserialize(json);
        // A missing "state" reads as 0, which matches none of the STATE_ codes, so a parsed
        // response without the key differs from a new one, which holds 1.
        state = json.optInt("state");
        sessionId = json.optString("sessionId");
        return this;
    }
}
