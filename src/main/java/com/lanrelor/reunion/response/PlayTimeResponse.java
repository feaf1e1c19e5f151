/*
 * Reads play and payment totals from the reply's "data" object: daily and monthly pay amounts,
 * online time, game time and an online date. Getters expose the four ints, and toJson writes all
 * five fields back flat.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayTimeResponse extends Response
{
    /**
     * Kept as the raw string; with no getter, only toJson passes it on.
     */
    private String onlineDate;
    private int    dailyInfullAmount;
    private int    monthInfullAmount;
    private int    onlineTime;
    private int    gameTime;

    public int getDailyInfullAmount()
    {
        return dailyInfullAmount;
    }

    public int getGameTime()
    {
        return gameTime;
    }

    public int getMonthInfullAmount()
    {
        return monthInfullAmount;
    }

    public int getOnlineTime()
    {
        return onlineTime;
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
            // Throws when "data" is missing; the catch logs it and leaves all five fields at null
            // or 0, which reads the same as a reply reporting no time and no spend.
            JSONObject data = jsonObject.getJSONObject("data");
            this.onlineDate=data.optString("onlineDate");
            this.dailyInfullAmount =data.optInt("dailyInfullAmount");
            this.monthInfullAmount =data.optInt("monthInfullAmount");
            // Stored as whatever int the reply sends; no unit conversion happens here.
            this.onlineTime =     data.optInt("onlineTime");
            this.gameTime =data.optInt("gameTime");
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
            src.put("onlineDate", this.onlineDate);
            src.put("dailyInfullAmount", this.dailyInfullAmount);
            src.put("monthInfullAmount", this.monthInfullAmount);
            src.put("onlineTime",         this.onlineTime);
            src.put("gameTime", this.gameTime);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
