/*
 * Reads a main-package update reply from "data": the newest package address, which has a getter,
 * plus apcId and subChannelId, which only toJson reads back out.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 主包更新
 */
public class PackageUpdateResponse extends Response
{

    private int apcId;
    /**
     * Read with optString, so a number sent here becomes its text form and a missing key gives an
     * empty string.
     */
    private String subChannelId;
    private String newestPckAddress;// 最新包地址

    public String getNewestPckAddress()
    {
        return newestPckAddress;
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
            JSONObject data = jsonObject.getJSONObject("data");
            this.apcId = data.optInt("apcId");
            this.subChannelId = data.optString("subChannelId");
            // An empty address means the key was missing, while null means fromJson never ran or
            // found no "data" object.
            this.newestPckAddress = data.optString("newestPckAddress");
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject src = super.toJson();
        try
        {
            src.put("apcId", this.apcId);
            src.put("subChannelId", this.subChannelId);
            src.put("newestPckAddress", this.newestPckAddress);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
