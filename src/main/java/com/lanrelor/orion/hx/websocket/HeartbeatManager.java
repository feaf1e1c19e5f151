/*
 * Process-wide heartbeat loop on the main looper. Once started, a task runs every 30 seconds. It
 * sends a msgType 3 JSON message over the registered WebSocketManager when that manager is
 * connected. When the network is up but the socket isn't connected, it asks MediaHelper to set up
 * the socket again instead.
 */
package com.lanrelor.orion.hx.websocket;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.orion.hx.network.NetworkUtils;
import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.main.OrionSdk;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile static HeartbeatManager manager = null;
    private WebSocketManager webSocketManager = null;

    /**
     * Set by start() and checked at the top of each run; the task reschedules itself only while
     * this flag is true.
     */
    private boolean running = false;

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!running) return;

            try {
                JSONObject heartbeat = new JSONObject();
                heartbeat.put("msgType", 3);
                // With no WebSocketManager registered, each run that finds the network available
                // goes to MediaHelper.initWebSocket instead of sending.
                if(webSocketManager != null && webSocketManager.isConnected()){
                    webSocketManager.sendMessage(heartbeat.toString());
                }else if(NetworkUtils.isNetworkAvailable(OrionSdk.getContext())
                        && (webSocketManager == null || !webSocketManager.isConnected())){
                    MediaHelper.initWebSocket();
                }else {
                    LogHelper.debug("WebSocket未连接，跳过本次发送");
                }

            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }

            // 下一次任务
            handler.postDelayed(this, 30000); // 30秒后再次执行
        }
    };

    public static HeartbeatManager getInstance() {
        if (manager == null) {
            synchronized (HeartbeatManager.class) {
                if (manager == null) {
                    manager = new HeartbeatManager();
                }
            }
        }
        return manager;
    }

    public void start() {
        // A second start() while running returns at once, so repeated calls don't post a second
        // task chain.
        if (running) return;
        running = true;

        handler.post(heartbeatTask); // 立即执行第一次发送
    }


    public void setWebSocketManager(WebSocketManager webSocketManager) {
        this.webSocketManager = webSocketManager;
    }
}
