/*
 * Reads an auth code and a user status from the reply's "data" object, and toJson writes them back
 * flat; a missing "data" is logged and leaves them at null and 0.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse extends Response
{
    private String authCode;
    private int    userStatus;

    public String getAuthCode()
    {
        return authCode;
    }

    public int getUserStatus()
    {
        return userStatus;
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
            // Only this lookup can throw; optString and optInt fall back to an empty string and 0
            // for missing keys instead.
            JSONObject data = jsonObject.getJSONObject("data");
            this.authCode = data.optString("authCode");
            this.userStatus = data.optInt("userStatus");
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
            src.put("authCode", this.authCode);
            src.put("userStatus", this.userStatus);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
