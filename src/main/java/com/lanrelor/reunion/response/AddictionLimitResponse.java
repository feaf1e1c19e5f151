/*
 * Parses an anti-addiction limit reply from the nested "data" object into fields, and toJson
 * writes them back out flat. Until fromJson runs, the ints are 0 and the strings null. Only the
 * amount limits and the once and month messages have getters; the other fields leave the class
 * only through toJson.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddictionLimitResponse extends Response
{
    /**
     * Stays null when the reply has no array under nextStepList; toJson then drops the key, since
     * org.json put removes a key whose value is null.
     */
    private JSONArray nextStepList;
    // 允许在线分钟数
    private int allowOnlineMinute;
    // 允许充值金额
    private int allowInfullAmount;
    // 单次允许充值金额
    private int allowInfullAmountOnce;
    // 年龄
    private int age;
    // 防沉迷提示
    private String addictLimitMsg;
    // 单次防沉迷提示
    private String addictLimitMsgOnce;
    // 月度防沉迷提示
    private String addictLimitMsgMonth;
    private String openId;

    public String getAddictLimitMsgMonth()
    {
        return addictLimitMsgMonth;
    }

    public String getAddictLimitMsgOnce()
    {
        return addictLimitMsgOnce;
    }

    public int getAllowInfullAmount()
    {
        return allowInfullAmount;
    }

    public int getAllowInfullAmountOnce()
    {
        return allowInfullAmountOnce;
    }

    @Override
    public void fromJson(JSONObject jsonObject)
    {
        if(jsonObject == null)
        {
            return;
        }
        super.fromJson(jsonObject);
        try
        {
            // getJSONObject throws when "data" is absent or not an object, so the catch below runs
            // before any field is set and every field keeps its prior value.
            JSONObject data = jsonObject.getJSONObject("data");
            this.nextStepList = data.optJSONArray("nextStepList");
            this.allowOnlineMinute = data.optInt("allowOnlineMinute");
            this.allowInfullAmount = data.optInt("allowInfullAmount");
            this.allowInfullAmountOnce = data.optInt("allowInfullAmountOnce");
            this.age = data.optInt("age");
            this.addictLimitMsg = data.optString("addictLimitMsg");
            this.addictLimitMsgOnce =data.optString("addictLimitMsgOnce");
            this.addictLimitMsgMonth =data.optString("addictLimitMsgMonth");
            // The other strings read a missing key as an empty string, but openId reads it as
            // null, so toJson then leaves the key out.
            this.openId = data.optString("openId", null);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
    }

    @Override
    public JSONObject toJson()
    {
        // Fields are added at the top level, beside whatever super.toJson holds, not under "data",
        // so this output is not the shape fromJson reads.
        JSONObject src = super.toJson();
        try
        {
            src.put("nextStepList", this.nextStepList);
            src.put("allowOnlineMinute", this.allowOnlineMinute);
            src.put("allowInfullAmount", this.allowInfullAmount);
            src.put("allowInfullAmountOnce", this.allowInfullAmountOnce);
            src.put("age", this.age);
            src.put("addictLimitMsg", this.addictLimitMsg);
            src.put("addictLimitMsgOnce",this.addictLimitMsgOnce);
            src.put("addictLimitMsgMonth",this.addictLimitMsgMonth);
            src.put("openId", this.openId);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
