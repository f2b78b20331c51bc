/*
 * Holds a list of ChannelBean entries and writes them as a JSON array under "channelBeans";
 * deserialize builds a ChannelBean from each array element and adds it to the list.
 */
package com.solvato.app.framework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChannelBean extends SolvatoBean
{
    private static final long serialVersionUID = 1L;
    public List<ChannelBean> channelBeans;

    public ListChannelBean()
    {
        super();
        // The list starts empty, so serialize on a new bean writes an empty array.
        this.channelBeans = new ArrayList<ChannelBean>();
    }

    @Override
    public JSONObject serialize()
    {
        JSONObject jsonObject = super.serialize();
        try
        {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < channelBeans.size(); i++)
            {
                JSONObject childJSON = channelBeans.get(i).serialize();
                jsonArray.put(childJSON);
            }

            jsonObject.put("channelBeans", jsonArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public SolvatoBean deserialize(JSONObject json)
    {
        super.deserialize(json);
        JSONArray jsonArray = json.optJSONArray("channelBeans");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // optJSONObject returns null instead of throwing when an element is not an object, and
            // that null is passed on to ChannelBean.deserialize.
            JSONObject childJSON = jsonArray.optJSONObject(i);
            ChannelBean bean = new ChannelBean();
            bean.deserialize(childJSON);
            // Entries are appended, not replaced, so deserializing twice into the same bean
            // duplicates them.
            channelBeans.add(bean);
        }
        return this;
    }
}
