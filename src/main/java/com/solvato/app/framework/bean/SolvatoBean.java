/*
 * Gives every bean both Java serialization and a JSON form. serialize builds a fresh JSONObject on
 * each call. deserialize fills this same instance in place and returns it, so a caller can write
 * new X().deserialize(json).
 */
package com.solvato.app.framework.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every bean: id and message travel under their own names, and subclasses add their
 * fields to the JSON this writes.
 */
public class SolvatoBean implements Serializable, StreamSerializable<SolvatoBean>
{
    private static final long serialVersionUID = 1L;
    public String id;
    public String message;

    /**
     * Both fields start as empty strings, not null, so a bean serialized before it is filled
     * writes empty values.
     */
    public SolvatoBean()
    {
        this.id = "";
        this.message = "";
    }

    @Override
    public JSONObject serialize()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("id", id);
            jsonObject.put("message", message);
        }
        catch (JSONException e)
        {
            // A failed put is only logged, so the caller still gets the object with whatever keys
            // were written before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public SolvatoBean deserialize(JSONObject json)
    {
        // optString gives an empty string for a missing key, so an absent field is reset to empty
        // rather than keeping its old value.
        id = json.optString("id");
        message = json.optString("message");
        return this;
    }
}
