/*
 * Extends the pay-order reply with two strings read from the answer's "data" object; toJson writes
 * them after the parent's keys.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a pre-pay (needTrade) order: the pay order plus the app order number the server holds
 * for it and a message.
 */
public class PrePayOrderResponse extends PayOrderResponse
{
    private String appOrderNo;// 开发者订单号
    private String message;

    public String getAppOrderNo()
    {
        return appOrderNo;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public void fromJson(JSONObject jsonObject)
    {
        if(jsonObject == null)
        {
            return;
        }
        // The parent parses first, so its fields are set even if "data" turns out to be missing
        // below.
        super.fromJson(jsonObject);
        try
        {
            // getJSONObject throws when "data" is absent or not an object; the error is logged and
            // both fields stay null. If "data" exists but a key is missing, that field reads as
            // the empty string.
            JSONObject data = jsonObject.getJSONObject("data");
            this.appOrderNo = data.optString("appOrderNo");
            this.message = data.optString("message");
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
            src.put("appOrderNo", this.appOrderNo);
            src.put("message", this.message);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
