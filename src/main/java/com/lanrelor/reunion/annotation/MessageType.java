/*
 * Runtime annotation that tags a request class with an int message type, read back by reflection.
 */
package com.lanrelor.reunion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The publisher server's message type of a request message; RequestSender reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageType {
    /**
     * Has no default, so every annotated class must give one.
     */
    int msgType();
}
