/*
 * Callback contract for one WebSocket connection: the java_websocket handshake on open, then text,
 * close and error events.
 */
package com.lanrelor.orion.hx.websocket;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Callbacks of the media-callback socket, as EventWebSocket forwards them.
 */
public interface WebSocketListener {
    void onOpen(ServerHandshake serverHandshake);

    void onMessage(String message);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);
}
