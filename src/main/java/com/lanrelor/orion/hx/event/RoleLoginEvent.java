/*
 * Marks a role login; RoleEvent writes the roleId and roleName keys.
 */
package com.lanrelor.orion.hx.event;

/**
 * Role login record.
 */
public class RoleLoginEvent
        extends RoleEvent {

    public RoleLoginEvent(String roleId, String roleName) {
        super(roleId, roleName);
    }
}
