/*
 * Pulls an operate date string from the reply's "data" object, exposes it through a getter, and
 * toJson writes it back flat.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateDateResponse extends Response
{
    private String operateDate;

    public String getOperateDate()
    {
        return operateDate;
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
            // The date is kept as the raw string with no parsing; a missing key gives an empty
            // string, while a missing "data" leaves it null.
            this.operateDate = data.optString("operateDate");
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
            src.put("operateDate", this.operateDate);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
