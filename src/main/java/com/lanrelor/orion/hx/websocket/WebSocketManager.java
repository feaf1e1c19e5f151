/*
 * Owns the one EventWebSocket the process uses, together with the URL it was opened with, and
 * wraps connect, reconnect, the state check and sending around it. connect() must run first,
 * because it stores the URL and creates the client, and reconnect() acts only when that client
 * exists and is not open. Reconnection runs as a chain on the main-looper handler, each attempt
 * about 5 seconds after the call that scheduled it, until an attempt opens and clears the
 * reconnecting flag.
 */
package com.lanrelor.orion.hx.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrelor.sdk.core.utils.LogHelper;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketManager {

    private static volatile WebSocketManager instance;
    /**
     * Replaced on every connect and reconnect attempt; isConnected and sendMessage always look at
     * the newest instance.
     */
    private EventWebSocket client;

    private String url;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from the moment a retry is scheduled until a new client opens; while it is true, the
     * wrapped onError and onClose schedule further attempts.
     */
    private boolean reconnecting = false;

    private WebSocketManager() {}

    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    public void reconnect(final WebSocketListener listener) {
        // A failed attempt calls back here while still reconnecting: its retry replaces the one
        // waiting, so that onError and onClose of one attempt schedule a single retry.
        if (reconnecting)
            handler.removeCallbacksAndMessages(null);

        // An already open client, or a manager that never connected, schedules nothing.
        if (client != null && !client.isOpen()) {
            reconnecting = true;
            handler.postDelayed(() -> {
                try {
                    // The caller's listener is wrapped, so the retry logic runs first and the
                    // caller still receives every callback of the new client.
                    client = new EventWebSocket(url, new WebSocketListener() {
                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            LogHelper.debug("");
                            // Example: an attempt made at 5 s fails, onClose or onError runs on
                            // the main looper and calls reconnect again, and the next attempt is
                            // posted about 5 s later.
                            if (reconnecting) {
                                reconnect(listener);
                            }
                            if (listener != null) {
                                listener.onClose(code, reason, remote);
                            }
                        }

                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            // Clearing the flag here ends the chain; later closes or errors of
                            // this client are only passed on and schedule nothing.
                            reconnecting = false;
                            LogHelper.debug("断线重连成功");
                            if (listener != null) {
                                listener.onOpen(serverHandshake);
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            LogHelper.debug(ex.getMessage() + "");
                            if (reconnecting) {
                                reconnect(listener);
                            }
                            if (listener != null) {
                                listener.onError(ex);
                            }
                        }

                        @Override
                        public void onMessage(final String message) {
                            if (listener != null) {
                                listener.onMessage(message);
                            }
                        }
                    });

                    new Thread(client::connect).start();

                } catch (Exception e) {
                    LogHelper.debug(e.getMessage() + "");
                    e.printStackTrace();
                    if (reconnecting) {
                        // When building the client throws, another full reconnect is posted after
                        // 5000 ms, and that reconnect waits its own 5000 ms, so the next attempt
                        // comes about 10 s after this one.
                        handler.postDelayed(() -> reconnect(listener), 5000);
                    }
                }
            }, 5000);

        }
    }


    public void connect(final String url, final WebSocketListener listener) {
        // An open client is kept as it is, and its URL and listener are left unchanged; otherwise
        // the URL is stored for later reconnects and a new client replaces any old one.
        if (client != null && client.isOpen()) {
            LogHelper.debug("WebSocket 已连接，无需重复初始化");
            return;
        }
        this.url = url;
        try {
            client = new EventWebSocket(url, listener);
            new Thread(client::connect).start();
        } catch (Exception e) {
            LogHelper.debug(e.getMessage() + "");
            e.printStackTrace();
        }
    }


    public boolean isConnected() {
        return client != null && client.isOpen();
    }


    public boolean sendMessage(final String message) {
        // A null or closed client, and a null or empty message, each return false without sending
        // anything.
        if (client == null || !client.isOpen()) {
            LogHelper.log("WebSocket 未连接，发送失败");
            return false;
        }

        if (TextUtils.isEmpty(message)) {
            LogHelper.log("发送消息失败：消息为空");
            return false;
        }

        try {
            // The send runs on its own thread, and true is returned as soon as that thread is
            // started; an exception inside it is only logged and never reaches the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.send(message);
                        LogHelper.log("发送消息成功：" + message);
                    } catch (Exception e) {
                        LogHelper.log("发送消息失败：WebSocket 发生异常:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }).start();
            LogHelper.log("发送消息成功：" + message);
            return true;
        } catch (WebsocketNotConnectedException e) {
            LogHelper.log("");
            e.printStackTrace();
        } catch (Exception e) {
            LogHelper.log("发送消息异常：" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }


}
