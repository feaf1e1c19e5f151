/*
 * Turns a JSON reply of the form {code, message, data:[...]} into a Response whose DataList holds
 * one CallbackInfo per element of data. Any missing or mistyped key, in the root or in any single
 * item, throws inside the try, and parse then returns null instead of a partial result.
 */
package com.lanrelor.orion.hx.parser;

import com.lanrelor.orion.hx.response.CallbackInfo;
import com.lanrelor.orion.hx.response.DataList;
import com.lanrelor.orion.hx.response.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    public static Response parse(String json) {
        Response response = null;
        try {
            JSONObject root = new JSONObject(json);
            response = new Response();
            response.setCode(root.getInt("code"));
            response.setMessage(root.getString("message"));
            DataList data = new DataList();

            // 解析 data 数组
            JSONArray dataArray = root.getJSONArray("data");

            // An empty data array yields a Response with an empty, non-null item list.
            List<CallbackInfo> items = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item  = dataArray.getJSONObject(i);
                CallbackInfo info = new CallbackInfo();
                // Each item must carry all eight keys. getInt and getString throw on a missing
                // key, and getInt also throws on a value that can't be read as a number.
                info.setDataId(item.getInt("dataId"));
                info.setCallbackEventId(item.getString("callbackEventId"));
                info.setAppId(item.getString("appId"));
                info.setMediaId(item.getInt("mediaId"));
                info.setDeviceId(item.getString("deviceId"));
                info.setChannelId(item.getInt("channelId"));
                info.setCallbackEventName(item.getString("callbackEventName"));
                info.setCallbackContext(item.getString("callbackContext"));
                items.add(info);
            }
            data.setItems(items);
            response.setData(data);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return  response;
    }
}
