/*
 * Holds the five fields of a message of type 317 and exposes them two ways. One is a key-sorted
 * map of signing parameters. The other adds the fields to the JSON object built by the parent
 * FuncMsg.
 */
package com.lanrelor.publisher.msg;

import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@FuncMsgType(msgType = 317)
public class ThirdAuthMsg extends FuncMsg {

    private int apcId;

    private String deviceId; //设备id

    private String deviceType; //设备类型

    private int orderAmount; // 订单金额

    private int saleType;

    public ThirdAuthMsg(int apcId, String deviceId, String deviceType, int orderAmount, int saleType) {
        this.apcId = apcId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.orderAmount = orderAmount;
        this.saleType = saleType;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // A TreeMap keeps keys in natural string order, so iterating the signing parameters gives
        // the same order whatever the insertion order: apcId, deviceId, deviceType, orderAmount,
        // saleType.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("apcId", apcId);
        signParams.put("deviceId", deviceId);
        signParams.put("deviceType", deviceType);
        signParams.put("orderAmount", orderAmount);
        signParams.put("saleType", saleType);

        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // The parent's JSON object is extended in place, so fields it sets stay alongside these
        // five.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("orderAmount", orderAmount);
            jsonObject.put("saleType", saleType);
        } catch (JSONException e) {
            // A JSONException is only logged, and the object is still returned. It may lack the
            // fields from the failing put onward.
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
