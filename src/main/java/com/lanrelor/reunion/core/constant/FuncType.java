/*
 * Identifiers of channel functions a game can request by name. Only two are defined.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Functions the game asks the channel adapter to run through callFunction.
 */
public enum FuncType {
    OPEN_PERSONAL_CENTER,
    CHECK_IF_SUPPORT_PAY_TYPE
}
