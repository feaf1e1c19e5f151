/*
 * Runtime method annotation that gives a report method its function name and an optional alias.
 */
package com.lanrelor.reunion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a report method with its function name (the switch it belongs to) and, for overloads, an
 * alias.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReunionReportEvent {
    /**
     * Has no default, so each annotated method must name its function.
     */
    String funName();

    /**
     * Empty unless set; needed only to tell overloads apart.
     */
    String alias() default "";
}
