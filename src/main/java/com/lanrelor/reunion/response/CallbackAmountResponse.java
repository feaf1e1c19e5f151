/*
 * Holds whether a callback applies and its amount, read from "data" by fromJson and written flat
 * by toJson. Neither field has a getter, so toJson is the only way they leave the object.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackAmountResponse extends Response
{
    private boolean ifCallback;
    private int     callbackAmount;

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
            // A missing ifCallback reads as false and a missing callbackAmount as 0, so an absent
            // flag looks the same as an explicit no.
            this.ifCallback = data.optBoolean("ifCallback");
            this.callbackAmount = data.optInt("callbackAmount");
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
            src.put("ifCallback", this.ifCallback);
            src.put("callbackAmount", this.callbackAmount);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
