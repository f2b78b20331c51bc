/*
 * Describes one app entry and converts it to and from a JSONObject, adding its own keys to
 * whatever the parent SolvatoBean writes and reads. serialize and deserialize use the same key
 * names, so a round trip restores every field shown here. The public fields and the getters and
 * setters read and write the same state.
 */
package com.solvato.app.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBean extends SolvatoBean
{
    private static final long serialVersionUID = 3510187227055199809L;
    public String name;
    public boolean isCharge;
    public String version;
    public int downNUM;
    public int starNUM;
    public int size;
    public String iconpath;
    public String apkPath;
    public String channelId;
    public String packageName;

    /**
     * Strings start as "" and numbers as 0, so a freshly built bean writes every key; org.json
     * drops a key when put is given a null value.
     */
    public AppBean()
    {
        super();
        this.name = "";
        this.isCharge = false;
        this.version = "";
        this.downNUM = 0;
        this.starNUM = 0;
        this.size = 0;
        this.iconpath = "";
        this.apkPath = "";
        this.channelId = "";
        this.packageName = "";
    }

    @Override
    public JSONObject serialize()
    {
        // Starts from the parent's object; if a put throws JSONException, the keys not yet written
        // are missing, but the partly filled object is still returned.
        JSONObject jsonObject = super.serialize();
        try
        {
            jsonObject.put("name", name);
            jsonObject.put("isCharge", isCharge);
            jsonObject.put("version", version);
            jsonObject.put("downNUM", downNUM);
            jsonObject.put("starNUM", starNUM);
            jsonObject.put("size", size);
            jsonObject.put("iconpath", iconpath);
            jsonObject.put("apkPath", apkPath);
            jsonObject.put("channelId", channelId);
            jsonObject.put("packageName", packageName);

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
        // The opt* readers never throw on a missing key: absent strings become "", ints 0 and
        // booleans false, so {"name":"x"} gives size 0 and isCharge false.
        super.deserialize(json);
        name = json.optString("name");
        isCharge = json.optBoolean("isCharge");
        version = json.optString("version");
        downNUM = json.optInt("downNUM");
        starNUM = json.optInt("starNUM");
        size = json.optInt("size");
        iconpath = json.optString("iconpath");
        apkPath = json.optString("apkPath");
        channelId = json.optString("channelId");
        packageName = json.optString("packageName");
        // Returns this same instance, now changed, so calls can be chained.
        return this;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isCharge()
    {
        return isCharge;
    }

    public void setCharge(boolean isCharge)
    {
        this.isCharge = isCharge;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public int getDownNUM()
    {
        return downNUM;
    }

    public void setDownNUM(int downNUM)
    {
        this.downNUM = downNUM;
    }

    public int getStarNUM()
    {
        return starNUM;
    }

    public void setStarNUM(int starNUM)
    {
        this.starNUM = starNUM;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public String getIconpath()
    {
        return iconpath;
    }

    public void setIconpath(String iconpath)
    {
        this.iconpath = iconpath;
    }

    public String getApkPath()
    {
        return apkPath;
    }

    public void setApkPath(String apkPath)
    {
        this.apkPath = apkPath;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setPackageName(final String packageName)
    {
        this.packageName = packageName;
    }

    public String getPackageName()
    {
        return packageName;
    }
}
