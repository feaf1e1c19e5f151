/*
 * Reads two integer flags, gray-user status and whether checking is on, from the reply's "data"
 * object and exposes them through getters and toJson. Both are plain ints, not booleans, and they
 * stay 0 until fromJson finds a "data" object.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GrayCheckResponse extends Response
{

    // 是否灰度用户
    private int ifGray;
    // 是否开启检查
    private int ifCheck;

    public int getIfCheck()
    {
        return ifCheck;
    }

    public int getIfGray()
    {
        return ifGray;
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
            // optInt gives 0 for a missing key and truncates a fractional number, so 1.0 reads as
            // 1 and an absent flag reads as 0.
            this.ifGray = data.optInt("ifGray");
            this.ifCheck = data.optInt("ifCheck");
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
            src.put("ifGray", this.ifGray);
            src.put("ifCheck", this.ifCheck);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
