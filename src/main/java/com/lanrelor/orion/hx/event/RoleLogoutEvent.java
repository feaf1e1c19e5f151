package com.lanrelor.orion.hx.event;

/**
 * Role logout record. OrionAPI passes the role last set through OrionSdk.setAppInfo.
 */
public class RoleLogoutEvent
        extends RoleEvent {

    public RoleLogoutEvent(String roleId, String roleName) {
        super(roleId, roleName);
    }
}
