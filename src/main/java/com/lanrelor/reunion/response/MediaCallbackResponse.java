/*
 * Parses a media callback reply. fromJson reads the ifCallback flag from "data" and, only when it
 * is true, takes the raw callbackEventList array and turns each entry into a MediaCallbackEvent
 * through parseCallbackEventList. Both the raw array and the parsed list are kept: toJson writes
 * back the raw array, and toString shows the parsed list.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.core.bean.MediaCallbackEvent;
import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCallbackResponse extends Response
{
    private boolean             ifCallback;
    private JSONArray           callbackEventList;
    private List<MediaCallbackEvent> mediaCallbackEvents;

    /**
     * A null or empty array is logged and leaves mediaCallbackEvents null rather than empty, so
     * callers of getMediaCallbackEvents must check for null.
     */
    private void parseCallbackEventList()
    {
        if(null == callbackEventList||callbackEventList.length() == 0)
        {
            ReunionLog.error("parseCallbackEventList fail, callbackEventList is not exists !");
            return;
        }
        this.mediaCallbackEvents=new ArrayList<>();
        for(int i=0; i<callbackEventList.length(); i++)
        {
            // optJSONObject gives null for an entry that is not an object, and any null that parse
            // returns is dropped, so three entries with one bad one yield a list of two.
            MediaCallbackEvent mediaCallbackEvent=MediaCallbackEvent.parse(callbackEventList.optJSONObject(i));
            if(null!=mediaCallbackEvent)
            {
                mediaCallbackEvents.add(mediaCallbackEvent);
            }
        }
    }

    @Override
    public void fromJson(JSONObject json)
    {
        if(json==null)
        {
            return;
        }
        super.fromJson(json);
        // optJSONObject returns null instead of throwing, so no try block is needed; a reply
        // without "data" leaves ifCallback and both lists as they were.
        JSONObject data = json.optJSONObject("data");
        if(data==null)
        {
            return;
        }
        ifCallback= data.optBoolean("ifCallback");
        if(ifCallback)
        {
            this.callbackEventList=data.optJSONArray("callbackEventList");
            parseCallbackEventList();
        }
    }

    public JSONArray getCallbackEventList()
    {
        return callbackEventList;
    }

    public List<MediaCallbackEvent> getMediaCallbackEvents()
    {
        return mediaCallbackEvents;
    }

    public boolean getIfCallback()
    {
        return ifCallback;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject src = super.toJson();
        try
        {
            src.put("ifCallback", this.ifCallback);
            src.put("callbackEventList", this.callbackEventList);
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
        return "QueryEventMediaCallbackResponse{" +
                "ifCallback=" + ifCallback +
                ", mediaCallbackEventList=" + mediaCallbackEvents +
                '}';
    }
}
