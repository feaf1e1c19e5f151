/*
 * Gathers device identifiers, hardware details and risk flags for each event and converts them to
 * JSON and to the protobuf message. init takes the identifiers and reads the model and user agent
 * itself, and the setters fill in the rest. fromProto restores every serialized field without
 * calling init. The public fields can be changed directly, while the private ones change only
 * through the setters.
 */
package com.lanrelor.orion.hx.event;

import android.os.Build;

import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device section of every event. OrionSdk builds it once per session; only the network type is
 * refreshed per event. The public fields are read directly by OrionDeviceHelper. imei2, hookState
 * and rootState have no source and keep their defaults.
 */
public class EventDeviceData {
    public String clientId;
    public String oaid;
    public String imei1;
    public String imei2;
    public String mac;
    public String androidId;
    public String brand;
    public String osVersion;
    public String model;
    public String userAgent;
    public int emulator;
    public int adbState;
    public int hookState;
    public int rootState;
    public int networkType;

    /**
     * Outside code sees these private fields only through toJson and toProto.
     */
    private String serialNumber;
    private int platform;
    private String manufacturer;
    private String screenResolution;
    private int proxy;
    private int vpn;
    /**
     * firstStart, like the other int fields, is 0 until set and is then written as 0.
     */
    private int firstStart;

    /**
     * deviceId is the client id. The model and user agent are read here, as nothing else supplies
     * them.
     */
    public EventDeviceData init(String deviceId, String oaid, String imei, String macAddress, String androidId,
                                String serialNumber) {
        this.clientId = deviceId;
        this.oaid = oaid;
        this.imei1 = imei;
        this.mac = macAddress;
        this.androidId = androidId;
        this.serialNumber = serialNumber;
        // Read from the running device at init time; an object made by fromProto keeps the stored
        // model instead.
        this.model = Build.MODEL;
        // The http.agent system property can be absent, giving null; the key is then left out of
        // toJson and sent as "" by toProto.
        this.userAgent = System.getProperty("http.agent");
        // Returns this, so construction and init fit in one expression.
        return this;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    // usbDebug is the adb state.
    public void setRiskFlags(int emulator, int proxy, int vpn, int usbDebug) {
        this.emulator = emulator;
        this.proxy = proxy;
        this.vpn = vpn;
        // fromProto passes getAdbState() in this fourth slot, so the stored value lands back in
        // adbState.
        this.adbState = usbDebug;
    }

    public void setFirstStart(int firstStart) {
        this.firstStart = firstStart;
    }

    /**
     * Gives the last value set, or 0 when none was ever set.
     */
    public int getNetworkType() {
        return this.networkType;
    }

    /**
     * Overwritten for each event, so JSON and protobuf built afterwards carry the latest value.
     */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key whose value is null, so any unset string here, such as oaid,
            // is absent from the output rather than null.
            json.put("clientId", this.clientId);
            json.put("oaid", this.oaid);
            json.put("imei1", this.imei1);
            json.put("mac", this.mac);
            json.put("androidId", this.androidId);
            json.put("serialNumber", this.serialNumber);
            json.put("platform", this.platform);
            json.put("brand", this.brand);
            json.put("manufacturer", this.manufacturer);
            json.put("osVersion", this.osVersion);
            json.put("screenResolution", this.screenResolution);
            json.put("emulator", this.emulator);
            json.put("proxy", this.proxy);
            json.put("vpn", this.vpn);
            json.put("adbState", this.adbState);
            json.put("firstStart", this.firstStart);
            // networkType reflects the last setNetworkType call, not the value at init.
            json.put("networkType", this.networkType);
            json.put("model", this.model);
            json.put("userAgent", this.userAgent);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return json;
    }

    // Protobuf string setters reject null, so an unset string goes out as "".
    public EventMsg.ProtoDeviceData toProto() {
        // Covers the same nineteen fields as toJson, in the same order.
        return EventMsg.ProtoDeviceData.newBuilder()
                .setClientId(Objects.toString(this.clientId, ""))
                .setOaid(Objects.toString(this.oaid, ""))
                .setImei1(Objects.toString(this.imei1, ""))
                .setMac(Objects.toString(this.mac, ""))
                .setAndroidId(Objects.toString(this.androidId, ""))
                .setSerialNumber(Objects.toString(this.serialNumber, ""))
                .setPlatform(this.platform)
                .setBrand(Objects.toString(this.brand, ""))
                .setManufacturer(Objects.toString(this.manufacturer, ""))
                .setOsVersion(Objects.toString(this.osVersion, ""))
                .setScreenResolution(Objects.toString(this.screenResolution, ""))
                .setEmulator(this.emulator)
                .setProxy(this.proxy)
                .setVpn(this.vpn)
                .setAdbState(this.adbState)
                .setFirstStart(this.firstStart)
                .setNetworkType(this.networkType)
                .setModel(Objects.toString(this.model, ""))
                .setUserAgent(Objects.toString(this.userAgent, ""))
                .build();
    }

    public static EventDeviceData fromProto(EventMsg.ProtoDeviceData proto) {
        // Fields are assigned one by one instead of through init, so nothing is re-read from the
        // device, and strings come back as "" where toProto sent null.
        EventDeviceData data = new EventDeviceData();
        data.clientId = proto.getClientId();
        data.oaid = proto.getOaid();
        data.imei1 = proto.getImei1();
        data.mac = proto.getMac();
        data.androidId = proto.getAndroidId();
        data.serialNumber = proto.getSerialNumber();
        data.platform = proto.getPlatform();
        data.brand = proto.getBrand();
        data.manufacturer = proto.getManufacturer();
        data.osVersion = proto.getOsVersion();
        data.screenResolution = proto.getScreenResolution();
        data.setRiskFlags(proto.getEmulator(), proto.getProxy(), proto.getVpn(), proto.getAdbState());
        data.firstStart = proto.getFirstStart();
        data.networkType = proto.getNetworkType();
        data.model = proto.getModel();
        data.userAgent = proto.getUserAgent();
        return data;
    }
}
