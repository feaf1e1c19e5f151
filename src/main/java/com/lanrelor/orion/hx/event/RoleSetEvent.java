package com.lanrelor.orion.hx.event;

/**
 * Role set event: the role data comes only from the caller's properties.
 */
public class RoleSetEvent
        extends CustomEvent {
}
