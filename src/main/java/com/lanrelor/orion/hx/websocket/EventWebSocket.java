/*
 * WebSocket client whose handshake carries a set of device and app headers signed with sign(), and
 * whose callbacks are passed on to a WebSocketListener on the main thread. The headers, including
 * the timestamp and the signature, are built once per instance inside the constructor, so a fresh
 * timestamp and signature need a new instance.
 */
package com.lanrelor.orion.hx.websocket;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.utils.HashUtils;
import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.orion.sdk.data.global.OrionAppData;
import com.lanrelor.orion.sdk.data.global.PublishConfigData;
import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.orion.sdk.main.OrionSdk;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventWebSocket extends WebSocketClient {
    private WebSocketListener listener;
    // 使用 Handler 绑定主线程 Looper
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String secretKey = "";

    /**
     * Builds the signature source from params without any sign entry, with keys in ascending
     * string order and entries whose value is null or blank skipped. It then appends &secretKey=
     * and the key, and hashes the result with HashUtils.hash. For example, {b=2, a=1, sign=x}
     * gives the source a=1&b=2&secretKey= followed by the key. Any exception is caught, and an
     * empty string is returned.
     */
    public static String sign(Map<String, String> params, String secretKey) {
        try {
            // 1. 参数拷贝，防止修改原始数据
            Map<String, String> sortedParams = new HashMap<>(params);
            // 2. 移除 sign 参数自身
            sortedParams.remove("sign");

            // 3. 提取所有键，并按字典序排序
            List<String> keys = new ArrayList<>(sortedParams.keySet());
            Collections.sort(keys);

            // 4. 拼接参数字符串：key=value&key=value
            StringBuilder signSource = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = sortedParams.get(key);

                // 跳过空值
                if (value == null || value.trim().isEmpty()) {
                    continue;
                }

                if (i > 0) {
                    signSource.append("&");
                }
                signSource.append(key).append("=").append(value);
            }

            // 5. 拼接 secretKey
            signSource.append("&secretKey=").append(secretKey);

            // 6. 计算签名
            return HashUtils.hash(signSource.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    // 静态方法：构建 Headers
    private static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Milliseconds since the epoch, taken when the client is constructed.
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
        headers.put("deviceId", OrionAPI.deviceId);
        headers.put("appId", OrionAppData.getAppId());
        headers.put("packageName", OrionDeviceHelper.getAppPackageName(OrionSdk.getContext()));

        headers.put("sdkVersion", PublishConfigData.getReunionSdkVer());

        headers.put("channelId", String.valueOf(PublishConfigData.getPublishCount()));
        headers.put("subChannelId", String.valueOf(PublishConfigData.getThirdPartySdkVer()));
        headers.put("adSdkVersion", AdConfig.getAdConfig().getVersionName());

        headers.put("platformType","0");


        headers.put("gameType","0");

        // The signature is computed after every other header is in place; sign() drops any
        // existing sign key, so the signature never covers itself.
        headers.put("sign",sign(headers,secretKey));


        System.out.println("headers: " + headers);
        return headers;
    }

    // 构造方法：设置连接地址和回调
    public EventWebSocket(String serverUrl, WebSocketListener callback) throws URISyntaxException {
        // buildHeaders runs before super, once per instance; 10000 is the connect timeout in
        // milliseconds.
        super(new URI(serverUrl), new Draft_6455(), buildHeaders(), 10000);
        this.listener = callback;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        // With no listener the event is dropped; nothing is queued for later.
        if (listener != null) {
            // 切换到主线程执行回调
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOpen(serverHandshake);
                }
            });
        }
    }

    @Override
    public void onMessage(final String message) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(message);
                }
            });
        }
    }

    @Override
    public void onClose(final int code, final String reason, final boolean remote) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClose(code, reason, remote);
                }
            });
        }
    }

    @Override
    public void onError(final Exception ex) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The exception object reaches the listener unchanged, only on the main
                    // thread.
                    listener.onError(ex);
                }
            });
        }
    }
}
