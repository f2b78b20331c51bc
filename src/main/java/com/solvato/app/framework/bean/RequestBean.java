/*
 * Request envelope sent to the server: rid selects the operation, and fileID and sessionId travel
 * with it under keys of the same names, added after the parent's keys. The rid_ constants are the
 * operation codes, mostly steps of 10 with related calls on nearby numbers. Several codes name two
 * operations: 0, 10, 20, 30, 40 and 50 each belong to two constants, so for example rid 10 matches
 * both rid_getAppList and rid_login, and the value alone cannot tell them apart.
 */
package com.solvato.app.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBean extends SolvatoBean
{
    private static final long serialVersionUID = -1124326919012727034L;
    
    /**
     * 获取频道列表
     */
    public static final int rid_getChannelList = 0;
    /**
     * 获取导航列表
     */
    public static final int rid_getNavigationList = 0;
    /**
     * 获取APP列表
     */
    public static final int rid_getAppList = 10;
    /**
     * 获取护士信息
     */
    public static final int rid_getNurse = 11;
    /**
     * 登录
     */
    public static final int rid_login = 10;
    /**
     * 获取APP详情
     */
    public static final int rid_getAppDetail = 20;
    /**
     * 获取科室信息
     */
    public static final int rid_getDepartmentList = 20;
    /**
     * 获取APP具体图片
     */
    public static final int rid_getAppImage = 30;
    /**
     * 获取病人信息
     */
    public static final int rid_getPatientList = 30;
    /**
     * 下载Apk
     */
    public static final int rid_downloadApk = 40;
    /**
     * 获取床位信息
     */
    public static final int rid_getBedList = 40;
    /**
     * 更新Apk
     */
    public static final int rid_update = 50;
    /**
     * 获取等待叫号患者列表
     */
    public static final int rid_getPatientForWaitList = 50;

    /**
     * 获取类别
     */
    public static final int rid_getClinicalList = 60;


    /**
     * 获取EMR浏览框：按列表分
     */
    public static final int rid_getEMRBrowseTagList = 70;

    /**
     * 获取病人检验列表
     */
    public static final int rid_getSurveyReportList = 80;
    /**
     * 获取病人检验详情
     */
    public static final int rid_getSurveyReportDetail = 90;
    /**
     * 获取病人检查列表
     */
    public static final int rid_getMedicalReportList = 100;
    /**
     * 保存医疗单
     */
    public static final int rid_saveMedical = 110;
    /**
     * 获取病人医疗单菜单
     */
    public static final int rid_getMedicalMenuList = 120;
    /**
     * 获取病人医疗单列表
     */
    public static final int rid_getMedicalListByMenu = 130;
    /**
     * 获取住院医嘱病人列表
     */
    public static final int rid_getMedicalList = 140;
    /**
     * 获取常用医嘱列表
     */
    public static final int rid_getGroupMedicalList = 141;
    /**
     * 获取临时医嘱列表
     */
    public static final int rid_getTemporaryMedicalList = 142;
    /**
     * 提交医嘱列表
     */
    public static final int rid_submitlistMedical = 143;
    /**
     * 获取长期医嘱列表
     */
    public static final int rid_getLongTimeMedicalList = 144;
    /**
     * 获取嘱托医嘱列表
     */
    public static final int rid_getEntrustMedicalList = 145;

    /**
     * 获取已停医嘱列表
     */
    public static final int rid_getAlreadyStopMedicalList = 146;


    /**
     * 获取医疗单详情
     */
    public static final int rid_getMedicalDetail = 160;
    /**
     * 停医嘱
     */
    public static final int rid_StopMedical = 150;
    /**
     * 获取过敏史列表
     */
    public static final int rid_getAllergyList = 170;
    /**
     * 保存过敏史
     */
    public static final int rid_savaAllergy = 180;


    /**
     * 删除过敏史
     */
    public static final int rid_deleteAllergy = 190;

    /**
     * 获取西药处方列表
     */
    public static final int rid_getWesternMedicineList = 200;

    /**
     * 保存西药处方
     */
    public static final int rid_saveWesternMedicine = 210;

    /**
     * 获取西药常用处方列表
     */
    public static final int rid_getWesternMedicineOftenList = 220;

    /**
     * 获取西药历史处方列表
     */
    public static final int rid_getWesternMedicineHistoryList = 230;
    /**
     * 获取中草药处方列表
     */
    public static final int rid_getChinaMedicineList = 240;
    /**
     * 获取中草药常用处方列表
     */
    public static final int rid_getChinaMedicineOftenList = 260;
    /**
     * 获取中草药历史处方列表
     */
    public static final int rid_getChinaMedicineHistoryList = 270;
    /**
     * 390 and 400 are declared here beside the other herbal prescription codes, out of numeric
     * order; only the value travels in rid.
     */
    public static final int rid_getChinaMedicineOftenBZList = 390;
    public static final int rid_getChinaMedicineHistoryBZList = 400;
    /**
     * 获取病理结果列表
     */
    public static final int rid_getPathologyResultList = 280;
    /**
     * 获取回退药列表
     */
    public static final int rid_getRecedeDrugList = 290;
    /**
     * 保存回退药列表
     */
    public static final int rid_saveRecedeDrugList = 300;
    /**
     * 保存出院
     */
    public static final int rid_saveLeaveHospital = 310;
    /**
     * 获取出院信息
     */
    public static final int rid_getLeaveHospital = 320;
    /**
     * 获取病房信息
     */
    public static final int rid_wardromm = 340;
    /**
     * 获取查询病人列表
     */
    public static final int rid_getSearchPatientList = 350;
    /**
     * 获取手术列表
     */
    public static final int rid_getOperationList = 360;
    /**
     * 获取输血列表
     */
    public static final int rid_getTransfusionList = 370;

    /**
     * 获取巡检列表
     */
    public static final int rid_getCheckList = 380;

    /**
     * 获取今日护士排班情况
     */
    public static final int rid_getNurseList = 490;
    /**
     * 获取病人列表
     */
    public static final int rid_getNursePatientList = 500;
    /**
     * 获取查询病人列表
     */
    public static final int rid_getQueryNursePatient = 501;
    /**
     * 退出
     */
    // 请求服务器退出
    public static final int rid_requestLogout = 502;
    // 自己本地退出
    public static final int rid_requestExit = 503;
    /**
     *重症医护交班 分页面的参数查询
     */
    public static final int rid_getICUBeanByhistory = 700;

    /**
     * 获取所有病人信息
     */
    public static final int rid_getAllPatientList = 710;

    /**
     * 获取病人的附加信息
     */
    public static final int rid_getNewMessage = 510;

    /**
     * 当日 所有表单数据
     */
    public static final int rid_getDayDetailedList = 430;
    /**
     * 440 follows the 430 daily form list code.
     */
    public static final int rid_getupdatePatientList = 440;

    /**
     * 拐点信息
     */
    public static final int rid_getHospitalInflectionList = 420;
    /**
     * 410 and 420 sit next to each other, one code apart by the usual step of 10.
     */
    public static final int rid_getInflectionList = 410;

    /**
     * 一般护理记录
     */
    public static final int rid_getGeneralNurseRecord = 470;
    /**
     * 480, 481 and 482 are consecutive codes for getting, searching and deleting history.
     */
    public static final int rid_getAllHistory = 480;
    public static final int rid_searchAllHistory = 481;
    public static final int rid_deleteAllHistory = 482;

    /**
     * 入院登记
     */
    public static final int rid_getInHospitalorder = 570;//获取入院登记单的字段
    /**
     * The submit code is the matching get code plus 90: 570 + 90 = 660.
     */
    public static final int rid_submitInHospitalOrder = 660;

    /**
     * 出院登记
     */
    public static final int rid_getOuthospitalorder = 560;//获取出院单登记
    /**
     * Same +90 pattern: 560 + 90 = 650.
     */
    public static final int rid_submitOutHospitalOrder = 650;




    public static final int rid_getAccidentOrder = 590; //获取跌倒
    /**
     * 590 + 90 = 680, pairing with the get code above.
     */
    public static final int rid_submitAccidentOrder = 680;



    public static final int rid_getBradePgblOrder = 580; //获取Brade评估
    /**
     * 580 + 90 = 670, pairing with the get code above.
     */
    public static final int rid_submitBradeOrder = 670;



    /**
     * 330 fills the gap between the 320 and 340 codes.
     */
    public static final int rid_getImage = 330;//获取图片

    /**
     * 交班 生命体征
     */
    public static final int rid_getVitalSignsRecord = 520;
    /**
     * 600 does not follow the +90 pattern from its get code 470.
     */
    public static final int rid_setGeneralNurseRecord = 600;
    /**
     * 520 + 90 = 610, matching the vital signs get code.
     */
    public static final int rid_setVitalSignsRecord = 610;

    /**
     * 交班 转科交接
     */
    public static final int rid_getTurnDepartmentConnectRecord = 530;
    /**
     * 530 + 90 = 620, matching the get code above.
     */
    public static final int rid_setTurnDepartmentConnectRecord = 620;


    /**
     * 交班手术详情
     *
     */
    public static final int rid_setOperationConnectRecord = 641;
    /**
     * The pair keeps the +90 pattern off the usual grid: 551 + 90 = 641.
     */
    public static final int rid_getOperationConnectRecord = 551;

    /**
     * 观察项目
     */
    public static final int rid_getHeatOrder = 690; //获取体温

    /**
     * 740 is the largest code in this class.
     */
    public static final int rid_getPreviewImages = 740;


    /**
     * 保存重症 交班
     */
    public static final int rid_saveICUChangeBean = 701;
    /**
     * 701 to 703 follow the 700 query code for the same group.
     */
    public static final int rid_saveICUDutyBean = 702;
    public static final int rid_saveICURecordBean = 703;

    /**
     * 获取打印机列表
     */
    public static final int rid_getPrinterList = 730;

    /**
     * 720 sits just below the 730 printer list code.
     */
    public static final int rid_print = 720;

    /**
     * 删除中草药常用处方列表
     */
    public static final int rid_deleteChinaMedicine = 251;
    /**
     * 保存中草药常用处方列表
     */
    public static final int rid_saveChinaMedicine = 250;
    /**
     * 更新中草药常用处方列表
     */
    public static final int rid_updateChinaMedicine = 252;
    /**
     * 删除西药常用处方列表
     */
    public static final int rid_deleteWesternMedicine = 211;
    /**
     * 更新西药常用处方列表
     */
    public static final int rid_updateWesternMedicine = 450;
    /**
     * 更新过敏史
     */
    public static final int rid_updateAllergy = 460;

    // 数据相关
    public String fileID;
    /**
     * rid has no initializer, so a new bean carries 0, which is also the code of
     * rid_getChannelList and rid_getNavigationList.
     */
    public int rid;
    public String sessionId;

    public RequestBean()
    {
        super();
        this.fileID = "";
        // Starting at "" rather than null keeps the keys present when serialized, because org.json
        // drops a key put with null.
        this.sessionId = "";
    }

    @Override
    public JSONObject serialize()
    {
        JSONObject jsonObject = super.serialize();
        try
        {
            jsonObject.put("rid", rid);
            jsonObject.put("fileID", fileID);
            jsonObject.put("sessionId", sessionId);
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
        // A missing "rid" reads as 0, the same as the default.
        rid = json.optInt("rid");
        fileID = json.optString("fileID");
        sessionId = json.optString("sessionId");
        return this;
    }
}
