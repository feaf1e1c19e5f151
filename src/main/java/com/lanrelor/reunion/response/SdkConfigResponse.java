/*
 * Holds the SDK configuration sent in the reply: an agreement version, URLs for the user, privacy,
 * share, child protection, personal info and account deletion pages, an ad config array, an ad
 * report flag and three OAID certificate strings. fromJson reads them all from "data", and each
 * has a getter. toJson writes them back flat, but two go under different names than fromJson
 * reads, so its output does not feed back into fromJson unchanged.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigResponse extends Response
{
    private String agreementVersion;
    private String userAgreementUrl;
    private String privacyAgreementUrl;
    private String shareSdkUrl;
    private String childProtectUrl;
    private String personalInfoUrl;
    private String accountDeleteUrl;
    /**
     * Null when the reply has no array under adConfigs; the getter then returns null, and toJson
     * leaves the key out, since put removes a key whose value is null.
     */
    private JSONArray adConfigs;
    /**
     * An int flag; a missing key gives 0.
     */
    private int adReportByDeviceFlag;
    private String oaidCertificateName;
    private String oaidCertificateUrl;
    private String oaidCertificateInfo;

    public String getOaidCertificateName() {
        return oaidCertificateName;
    }

    public String getOaidCertificateUrl() {
        return oaidCertificateUrl;
    }

    public String getOaidCertificateInfo() {
        return oaidCertificateInfo;
    }

    public String getAccountDeleteUrl() {
        return accountDeleteUrl;
    }

    public String getPersonalInfoUrl() {
        return personalInfoUrl;
    }

    public JSONArray getAdConfigs() { return adConfigs; }

    public int getAdReportByDeviceFlag() { return  adReportByDeviceFlag; }

    public String getUserAgreementUrl()
    {
        return userAgreementUrl;
    }

    public String getAgreementVersion()
    {
        return agreementVersion;
    }

    public String getChildProtectUrl()
    {
        return childProtectUrl;
    }

    public String getPrivacyAgreementUrl()
    {
        return privacyAgreementUrl;
    }

    public String getShareSdkUrl()
    {
        return shareSdkUrl;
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
            // A missing "data" throws here before any field is set; the catch logs it and every
            // getter keeps returning null or 0.
            JSONObject data = jsonObject.getJSONObject("data");
            // The certificate fields are plain strings copied as sent; nothing here checks or
            // decodes them.
            this.oaidCertificateName=data.optString("oaidCertificateName");
            this.oaidCertificateUrl=data.optString("oaidCertificateUrl");
            this.oaidCertificateInfo=data.optString("oaidCertificateInfo");

            this.agreementVersion = data.optString("agreementVersion");
            this.userAgreementUrl = data.optString("userAgreementUrl");
            this.privacyAgreementUrl = data.optString("privacyAgreementUrl");
            this.shareSdkUrl = data.optString("shareSdkUrl");
            this.childProtectUrl = data.optString("childProtectUrl");
            this.personalInfoUrl = data.optString("personalInfoUrl");
            this.accountDeleteUrl = data.optString("accountDeleteUrl");
            this.adConfigs = data.optJSONArray("adConfigs");
            this.adReportByDeviceFlag = data.optInt("adReportByDeviceFlag");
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
            src.put("oaidCertificateName",this.oaidCertificateName);
            src.put("oaidCertificateUrl",this.oaidCertificateUrl);
            src.put("oaidCertificateInfo",this.oaidCertificateInfo);

            src.put("agreementVersion", this.agreementVersion);
            // Written under "agreement", not userAgreementUrl, so a reader of this JSON must use
            // that key.
            src.put("agreement", this.userAgreementUrl);
            // Likewise the privacy URL goes out under "policy" rather than privacyAgreementUrl.
            src.put("policy", this.privacyAgreementUrl);
            src.put("shareSdkUrl", this.shareSdkUrl);
            src.put("childProtectUrl", this.childProtectUrl);
            src.put("personalInfoUrl", this.personalInfoUrl);
            src.put("accountDeleteUrl", this.accountDeleteUrl);
            src.put("adConfigs", this.adConfigs);
            src.put("adReportByDeviceFlag",this.adReportByDeviceFlag);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
