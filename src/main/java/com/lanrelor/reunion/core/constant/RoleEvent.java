/*
 * Chooses which role report OrionHelper.reportRoleInfo sends. LEVEL_UP and OTHER share the
 * role-set report.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Role events of the game; toString() gives the constant's name.
 */
public enum RoleEvent {
    LOGIN,
    LEVEL_UP,
    CREATE_ROLE,
    LOGOUT,
    OTHER
}
