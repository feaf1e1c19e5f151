/*
 * Lists the event kinds. Each has a wire name and a tag with a "#" prefix, and a static lookup
 * maps either form back to its constant.
 */
package com.lanrelor.orion.sdk.data.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Event names sent in eventName. The wire value does not always match the constant, e.g. APP_EXIT
 * is "exit".
 */
public enum EventType {
    APP_START("appStart"),           // game start
    REGISTER("register"),            // user register

    LOGIN("login"),                  // user login
    LOGOUT("logout"),                // user logout


    IDENTITY_AUTH("identityAuth"),
    INFULL_REQUEST("infullReq"),
    INFULL_SUCCESS("infullSuccess"),
    INFULL_SUCCESS_V2("infullSuccessV2"),

    GAME_ADDICTION("gameAdAddition"), // game addiction
    INFULL_CANCEL("infullCancel"),   // infull cancel
    APP_EXIT("exit"),                // exit APP

    BIND_PHONE("bindPhone"),         // bind phone
    USER_SET("userSet"),             // Set user attribute
    CREATE_ROLE("createRole"),       // create role
    ROLE_LOGIN("roleLogin"),         // role login
    ROLE_LOGOUT("roleLogout"),       // role logout
    ROLE_SET("roleSet"),             // set role attr
    ;

    /**
     * The wire name. The enum's own name() is different: APP_EXIT.name() is "APP_EXIT" while
     * getName() is "exit".
     */
    String value;

    EventType(String value) {
        this.value = value;
    }

    // EventType lookup by name and by tag name
    static Map<String, EventType> lookup = new HashMap<>();

    static {
        // Each constant is entered twice; for example, "login" and "#login" both map to LOGIN. No
        // wire name starts with "#", so the two kinds of key never collide.
        for (EventType type : values()) {
            lookup.put(type.getName(), type);
            lookup.put(type.getTagName(), type);
        }
    }

    /**
     * The tag is the second lookup key, so changing the prefix changes which strings resolve.
     */
    public String getTagName() {
        // add # as prefix
        return "#" + this.value;
    }

    public String getName() {
        return this.value;
    }
}
