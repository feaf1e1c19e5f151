/*
 * Reads the transfer-source app id, device id, channel id and callback parameter from the reply's
 * "data" object. toJson writes them back flat and toString prints them; with no getters, those two
 * methods are the only readers.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaClickIdResponse extends Response
{
    private String transSourceAppid;
    private String transSourceDeviceUniqueId;
    private int    transSourceChannelId;
    private String transMediaCallbackParam;

    @Override
    public void fromJson(JSONObject json)
    {
        if(json==null)
        {
            return;
        }
        super.fromJson(json);
        // A reply with no "data" object returns here without error, leaving every field null or 0
        // instead of the empty strings and 0 the reads below would give.
        JSONObject data = json.optJSONObject("data");
        if(data==null)
        {
            return;
        }
        this.transSourceAppid=data.optString("transSourceAppid");
        this.transSourceDeviceUniqueId=data.optString("transSourceDeviceUniqueId");
        this.transSourceChannelId=data.optInt("transSourceChannelId");
        this.transMediaCallbackParam=data.optString("transMediaCallbackParam");
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject src = super.toJson();
        try
        {
            src.put("transSourceAppid",          this.transSourceAppid);
            src.put("transSourceDeviceUniqueId", this.transSourceDeviceUniqueId);
            src.put("transSourceChannelId",      this.transSourceChannelId);
            src.put("transMediaCallbackParam",   this.transMediaCallbackParam);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }

    @Override
    public String toString()
    {
        // The label printed is QueryEventMediaClickIdResponse, which is the name to search for in
        // logs.
        return "QueryEventMediaClickIdResponse{" +
               "transSourceAppid='" + transSourceAppid + '\'' +
               ", transSourceDeviceUniqueId='" + transSourceDeviceUniqueId + '\'' +
               ", transSourceChannelId=" + transSourceChannelId +
               ", transMediaCallbackParam='" + transMediaCallbackParam + '\'' +
               '}';
    }
}
