/*
 * Marks a role logout; RoleEvent.toJson writes the roleId and roleName keys.
 */
package com.lanrelor.orion.hx.event;

/**
 * Role logout record. OrionAPI passes the role last set through OrionSdk.setRoleInfo.
 */
public class RoleLogoutEvent
        extends RoleEvent {

    public RoleLogoutEvent(String roleId, String roleName) {
        super(roleId, roleName);
    }
}
