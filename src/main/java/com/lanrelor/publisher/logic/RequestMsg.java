/*
 * Holds the fields of one SDK request, signs them and serializes them either as a built binary
 * message or as JSON. Callers fill the fields through setters, then call generateTimestamp before
 * generateSign because the timestamp is part of the signed input. generateSign must run before
 * toByteData or toJsonObject, since both embed the stored sign and any later setter call leaves it
 * stale. The two outputs treat nulls differently: toByteData dereferences baseMsg and funcMsg
 * directly, while toJsonObject puts an empty object in their place.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.c.b;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.logic.core.BaseMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SignUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMsg {

    /** 消息类型 */
    private int msgType;
    /** 游戏id */
    private String appId;
    /** 渠道id */
    private int channelId;
    /** 二级渠道id */
    private int secondaryChannelId;
    /** 用户openId */
    private String openId;
    /** 用户openToken */
    private String openToken;
    /** 游戏版本号 */
    private String appVersion;
    /** 联运SDK版本号 */
    private String reunionSdkVersion;
    /** 渠道SDK版本号 */
    private String channelSdkVersion;
    /** 消息验签token */
    private String sign;
    /** 消息时间 */
    private long timestamp;
    /** cp id */
    private int cpChannelId;
    /** 包名 */
    private String pckName;
    /** 包签名 */
    private String pckSignature;
    private FuncMsg funcMsg;
    private BaseMsg baseMsg;

    /**
     * cpChannelId and pckSignature are pre-filled here, so callers need not set them. pckSignature
     * is signed, so overriding it with the setter must happen before generateSign.
     */
    public RequestMsg() {
        cpChannelId = AppInfoHelper.getCpChannelId();
        pckSignature = AppInfoHelper.c();
    }

    /**
     * Copies each field into the builder from b.b_2.K(). Only openId and openToken get null
     * replaced by "", while the other strings are passed as they are. baseMsg and funcMsg must be
     * non-null or this throws a NullPointerException.
     */
    private b.b_2 generateProtoMsg() {
        b.b_2.b_3 builder = b.b_2.K();
        builder.c(msgType);
        builder.a(appId);
        builder.a(channelId);
        // The int is sent as decimal text, e.g. 12 becomes "12".
        builder.j(String.valueOf(secondaryChannelId));
        builder.e(openId == null ? "" : openId);
        builder.f(openToken == null ? "" : openToken);
        builder.b(appVersion);
        builder.i(reunionSdkVersion);
        builder.c(channelSdkVersion);
        builder.a(timestamp);
        builder.h(pckSignature);
        builder.k(sign);
        // The nested base message goes in built form, while funcMsg goes as its JSON string.
        builder.b(baseMsg.generateProtoMsg());
        builder.d(funcMsg.toJSONString());
        builder.b(cpChannelId);
        builder.g(pckName);
        return builder.build();
    }

    /**
     * A TreeMap sorts keys by natural string order, so the signed input is ordered by name rather
     * than by put order, e.g. "appId", "appVersion", "channelId". cpChannelId, baseMsg and sign
     * itself are not included in the signed map.
     */
    public void generateSign() {
        Map<String, Object> signMap = new TreeMap<>();
        signMap.put("msgType",msgType);
        signMap.put("appId",appId);
        signMap.put("channelId",channelId);
        signMap.put("secondaryChannelId",secondaryChannelId);
        signMap.put("openId",openId);
        signMap.put("openToken",openToken);
        signMap.put("appVersion",appVersion);
        signMap.put("reunionSdkVersion",reunionSdkVersion);
        signMap.put("channelSdkVersion",channelSdkVersion);
        signMap.put("timestamp",timestamp);
        signMap.put("pckName",pckName);
        signMap.put("pckSignature",pckSignature);
        if (funcMsg!=null){
            // putAll replaces any entry with the same key, so a funcMsg sign parameter named like
            // a header field, e.g. "timestamp", overrides the header value.
            signMap.putAll(funcMsg.getSignParams());
        }
        // Replaces any earlier sign, so calling this again after changing a field re-signs the new
        // values.
        sign = SignUtil.generateSign(signMap, SDKConfig.c);
    }

    public void generateTimestamp() {
        // Epoch milliseconds. This must be set before generateSign, because the timestamp is
        // signed.
        timestamp = System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public BaseMsg getBaseMsg() {
        return baseMsg;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public int getCpChannelId() {
        return cpChannelId;
    }

    public FuncMsg getFuncMsg() {
        return funcMsg;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getPckName() {
        return pckName;
    }

    public String getPckSignature() {
        return pckSignature;
    }

    public String getReunionSdkVersion() {
        return reunionSdkVersion;
    }

    public int getSecondaryChannelId() {
        return secondaryChannelId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBaseMsg(BaseMsg baseMsg) {
        this.baseMsg = baseMsg;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public void setCpChannelId(int cpChannelId) {
        this.cpChannelId = cpChannelId;
    }

    public void setFuncMsg(FuncMsg funcMsg) {
        this.funcMsg = funcMsg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setPckName(String pckName) {
        this.pckName = pckName;
    }

    public void setPckSignature(String pckSignature) {
        this.pckSignature = pckSignature;
    }

    public void setReunionSdkVersion(String reunionSdkVersion) {
        this.reunionSdkVersion = reunionSdkVersion;
    }

    public void setSecondaryChannelId(int secondaryChannelId) {
        this.secondaryChannelId = secondaryChannelId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] toByteData() {
        // Throws a NullPointerException if baseMsg or funcMsg is unset, unlike the JSON form.
        return generateProtoMsg().toByteArray();
    }

    /**
     * Several optional strings become "" and missing nested messages become {}. appId, pckName,
     * pckSignature and sign are put as is, and org.json drops a key whose value is null, so those
     * keys are absent when unset.
     */
    public JSONObject toJsonObject() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("msgType", msgType)
                    .put("appId", appId)
                    .put("channelId", channelId)
                    .put("secondaryChannelId", secondaryChannelId)
                    .put("openId", openId == null ? "" : openId)
                    .put("openToken", openToken == null ? "" : openToken)
                    .put("appVersion", appVersion == null ? "" : appVersion)
                    .put("reunionSdkVersion", reunionSdkVersion == null ? "" : reunionSdkVersion)
                    .put("channelSdkVersion", channelSdkVersion == null ? "" : channelSdkVersion)
                    .put("baseMsg", baseMsg == null ? new JSONObject() : baseMsg.toJsonObject())
                    .put("funcMsg", funcMsg == null ? new JSONObject() : funcMsg.toJsonObject())
                    .put("cpChannelId", cpChannelId)
                    .put("timestamp", timestamp)
                    .put("pckName", pckName)
                    .put("pckSignature", pckSignature)
                    .put("sign", getSign());
        } catch (JSONException e) {
            // The put chain stops at the failing call, so the returned object lacks every field
            // after that point.
            PublishLog.printStackTrace(e);
        }
        return jObj;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }
}
