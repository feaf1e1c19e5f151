/*
 * Builds JSON property objects for SDK events and passes them to OrionAPI. Every SDK event goes
 * through reportEvent(String, JSONObject), which adds the #reunion prefix and stamps the current
 * time. The pay-step and failure reports only assemble parameters before that call. Role reports
 * instead pick among OrionAPI's role methods by RoleEvent. Custom events wait in a shared list
 * until reportCachedCustomEvents drains it.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.core.constant.EventType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own events and role events, sent through OrionAPI. The SDK's own events are custom
 * events named "#reunion" + name.
 */
public class OrionHelper {

    /**
     * Custom events the game reported before the SDK was inited; reportCachedCustomEvents sends
     * them.
     */
    private static final List<Object[]> cachedCustomEvents = new ArrayList<Object[]>();

    public static void reportEvent(String eventName, JSONObject params) {
        // The time is taken at this call, not when the event happened. For example, the name
        // InfullSuccess is sent as #reunionInfullSuccess.
        OrionAPI.reportCustomEvent(String.format("#reunion%s", eventName), System.currentTimeMillis(), params);
    }

    /**
     * A pay step of an order (InfullSuccess, InfullDeal, InfullFail, InfullCancel).
     */
    public static void reportEvent(String eventName, int infullType, String appOrderNo, String productType,
                                   String productName, String productId, int count, int amount, int currencyType,
                                   String prePage, int resultCode, int failReasonType, String failReason) {
        // If a put fails, the failure is logged and the event is still sent with whatever keys
        // were added before it.
        JSONObject params = new JSONObject();
        try {
            params.put("infullType", infullType);
            params.put("appOrderNo", appOrderNo);
            params.put("productType", productType);
            params.put("productName", productName);
            params.put("productId", productId);
            params.put("count", count);
            params.put("amount", amount);
            params.put("currencyType", currencyType);
            params.put("prePage", prePage);
            params.put("resultCode", resultCode);
            // Key names come from EventType, so FailReasonType is sent as failReasonType.
            params.put(EventType.resolveKey("FailReasonType"), failReasonType);
            // failReason is left out when blank, whereas failReasonType is always sent.
            if (CommonUtil.isNotBlank(failReason)) {
                params.put(EventType.resolveKey("FailReason"), failReason);
            }
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        reportEvent(eventName, params);
    }

    public static void reportFailEvent(String eventName, int failReasonType, String failReason) {
        JSONObject params = new JSONObject();
        try {
            params.put(EventType.resolveKey("FailReasonType"), failReasonType);
            // Unlike the pay-step overload, failReason is put even when it is blank.
            params.put(EventType.resolveKey("FailReason"), failReason);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        reportEvent(eventName, params);
    }

    /**
     * LOGIN is a role login, CREATE_ROLE a role creation, LOGOUT a role logout; LEVEL_UP and OTHER
     * are a role set. roleEventTime is the event's time. The role's fields are added to a copy of
     * params.
     */
    public static void reportRoleInfo(RoleEvent roleEvent, String roleId, String roleName, int level, String town,
                                      String partyName, String vipLevel, long roleEventTime, long roleCreateTime,
                                      int roleGender, JSONObject params) {
        // Copying keeps the caller's params unchanged when role fields are added. A role field
        // already in params is overwritten by the argument.
        JSONObject properties = null == params ? new JSONObject() : CommonUtil.copyJSONObject(params);
        try {
            properties.put("roleId", roleId);
            properties.put("roleName", roleName);
            properties.put("roleLevel", level);
            properties.put("town", town);
            properties.put("partyName", partyName);
            properties.put("vipLevel", vipLevel);
            properties.put("roleCreateTime", roleCreateTime);
            properties.put("roleGender", roleGender);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }

        // roleEventTime is the time passed to every OrionAPI role call, while roleCreateTime only
        // goes into properties.
        if (RoleEvent.LOGIN == roleEvent) {
            OrionAPI.reportRoleLoginEvent(roleId, roleName, roleEventTime, properties);
        } else if (RoleEvent.CREATE_ROLE == roleEvent) {
            OrionAPI.reportCreateRoleEvent(roleId, roleName, roleEventTime, properties);
        } else if (RoleEvent.LOGOUT == roleEvent) {
            // The logout and role-set calls take no roleId or roleName arguments, so those reach
            // the server only inside properties.
            OrionAPI.reportRoleLogoutEvent(roleEventTime, properties);
        } else {
            OrionAPI.reportRoleSetEvent(roleEventTime, properties);
        }
    }

    /**
     * Each entry is an array of name, time and params, in the order reportCachedCustomEvents casts
     * them back. eventTime is autoboxed to Long, so the Long cast holds. Both methods lock the
     * class, so an event cached during a drain waits for it rather than being removed by clear().
     */
    public static synchronized void cacheCustomEvent(String eventName, long eventTime, JSONObject params) {
        cachedCustomEvents.add(new Object[]{eventName, eventTime, params});
    }

    /**
     * Sends the cached custom events in their order, once the SDK is inited.
     */
    public static synchronized void reportCachedCustomEvents() {
        for (Object[] event : cachedCustomEvents) {
            // Cached events are sent with their own time and their name as given, without the
            // #reunion prefix that reportEvent adds.
            OrionAPI.reportCustomEvent((String) event[0], (Long) event[1], (JSONObject) event[2]);
        }
        // Clearing after the loop empties the list, so a second call sends nothing until new
        // events are cached.
        cachedCustomEvents.clear();
    }
}
