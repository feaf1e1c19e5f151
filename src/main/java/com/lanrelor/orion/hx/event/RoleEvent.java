/*
 * Shared JSON builder for the role events; the subclasses only pass roleId and roleName to its
 * package-private constructor.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role records: roleId and roleName, as given.
 */
abstract class RoleEvent
        extends BaseEvent {
    private String roleId;
    private String roleName;

    RoleEvent(String roleId, String roleName) {
        this.roleId = roleId;
        this.roleName = roleName;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first argument counts; no argument, or a null array, leads to a fresh object.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // A supplied but empty object is replaced, not filled. A non-empty one gets roleId and
        // roleName added or overwritten.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            // A null roleId makes org.json remove the key, so a supplied object that already had
            // roleId loses it instead of keeping the old value.
            targetJsonData.put("roleId", this.roleId);// 角色id
            targetJsonData.put("roleName", this.roleName);// 角色名
            return targetJsonData;
        } catch (JSONException jsonException) {
            LogHelper.printStackTrace(jsonException);
            // On failure a new empty object is returned, not the partly updated one.
            return new JSONObject();
        }
    }
}
