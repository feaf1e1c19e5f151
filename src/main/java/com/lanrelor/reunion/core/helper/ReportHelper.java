/*
 * Builds the parameters of a cpUserId binding and sends them as the SDK event
 * #reunionSetLoginCpUserId through OrionHelper.reportEvent.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports of the SDK's own account steps.
 */
public class ReportHelper {

    /**
     * The game bound cpUserId to the signed-in user; reportType 0 from login, 1 from register.
     */
    public static void reportSetLoginCpUserId(int cpUserId, String appId, int reportType, long createTime, long loginTime) {
        JSONObject params = new JSONObject();
        // A failed put is only logged. The event is still sent with the keys added so far, and the
        // caller is not told.
        try {
            params.put("cpUserId", cpUserId);
            params.put("appId", appId);
            params.put("reportType", reportType);
            params.put("createTime", createTime);
            params.put("loginTime", loginTime);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        OrionHelper.reportEvent("SetLoginCpUserId", params);
    }
}
