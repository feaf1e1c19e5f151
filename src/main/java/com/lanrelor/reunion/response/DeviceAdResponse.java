/*
 * Captures a device id and an ad id from the reply's "data" object, and toJson writes them back
 * flat; with no getters, toJson is the only reader of both fields.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAdResponse extends Response {

    private String deviceId; //deviceId
    private int adId; //广告id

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
            this.deviceId = data.optString("deviceId");
            // A missing adId gives 0 and a missing deviceId an empty string, so absent values
            // cannot be told apart from sent ones.
            this.adId = data.optInt("adId");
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
            src.put("deviceId", this.deviceId);
            src.put("adId", this.adId);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }

}
