/*
 * Two-value switch, read through ReunionConfig.serverDebug, that picks the production or the test
 * server.
 */
package com.lanrelor.reunion.core.config;

/**
 * Which publisher server the SDK works against.
 */
public enum ServerMode {
    PROD,
    TEST
}
