/*
 * State reported around activity stop and restart. LOBBY is its only value.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Where the player is when the activity stops or restarts.
 */
public enum PlayerState {
    LOBBY
}
