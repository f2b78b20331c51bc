/*
 * A menu item that can hold child items: each bean has a numeric type, a label, an icon URL, a
 * selection flag and a list of child MenuBeans. serialize and deserialize call themselves on each
 * child, so a whole menu tree becomes nested JSON and back. The TYPE_ constants name the numeric
 * codes, but type is stored as a plain int and is never checked against them.
 */
package com.solvato.app.framework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuBean extends SolvatoBean
{

    public MenuBean()
    {
        super();
        this.type = 0;
        this.text = "";
        this.iconUrl = "";
        this.select = false;
        // Children start as an empty list, so a new leaf item serializes with an empty "menuBeans"
        // array.
        this.menuBeans = new ArrayList<MenuBean>();
    }

    // 首页
    public static final int TYPE_MEDICAL = 9; // 病人治疗
    /**
     * Values are distinct across all the groups below, so each code maps to exactly one constant
     * even though the groups are not in numeric order.
     */
    public static final int TYPE_MEDICALORDER = 8; // 病人医嘱
    public static final int TYPE_EMRBROWSE = 7; // EMR资料浏览
    public static final int TYPE_HOSPITALINFLECTION = 6; // 住院拐点
    public static final int TYPE_INFLECTION = 5;
    public static final int TYPE_PATHOLOGYRESULT = 4; // 检查结果
    public static final int TYPE_CHINAMEDICINE = 3; // 中草药处方
    public static final int TYPE_WESTERNMEDICINE = 2; // 西药处方
    public static final int TYPE_ALLERGY = 1; // 过敏史
    // 病人治疗
    public static final int TYPE_MEDICALBIG = 19; // 医疗单
    public static final int TYPE_SURVEYREPORT = 15; // 检验
    public static final int TYPE_MEDICALREPORT = 16; // 检查结果
    public static final int TYPE_STOPMEDICAL = 17; // 停医嘱
    public static final int TYPE_SURGERY = 18; // 手术
    public static final int TYPE_ATTENTION = 13; // 病情申请
    public static final int TYPE_RECEDEDRUG = 14; // 回退药
    public static final int TYPE_DAILY = 20; // 日常
    public static final int TYPE_COST = 21; // 费用
    public static final int TYPE_TRANSFUSION = 22; // 输血
    public static final int TYPE_INSPECT = 23; // 巡检
    public static final int TYPE_IMPRONTANT = 24;
    // 护理记录
    public static final int TYPE_TEMPERATURELIST = 39;
    public static final int TYPE_TEMPERATURE = 25;
    public static final int TYPE_GENERAlLNURSE = 26;
    public static final int TYPE_NEWBABY = 27; // 新生儿
    public static final int TYPE_NURSEESTIMATE = 28;
    public static final int TYPE_OUTHOSPITALORDERLIST = 30; // 出院
    public static final int TYPE_INHOSPITALORDERLIST = 31; // 入院
    public static final int TYPE_BRADENORDERLIST = 32; // Braden评估表
    public static final int TYPE_ACCIDENTLIST = 33;


    public static final int TYPE_GENERALNURSERECORDLIST = 34;
    public static final int TYPE_TURNDEPARTMENTCONNECTRECORDLIST = 35; // 转科交接


    public static final int TYPE_VITALSIGNSLIST = 36; // 生命体征
    /**
     * 12 sits among the nursing codes here but falls inside the 10 to 19 range used by the other
     * groups.
     */
    public static final int TYPE_OPERATIONList = 12;

    public static final int TYPE_GETPRINTERLIST = 70; // 打印机列表

    public static final int TYPE_MEDICALEXCUTEDETAL = 40;
    public static final int TYPE_LONGMEDICAL = 41; // 长期医嘱
    public static final int TYPE_STOPMEDICALE = 43;
    public static final int TYPE_SAYMEDICALE = 44;

    // 重症医护交班

    public static final int TYPE_ICULIST = 61; // 重症医护交班分头页面
    public static final int TYPE_OPERATIONCONNECTRECORDLIST = 62; // 手术交接单

    // 医护共用
    public static final int TYPE_HERBAL = 10; // 本次草药
    public static final int TYPE_LEAVEHOSPITAL = 11; // 出院页面
    public static final int TYPE_NURSEEVALUATEORDER = 50; // 住院评估单
    public static final int TYPE_NURSERECORDORDER = 60;


    private static final long serialVersionUID = 1L;
    public int type;
    public String text;
    public String iconUrl;
    /**
     * select is neither written by serialize nor read by deserialize, so the selection state is
     * lost in a JSON round trip.
     */
    public boolean select;
    public List<MenuBean> menuBeans;

    @Override
    public JSONObject serialize()
    {
        JSONObject jsonObject = super.serialize();
        try
        {
            jsonObject.put("type", type);
            jsonObject.put("text", text);
            jsonObject.put("iconUrl", iconUrl);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < menuBeans.size(); i++)
            {
                // Each child serializes its own children in turn, so the nesting depth of the JSON
                // equals the depth of the menu tree.
                JSONObject json = menuBeans.get(i).serialize();
                jsonArray.put(json);
            }
            jsonObject.put("menuBeans", jsonArray);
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
        type = json.optInt("type");
        text = json.optString("text");
        iconUrl = json.optString("iconUrl");

        // Every child becomes a new MenuBean that reads its own "menuBeans", rebuilding the tree
        // one level at a time; children are appended to the existing list.
        JSONArray jsonArray = json.optJSONArray("menuBeans");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            MenuBean menuBean = new MenuBean();
            menuBean.deserialize(jsonArray.optJSONObject(i));
            menuBeans.add(menuBean);
        }

        return this;
    }

    public int getType()
    {
        return type;
    }

    public void setType(final int type)
    {
        this.type = type;
    }

    public String getText()
    {
        return text;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the live list, so items a caller adds here are written by the next serialize.
     */
    public List<MenuBean> getMenuBeans()
    {
        return menuBeans;
    }
}
