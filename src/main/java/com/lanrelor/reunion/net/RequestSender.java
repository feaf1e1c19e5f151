/*
 * Runs every request on one background thread, wraps the message in a signed JSON envelope, posts
 * it with HttpURLConnection and returns the outcome on the main thread. send drives the flow: it
 * reads @MessageType from the body, calls buildBody (which calls sign), then post. On ret 0 it
 * picks the response class from RESPONSES and lets that class parse the whole answer. Every
 * exception, from a missing annotation to a bad HTTP status or an unparsable reply, becomes ret -1
 * with the exception's message.
 */
package com.lanrelor.reunion.net;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.constant.ResultCode;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.response.AddictionLimitResponse;
import com.lanrelor.reunion.response.DefaultResponse;
import com.lanrelor.reunion.response.GrayCheckResponse;
import com.lanrelor.reunion.response.MediaCallbackResponse;
import com.lanrelor.reunion.response.OrderQueryResponse;
import com.lanrelor.reunion.response.PayOrderResponse;
import com.lanrelor.reunion.response.PrePayOrderResponse;
import com.lanrelor.reunion.response.ProductActivityResponse;
import com.lanrelor.reunion.response.TransCallbackResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends requests to the publisher server: POST <serverUrl>/<msgType> with a JSON body (msgType,
 * appId, apcId, channelId, subChannelId, openId, timestamp, data, sign); the answer is
 * {"ret": 0, "msg": ..., "data": {...}}, where ret != 0 is a failure.
 */
public class RequestSender {

    /**
     * A single worker thread, so requests run one at a time in the order send was called; a slow
     * request delays the ones behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The response class of each message type.
     */
    private static final Map<Integer, Class<? extends Response>> RESPONSES = new HashMap<Integer, Class<? extends Response>>();

    static {
        // Keys must equal the msgType values of the request classes. A type missing here still
        // succeeds, but its reply is parsed as a plain DefaultResponse.
        RESPONSES.put(4, DefaultResponse.class);            // EmptyMessage
        RESPONSES.put(8, GrayCheckResponse.class);          // PackageInfoMessage
        RESPONSES.put(268, AddictionLimitResponse.class);   // ApcBehaviorMessage
        RESPONSES.put(315, MediaCallbackResponse.class);    // MediaCallbackQueryRequest
        RESPONSES.put(316, TransCallbackResponse.class);    // EventLogMessage
        RESPONSES.put(401, PayOrderResponse.class);         // DefaultPayRequest
        RESPONSES.put(402, PayOrderResponse.class);         // AliPayRequest
        RESPONSES.put(403, PrePayOrderResponse.class);      // InfullPayRequest
        RESPONSES.put(404, OrderQueryResponse.class);       // OrderStatusQueryRequest
        RESPONSES.put(405, ProductActivityResponse.class);  // ProductInfoMessage
        RESPONSES.put(406, OrderQueryResponse.class);       // PurchaseRecordMessage
    }

    /**
     * Posts the request on a background thread; the listener is called on the main thread:
     * onFinish, then onSuccess (ret 0) or onFail(ret, msg). A network failure gives onFail(-1, ...).
     */
    public static void send(final Request request, final RequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                int ret;
                String msg;
                try {
                    BaseMessage message = request.getBody();
                    // getAnnotation returns null for a class without @MessageType; the resulting
                    // NullPointerException is caught below and reported as ret -1.
                    int msgType = message.getClass().getAnnotation(MessageType.class).msgType();
                    JSONObject answer = post(AppInfoHelper.getServerUrl() + "/" + msgType, buildBody(msgType, message));
                    // A reply without "ret" counts as -1, a failure; a missing "msg" becomes the
                    // empty string.
                    ret = answer.optInt("ret", -1);
                    msg = answer.optString("msg");
                    if (ResultCode.SUCCESS.getCode() == ret) {
                        // A failed reply may carry no "data", so only a success is parsed.
                        response = RESPONSES.containsKey(msgType) ? RESPONSES.get(msgType).newInstance() : new DefaultResponse();
                        // newInstance needs a public no-argument constructor. The response gets
                        // the whole answer, not just "data", so its fromJson can read ret and msg
                        // too.
                        response.fromJson(answer);
                    }
                } catch (Exception e) {
                    ReunionLog.error(String.format("request fail, %s", e));
                    // Any exception, including one from newInstance or fromJson, replaces the
                    // server's ret with -1; a null exception message becomes the text "null".
                    ret = -1;
                    msg = String.valueOf(e.getMessage());
                }
                // Copied into finals so the main-thread Runnable can capture them; result stays
                // null whenever ret is not 0.
                final Response result = response;
                final int finalRet = ret;
                final String finalMsg = msg;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs first, on success and failure alike.
                        listener.onFinish();
                        if (ResultCode.SUCCESS.getCode() == finalRet) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail(finalRet, finalMsg);
                        }
                    }
                });
            }
        });
    }

    private static JSONObject buildBody(int msgType, BaseMessage message) throws Exception {
        AppInfoHelper appInfo = AppInfoHelper.getInstance();
        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        // The body and the signature must use this same timestamp value.
        long timestamp = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        body.put("msgType", msgType);
        body.put("appId", appInfo.getAppId());
        body.put("apcId", appInfo.getApcId());
        body.put("channelId", AppInfoHelper.getChannelId());
        body.put("subChannelId", appInfo.getSubChannelId());
        // With no signed-in user, openId is sent as an empty string rather than left out.
        body.put("openId", null == user ? "" : user.getOpenId());
        body.put("timestamp", timestamp);
        body.put("data", message.toJsonObject());
        body.put("sign", sign(message.getSignParams(), timestamp, appInfo.getAppKey()));
        return body;
    }

    /**
     * SHA-256 (lower-case hex) of "k1=v1&k2=v2&...&timestamp=<ms>&key=<appKey>", the sign
     * parameters sorted by key, null values left out.
     */
    private static String sign(Map<String, Object> params, long timestamp, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys even if a subclass returns a HashMap, e.g.
        // {productId: "p9", appId: "a1"} becomes "appId=a1&productId=p9&".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            // A null value is skipped together with its key. Other values are written with
            // toString, so an int 600 appears as "600".
            if (null != entry.getValue()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("timestamp=").append(timestamp).append("&key=").append(appKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff maps a negative byte to 0–255 before formatting, so -1 gives "ff";
            // 32 digest bytes make 64 hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Ten seconds each for connecting and for reading. A timeout throws and ends as
            // onFail(-1, ...).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including 204 and redirects, is a failure; its text, e.g.
            // "http status 500", becomes the listener's msg.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http status " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A body that isn't a JSON object makes this constructor throw, which send reports as
            // -1.
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // In finally, so the connection is released on both the success and the failure path.
            connection.disconnect();
        }
    }
}
