/*
 * Holds a list of AppBean entries and writes them as a JSON array under "appBeans", each element
 * being the entry's own serialize output; deserialize rebuilds an AppBean from each element.
 */
package com.solvato.app.framework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAppBean extends SolvatoBean
{
    private static final long serialVersionUID = 1L;
    public List<AppBean> appBeans;

    public ListAppBean()
    {
        super();
        // The list starts empty, so serialize on a new bean writes an empty array.
        this.appBeans = new ArrayList<AppBean>();
    }

    @Override
    public JSONObject serialize()
    {
        JSONObject jsonObject = super.serialize();
        try
        {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < appBeans.size(); i++)
            {
                JSONObject childJSON = appBeans.get(i).serialize();
                jsonArray.put(childJSON);
            }

            jsonObject.put("appBeans", jsonArray);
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
        JSONArray jsonArray = json.optJSONArray("appBeans");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // Each array element must be a JSON object, or this cast throws ClassCastException.
            JSONObject childJSON = (JSONObject) jsonArray.opt(i);
            AppBean appBean = new AppBean();
            appBean.deserialize(childJSON);
            // Entries are appended to the existing list, so deserializing twice into one bean
            // doubles the entries.
            appBeans.add(appBean);
        }
        return this;
    }
}
