/*
 * Options object built once at init. The builder's only effect is to set the global log level in
 * ReunionLog when build() runs, just before the config object is returned.
 */
package com.lanrelor.reunion.core.config;

import com.lanrelor.reunion.utils.ReunionLog;

/**
 * Init options of the SDK, made with {@code new ReunionConfig.builder().initLogMode(mode).build()}.
 */
public class ReunionConfig {

    /**
     * Set to PROD here and never touched by the builder, so serverDebug returns PROD for every
     * built config.
     */
    private ServerMode serverMode = ServerMode.PROD;

    private ReunionConfig() {
    }

    public ServerMode serverDebug() {
        return serverMode;
    }

    public static class builder {

        /**
         * Defaults to 0 when initLogMode is never called, so build() then sets the
         * errors-and-warnings mode.
         */
        private int logMode;

        /**
         * 0: errors and warnings only; 1 or more: every level.
         */
        public builder initLogMode(int logMode) {
            this.logMode = logMode;
            return this;
        }

        /**
         * The log mode takes effect here.
         */
        public ReunionConfig build() {
            ReunionLog.setLogMode(logMode);
            return new ReunionConfig();
        }
    }
}
