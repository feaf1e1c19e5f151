/*
 * Reason passed to the onAddictLimit callbacks of the login, pay and select-pay listeners. OTHER
 * is its only value.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Why the anti-addiction rules stopped the player.
 */
public enum AddictLimitType {
    OTHER
}
