/*
 * Parses a transfer callback reply: fromJson takes the callbackEvents array from "data" and turns
 * each entry into a TransCallbackEvent through parseCallbackEventList. No flag gates the parse, so
 * the array is read whenever "data" exists. toJson writes back only the raw array.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.core.bean.TransCallbackEvent;
import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransCallbackResponse extends Response
{
    // 转换列表
    private JSONArray callbackEvents;
    // 转化对象
    private List<TransCallbackEvent>  transCallbackEvents;


    /**
     * A null or empty array is logged as an error and leaves transCallbackEvents null, not an
     * empty list.
     */
    private void parseCallbackEventList()
    {
        if(null == callbackEvents||callbackEvents.length() == 0)
        {
            ReunionLog.error("parseCallbackEventList fail, callbackEvents is not exists !");
            return;
        }
        this.transCallbackEvents=new ArrayList<>();
        for(int i=0; i<callbackEvents.length(); i++)
        {
            // Entries that are not objects, or that parse turns into null, are skipped, so the
            // list can be shorter than the array.
            TransCallbackEvent transCallbackEvent=TransCallbackEvent.parse(callbackEvents.optJSONObject(i));
            if(null!=transCallbackEvent)
            {
                transCallbackEvents.add(transCallbackEvent);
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
        JSONObject data = json.optJSONObject("data");
        if(data==null)
        {
            return;
        }
        this.callbackEvents=data.optJSONArray("callbackEvents");
        parseCallbackEventList();
    }

    public JSONArray getCallbackEvents()
    {
        return callbackEvents;
    }

    public List<TransCallbackEvent> getTransCallbackEvents()
    {
        return transCallbackEvents;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject src = super.toJson();
        try
        {
            src.put("callbackEvents", this.callbackEvents);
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
        // The parsed list is printed under the label mediaCallbackEventList.
        return "QueryEventTransCallbackResponse{" +
               "callbackEvents=" + callbackEvents +
               ", mediaCallbackEventList=" + transCallbackEvents +
               '}';
    }
}
