/*
 * Keeps ret and msg from a reply. RequestSender creates the subclass and passes the whole answer
 * to fromJson.
 */
package com.lanrelor.reunion.net;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A publisher server reply: {"ret": int, "msg": String, "data": {...}}. ret 0 is success. The
 * response classes (all extending base.Response) read their own fields from "data".
 */
public class Response {

    private int ret;
    private String msg;

    public void fromJson(JSONObject jsonObject) {
        // A null answer leaves the field defaults: ret 0 and msg null, not -1.
        if (jsonObject == null) {
            return;
        }
        // A missing ret reads as -1 and a missing msg as the empty string.
        this.ret = jsonObject.optInt("ret", -1);
        this.msg = jsonObject.optString("msg");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
