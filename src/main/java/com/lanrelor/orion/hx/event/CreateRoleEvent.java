/*
 * Marks a role creation; its JSON is RoleEvent's roleId and roleName.
 */
package com.lanrelor.orion.hx.event;

/**
 * Role creation record.
 */
public class CreateRoleEvent
        extends RoleEvent {

    public CreateRoleEvent(String roleId, String roleName) {
        super(roleId, roleName);
    }
}
