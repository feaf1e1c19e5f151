/*
 * Reduces a reply to one callback flag taken from "data" and echoes it through toJson; the flag
 * has no getter.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackFlagResponse extends Response
{
    /**
     * 是否回调
     */
    private boolean ifCallback;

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
            // When "data" is missing this throws and the catch logs it, so ifCallback keeps its
            // default false, the same value a reply that says false would give.
            JSONObject data = jsonObject.getJSONObject("data");
            this.ifCallback = data.optBoolean("ifCallback");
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
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
