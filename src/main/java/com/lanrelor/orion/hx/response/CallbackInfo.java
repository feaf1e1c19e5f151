/*
 * Holds the data id, media id, callback event name and callback context that ResponseParser reads
 * from one item of a server reply; these four values are what its getters return.
 */
package com.lanrelor.orion.hx.response;

public class CallbackInfo {

    /**
     * Stays 0 until setDataId is called, so an instance that was never filled reads as data id 0.
     */
    private int dataId;

    private int mediaId;

    private String callbackEventName;

    private String callbackContext;

    public String getCallbackContext() {
        return callbackContext;
    }

    public void setChannelId(int channelId) {
    }

    public void setAppId(String appId) {

    }

    public String getCallbackEventName() {
        return callbackEventName;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setCallbackContext(String callbackContext) {
        this.callbackContext = callbackContext;
    }

    public int getDataId() {
        return dataId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setCallbackEventId(String callbackEventId) {

    }

    public int getMediaId() {
        return mediaId;
    }

    public void setCallbackEventName(String callbackEventName) {
        this.callbackEventName = callbackEventName;
    }

    public void setDeviceId(String deviceId) {

    }
}
