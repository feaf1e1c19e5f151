package com.lanrelor.orion.hx.event;

/**
 * User set event: the user data comes only from the caller's properties.
 */
public class UserSetEvent
        extends CustomEvent {
}
