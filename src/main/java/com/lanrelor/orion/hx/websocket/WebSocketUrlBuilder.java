/*
 * Derives a WebSocket address from an HTTP upload address.
 */
package com.lanrelor.orion.hx.websocket;

public final class WebSocketUrlBuilder {
    /**
     * Turns the event upload URL into the socket URL: http becomes ws and https wss, and the last
     * path segment is replaced by "ws". Example: "http://127.0.0.1:18980/orion/event" gives
     * "ws://127.0.0.1:18980/orion/ws".
     */
    public static String build(String serverUrl) {
        String url = serverUrl;
        if (url.startsWith("https://")) {
            url = "wss://" + url.substring("https://".length());
        } else if (url.startsWith("http://")) {
            url = "ws://" + url.substring("http://".length());
        }
        // When there is no "://", indexOf gives -1, so schemeEnd is 2. A slash only counts when it
        // lies after the scheme's own slashes.
        int schemeEnd = url.indexOf("://") + 3;
        int lastSlash = url.lastIndexOf('/');
        if (lastSlash < schemeEnd) {
            return url + "/ws";
        }
        return url.substring(0, lastSlash + 1) + "ws";
    }
}
