/*
 * Chooses the kind of failure a test crash raises: a Java exception, an application-not-responding
 * hang, or a native crash.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Test crashes that BuglyManager.testCrash can raise.
 */
public enum CrashType {
    JAVA_CRASH,
    ANR_CRASH,
    NATIVE_CRASH
}
