/*
 * Static entry point through which SDK results leave. Both overloads end in a single debug log
 * line, and nothing else happens.
 */
package com.lanrelor.reunion.core.callback.dispatch;

import com.lanrelor.reunion.utils.ReunionLog;

/**
 * Hands on each SDK result code (CallbackCode) with its data; here the results are logged.
 */
public class CallbackDispatcher {

    /**
     * This overload passes an empty string, so the log line ends with "data : ".
     */
    public static void onComplete(int code) {
        onComplete(code, "");
    }

    public static void onComplete(int code, String data) {
        ReunionLog.debug(String.format("callback complete, code : %d, data : %s", code, data));
    }
}
