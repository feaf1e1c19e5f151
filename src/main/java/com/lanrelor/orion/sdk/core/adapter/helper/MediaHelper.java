/*
 * Bridges the SDK to an optional media adapter that is loaded by reflection, and runs a WebSocket
 * loop that receives callback events from the server. queryMediaEvent checks for the adapter and a
 * media id, then initWebSocket opens the connection. Each incoming message goes to handleMessage,
 * which drops repeated dataIds, stores new events in EventStore with status 0 and hands them to
 * sendMsgToServer. The adapter's result sets the stored status to 1 or 2, and that result is sent
 * back to the server. mWsManager and eventStore are static and are set only by initWebSocket, so
 * the message and result paths depend on it having run; monitoring events go out through
 * reportEvent along the way.
 */
package com.lanrelor.orion.sdk.core.adapter.helper;

import android.app.Activity;
import android.content.Context;

import com.lanrelor.orion.hx.database.EventRecord;
import com.lanrelor.orion.hx.database.EventStore;
import com.lanrelor.orion.hx.parser.ResponseParser;
import com.lanrelor.orion.hx.parser.TimeFormatter;
import com.lanrelor.orion.hx.response.CallbackInfo;
import com.lanrelor.orion.hx.response.DataList;
import com.lanrelor.orion.hx.response.Response;
import com.lanrelor.orion.hx.websocket.HeartbeatManager;
import com.lanrelor.orion.hx.websocket.WebSocketListener;
import com.lanrelor.orion.hx.websocket.WebSocketManager;
import com.lanrelor.orion.hx.websocket.WebSocketUrlBuilder;
import com.lanrelor.orion.sdk.core.adapter.media.IMedia;
import com.lanrelor.orion.sdk.core.adapter.newmedia.IMediaCallbackResult;
import com.lanrelor.orion.sdk.core.adapter.newmedia.INewMedia;
import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.config.MediaCallbackMonitor;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.orion.sdk.main.OrionSdk;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.java_websocket.handshake.ServerHandshake;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHelper {

    /**
     * Both adapter fields are created from this one class as separate instances, so it must
     * implement both IMedia and INewMedia for the casts at class load to succeed.
     */
    protected static final String MEDIA_CLASS_NAME = "com.lanrelor.sdk.core.adapter.media.Media";
    /**
     * Null when the reflective load failed; the lifecycle and report methods check it and do
     * nothing in that case.
     */
    private static volatile IMedia mediaInstance;
    /**
     * Used only by reportCallbackEventName; while it is null, event callbacks are dropped and no
     * result callback fires.
     */
    private static volatile INewMedia newMedia;

    // 支持的媒体包
    private static Set<Integer> supportMediaIds = new HashSet<>();
    // 需要上报登录事件的媒体包
    private static Set<Integer> needReportLoginMediaIds = new HashSet<>();

    static {
        // Membership in these sets is tested against AdConfig's media id by supportMedia and
        // needReportLoginMedia.
        supportMediaIds.add(1);
        supportMediaIds.add(2);
        //上报登录事件
        needReportLoginMediaIds.add(2);

        // The two assignments run in order inside one try. If the first cast fails, both fields
        // stay null; if only the second fails, mediaInstance is set and newMedia stays null.
        try {
            mediaInstance = (IMedia) Class.forName(MEDIA_CLASS_NAME).newInstance();
            newMedia = (INewMedia) Class.forName(MEDIA_CLASS_NAME).newInstance();
        } catch (Exception e) {
            LogHelper.error("[init media fail, please check Media !!!]");
        }
    }

    /**
     * Set only through setContext; the adapter calls in this class use OrionSdk.getContext() or a
     * context passed in instead.
     */
    public static Context mContext;
    /**
     * Guards the adapter's onApplicationCreate, so that after initMedia or the first non-Init
     * batch in handleMessage has started it, later calls skip it.
     */
    private static boolean initMediaFinished = false;

    // 参数名前加 pub 前缀
    private static JSONObject addParamPrefix(JSONObject params) {
        // Null and empty objects are returned as they are, so reportEvent can pass null through to
        // reportCustomEvent.
        if (params == null) {
            return params;
        } else if (params.length() == 0) {
            return params;
        } else {
            try {
                // Builds a new object rather than renaming keys in place; for example, eventCount:
                // 3 becomes pubeventCount: 3.
                JSONObject prefixedParams = new JSONObject();
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    prefixedParams.put(String.format("%s%s", "pub", key), params.get(key));
                }
                return prefixedParams;
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
                // On a JSON error the unprefixed original is returned and the partly built copy is
                // discarded.
                return params;
            }
        }
    }

    /**
     * socket消息处理
     */
    public static void handleMessage(final String text) {
        Response response = ResponseParser.parse(text);
        // An unparsable message ends handling with only a debug log and no monitoring event.
        if (response == null) {
            LogHelper.debug("解析为null,无条件数据");
            return;
        }

        // Only code 0 carries events; any other code is reported with its value under
        // MEDIA_RESPONSE_EXCEPTION.
        if (response.getCode() == 0) {
            DataList dataList = response.getData();
            if (dataList != null) {
                List<CallbackInfo> callbackInfos = dataList.getItems();
                if (!callbackInfos.isEmpty()) {
                    JSONObject callbackContext = null;
                    // A batch made of a single Init item is passed to sendMsgToServer straight
                    // away, before the storing loop below. Any other batch instead triggers the
                    // deferred start of the media SDK.
                    if (callbackInfos.size() == 1 && "Init".equals(callbackInfos.get(0).getCallbackEventName())) {
                        // 初始化媒体参数
                        int mediaId = callbackInfos.get(0).getMediaId();
                        int dataId = callbackInfos.get(0).getDataId();
                        String callbackEventName = callbackInfos.get(0).getCallbackEventName();
                        try {
                            // If the context text is not valid JSON, callbackContext stays null
                            // and the Init event is still dispatched with null data.
                            callbackContext = new JSONObject(callbackInfos.get(0).getCallbackContext());
                        } catch (JSONException exception) {
                            LogHelper.debug("init exception:" + exception.getMessage());
                        }
                        sendMsgToServer(mediaId, dataId, callbackEventName, callbackContext);
                    } else {
                        // 有回传事件, 延时初始化媒体SDK
                        if (!initMediaFinished) {
                            // Starts the adapter with the SDK context the first time real events
                            // arrive, unless initMedia has already done so.
                            mediaInstance.onApplicationCreate(OrionSdk.getContext());

                            initMediaFinished = true;
                            LogHelper.debug("延迟初始化媒体SDK");
                        }
                    }

                    // 统计收到服务端事件数
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Counts every received item, including ones later found to be duplicates.
                        jsonObject.put("eventCount", callbackInfos.size());
                        reportEvent(MediaCallbackMonitor.WEB_SOCKET_RECEIVE_MSG, jsonObject);
                    } catch (JSONException e) {
                        LogHelper.debug("收到服务端事件数解析异常");
                    }

                    // 插入数据库
                    JSONObject data = new JSONObject();
                    // Collects only newly inserted dataIds; its length feeds INSERT_DB_COUNT
                    // below.
                    JSONArray dataIds = new JSONArray();
                    for (CallbackInfo callbackInfo : callbackInfos) {
                        int mediaId = callbackInfo.getMediaId();
                        int dataId = callbackInfo.getDataId();
                        String callbackEventName = callbackInfo.getCallbackEventName();
                        String contextText = callbackInfo.getCallbackContext();
                        try {
                            // 判断重复数据
                            if (!eventStore.existsByDataId(dataId)) {
                                // New rows start at status 0, the pending state that onOpen
                                // replays after a reconnect; sendMsgToServer later moves them to 1
                                // or 2.
                                long insertId = eventStore.insertEvent(mediaId, dataId, callbackEventName, contextText, TimeFormatter.format(System.currentTimeMillis()), 0);
                                LogHelper.debug("插入新记录，ID: " + insertId);

                                // 收集需要上报的dataId，用于埋点统计
                                dataIds.put(dataId);
                            } else {
                                LogHelper.debug("dataId: " + dataId + " 已存在，不执行插入");

                                JSONObject repeatData = new JSONObject();
                                try {
                                    repeatData.put("dataId", dataId);
                                } catch (JSONException e) {
                                    LogHelper.debug("重复事件解析异常");
                                }
                                reportEvent(MediaCallbackMonitor.EVENT_REPEAT, repeatData);

                                continue;
                            }

                            // Acknowledges storage to the server with msgType 4. The object is
                            // reused across iterations, but each put overwrites all three keys, so
                            // every message carries only the current id.
                            try {
                                data.put("dataIds", new JSONArray().put(dataId));
                                data.put("dataStoreResult", "SUCCESS");
                                data.put("msgType", 4);
                            } catch (Exception e) {
                                LogHelper.debug("error");
                            }
                            mWsManager.sendMessage(data.toString());
                            // Dispatches only after the row exists, so the status updates made by
                            // the result callback land on it.
                            sendMsgToServer(mediaId, dataId, callbackEventName, new JSONObject(contextText));
                        } catch (JSONException e) {
                            // Reached when contextText is not valid JSON, after the row has
                            // already been inserted, counted in dataIds and acknowledged with
                            // msgType 4.
                            LogHelper.debug("解析json失败");
                            // 解析json失败同样需要回调平台; status 2 keeps it out of the replay
                            eventStore.updateStatus(dataId, 2);
                            notifyResultServer(dataId, "FAIL");
                        }
                    }

                    // 统计落库事件数
                    if (dataIds.length() > 0) {
                        // Reported only when at least one new row was inserted in this batch.
                        JSONObject dbObject = new JSONObject();
                        try {
                            dbObject.put("eventCount", dataIds.length());
                            reportEvent(MediaCallbackMonitor.INSERT_DB_COUNT, dbObject);
                        } catch (JSONException e) {
                            LogHelper.debug("落库事件数解析异常");
                        }
                    }

                } else {
                    LogHelper.debug("无回传事件");
                }
            } else {
                LogHelper.debug("响应data是null");
                // A code-0 response without data is treated as having no events to deliver.
                reportEvent(MediaCallbackMonitor.NO_MEDIA_EVENT, null);
            }
        } else {
            LogHelper.debug("请求待回传事件,响应code异常");

            // 响应code异常监控
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", response.getCode());
                reportEvent(MediaCallbackMonitor.MEDIA_RESPONSE_EXCEPTION, jsonObject);
            } catch (JSONException e) {
                LogHelper.debug("响应code监控解析异常");
            }
        }
    }

    public static boolean hasMediaSdk() {
        // True when the reflective load of the adapter class succeeded at class load.
        return mediaInstance != null;
    }

    /**
     * 提前初始化媒体SDK
     */
    public static void initMedia(final Context context) {
        // Does nothing when no adapter was loaded. Otherwise it starts the adapter with the given
        // context and sets the flag, which also keeps handleMessage from starting it again.
        if (mediaInstance != null) {
            if (!initMediaFinished) {
                mediaInstance.onApplicationCreate(context);

                initMediaFinished = true;
            }
        }
    }

    /**
     * Assigned only in initWebSocket; handleMessage and notifyResultServer send through it, so
     * initWebSocket must have run first.
     */
    private static WebSocketManager mWsManager;
    /**
     * Holds received events by dataId: status 0 on insert, 1 after adapter success, 2 after
     * adapter failure or a context that is not valid JSON.
     */
    private static EventStore eventStore;

    /**
     * 查询待回传事件数据
     */
    public static void queryMediaEvent() {
        // Three outcomes: with no adapter it reports NOT_MEDIA_PACKAGE; a media id of -1 or a
        // missing ad config is only logged; otherwise the socket is opened.
        if (mediaInstance == null) {
            LogHelper.debug("非媒体包不需要回传");
            reportEvent(MediaCallbackMonitor.NOT_MEDIA_PACKAGE, null);
        } else if (OrionAPI.getMediaId() == -1 || AdConfig.getAdConfig() == null) {
            LogHelper.debug("非媒体包");
        } else {
            initWebSocket();
        }
    }

    /**
     * 创建连接
     */
    public static void initWebSocket() {
        // Each call fetches the manager and store from their getInstance accessors, reassigns both
        // shared fields and starts a new connect.
        mWsManager = WebSocketManager.getInstance();
        eventStore = EventStore.getInstance(OrionSdk.getContext());

        String rootUrl = WebSocketUrlBuilder.build(OrionConfig.getServerUrl());
        LogHelper.debug("initWebSocket url:" + rootUrl);

        // The media id and msgType=2 are appended as the start of a query string, so the root URL
        // built above must not already carry one.
        final String url = rootUrl + "?mediaId=" + OrionAPI.getMediaId() + "&msgType=2";

        mWsManager.connect(url, new WebSocketListener() {
            @Override
            public void onOpen(ServerHandshake data) {
                LogHelper.debug("连接成功，握手信息：" + data.getHttpStatusMessage());
                reportEvent(MediaCallbackMonitor.WEB_SOCKET_CONNECT_SUCCESS, null);

                // The first message after the handshake identifies the client with msgType 1 and
                // the media id.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mediaId", OrionAPI.getMediaId());
                    jsonObject.put("msgType", 1);
                    mWsManager.sendMessage(jsonObject.toString());
                } catch (JSONException e) {
                    LogHelper.printStackTrace(e);
                }

                // The heartbeat is handed the manager and started on every open, including opens
                // that follow a reconnect.
                HeartbeatManager heartbeatManager = HeartbeatManager.getInstance();
                heartbeatManager.setWebSocketManager(mWsManager);
                heartbeatManager.start();

                // 重连上主动检测下缓存的事件
                List<EventRecord> list = eventStore.getEventsByStatus(0);
                // Records still at status 0 are sent to the adapter again; rows at status 1 or 2
                // are left alone. A record whose data is not valid JSON is skipped with a stack
                // trace and stays at 0.
                for (EventRecord record : list) {
                    if (record != null) {
                        LogHelper.debug("通过缓存的回传事件:" + record.getEventName());

                        try {
                            String eventName = record.getEventName();
                            JSONObject params = new JSONObject();
                            params.put("eventName", eventName);
                            reportEvent(MediaCallbackMonitor.BY_CACHE_REPORT, params);

                            sendMsgToServer(record.getMediaId(), record.getDataId(), eventName, new JSONObject(record.getEventData()));
                        } catch (JSONException e) {
                            LogHelper.printStackTrace(e);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                // Only reports and logs the error; no reconnect is started from here.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", ex.getMessage());
                    reportEvent(MediaCallbackMonitor.WEB_SOCKET_CONNECT_FAIL, jsonObject);
                } catch (JSONException e) {
                    LogHelper.debug("连接错误监控解析失败");
                }

                LogHelper.debug("连接错误：" + ex.getMessage());
            }

            @Override
            public void onMessage(String message) {
                LogHelper.debug("收到消息：" + message);

                // 解析回传消息
                handleMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogHelper.debug("连接断开：code=" + code + "，reason=" + reason + "，remote=" + remote);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("reason", reason);
                    reportEvent(MediaCallbackMonitor.WEB_SOCKET_CONNECT_RETRY, jsonObject);
                } catch (JSONException e) {
                    LogHelper.debug("断线重连监控解析失败");
                }

                LogHelper.debug("开启断线重连...");
                // Passes this same listener, so the reconnected socket keeps these handlers,
                // including the replay in onOpen.
                mWsManager.reconnect(this);
            }
        });
    }

    /**
     * 告知服务端回传事件结果
     */
    public static void notifyResultServer(long dataId, String result) {
        JSONObject data = new JSONObject();
        try {
            data.put("dataId", dataId);
            data.put("eventReportResult", result);
            // Result messages use msgType 2, unlike the open message (1) and the storage ack (4).
            data.put("msgType", 2);
            mWsManager.sendMessage(data.toString());
        } catch (JSONException e) {
            LogHelper.debug("notifyResultServer解析json失败");
        }
    }

    /**
     * Passes the event data to the media SDK, updates the stored record's status
     * and tells the server the result.
     */
    public static void sendMsgToServer(final int mediaId, final int dataId, final String eventName, final JSONObject data) {
        // If newMedia is null, reportCallbackEventName does nothing, so neither callback runs and
        // a stored record keeps status 0 for the next replay.
        reportCallbackEventName(eventName, data, new IMediaCallbackResult() {
            @Override
            public void onSuccess() {
                // Marks the record as delivered, so the onOpen replay no longer picks it up.
                eventStore.updateStatus(dataId, 1);

                JSONObject jsonObject = new JSONObject();
                // On a JSON error only a log line is added; the event is still reported with the
                // object as built, and the server is still notified.
                try {
                    jsonObject.put("eventName", eventName);
                } catch (JSONException e) {
                    LogHelper.debug(mediaId + "平台回传事件成功");
                }
                reportEvent(MediaCallbackMonitor.EVENT_CALLBACK_SUCCESS, jsonObject);

                // 回传结果告知服务端
                notifyResultServer(dataId, "SUCCESS");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Status 2 takes the record out of the status-0 replay in onOpen.
                eventStore.updateStatus(dataId, 2);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("media", mediaId);
                    jsonObject.put("errorMsg", errorMsg);
                    jsonObject.put("eventName", eventName);
                } catch (JSONException e) {
                    LogHelper.debug(mediaId + "平台回传事件失败");
                }
                // Error codes 0, 1 and 2 each map to their own monitoring event. Any other code
                // reports nothing, but the server is still told FAIL.
                if (errorCode == 0) {
                    reportEvent(MediaCallbackMonitor.EVENT_NAME_IS_NULL, jsonObject);
                } else if (errorCode == 1) {
                    reportEvent(MediaCallbackMonitor.EVENT_NAME_NOT_MATCH, jsonObject);
                } else if (errorCode == 2) {
                    reportEvent(MediaCallbackMonitor.EVENT_HANDLE_EXCEPTION, jsonObject);
                }

                // 回传结果告知服务端
                notifyResultServer(dataId, "FAIL");
            }
        });
    }

    public static void reportCallbackEventName(String eventName, JSONObject data, IMediaCallbackResult result) {
        // Without the second adapter instance the event and its result callback are silently
        // dropped.
        if (newMedia != null) {
            newMedia.callbackEventName(eventName, data, result);
        }
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    private static boolean supportMedia() {
        // Returns false without an ad config; otherwise true only for media ids in
        // supportMediaIds, which holds 1 and 2.
        if (AdConfig.getAdConfig() == null) {
            return false;
        }
        return supportMediaIds.contains(AdConfig.getAdConfig().getMediaId());
    }

    public static void onPause(Activity activity) {
        if (mediaInstance != null) {
            mediaInstance.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (mediaInstance != null) {
            mediaInstance.onResume(activity);
        }
    }

    private static boolean needReportLoginMedia() {
        // Same check against needReportLoginMediaIds, which holds only 2.
        if (AdConfig.getAdConfig() == null) {
            return false;
        }
        return needReportLoginMediaIds.contains(AdConfig.getAdConfig().getMediaId());
    }

    /**
     * 上报注册实名认证
     */
    private static final String REGISTER_EVENT = "MediaCallbackRegister";

    public static void reportRegisterEvent(JSONObject object) {
        // Adds authType 1 to the caller's own object, then forwards it. The monitoring event
        // carries only regType, under the key RegType, or 0 when it is absent.
        if (mediaInstance != null) {
            // 1:实名认证
            try {
                object.put("authType", 1);
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
            LogHelper.debug(String.format("media reportRegisterEvent, regMsg : %s", object));
            mediaInstance.reportRegisterEvent(object);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("RegType", object.optInt("regType"));
                reportEvent(REGISTER_EVENT, jsonObject);
                LogHelper.log(String.format("orion reportRegisterEvent, params : %s", jsonObject));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报登录实名认证
     */
    private static final String LOGIN_EVENT = "MediaCallbackLogin";

    public static void reportLoginEvent(JSONObject object) {
        // Same flow as reportRegisterEvent but with authType 0, still sent through the adapter's
        // reportRegisterEvent. Monitoring records loginType as LoginType.
        if (mediaInstance != null) {
            // 0:登录实名认证
            try {
                object.put("authType", 0);
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
            LogHelper.debug(String.format("media reportLoginEvent, regMsg : %s", object));
            mediaInstance.reportRegisterEvent(object);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LoginType", object.optInt("loginType"));
                reportEvent(LOGIN_EVENT, jsonObject);
                LogHelper.log(String.format("orion reportLoginEvent, params : %s", jsonObject));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报游戏行为防沉迷
     */
    private static final String GAME_ADDICTION_EVENT = "MediaCallbackGameAddiction";

    public static void reportGameAddiction(JSONObject object) {
        // Forwards the object unchanged; only actionType, or an empty string when it is absent,
        // goes into the monitoring event.
        if (mediaInstance != null) {
            mediaInstance.reportGameAddiction(object);
            LogHelper.debug(String.format("media reportGameAddiction, addictionMsg : %s", object));

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ActionType", object.optString("actionType"));
                reportEvent(GAME_ADDICTION_EVENT, jsonObject);
                LogHelper.log(String.format("orion reportGameAddiction, params : %s", jsonObject));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报支付事件
     */
    private static final String INFULL_SUCCESS_EVENT = "MediaCallbackInfullSuccess";

    public static void reportInfullEvent(JSONObject object) {
        // Copies six payment fields into capitalised keys for monitoring; a missing number becomes
        // 0 and a missing string becomes empty.
        if (mediaInstance != null) {
            mediaInstance.reportInfullEvent(object);
            LogHelper.debug(String.format("media reportInfullEvent, infullMsg : %s", object));

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Amount", object.optInt("amount"));
                jsonObject.put("ProductName", object.optString("productName"));
                jsonObject.put("ProductId", object.optString("productId"));
                jsonObject.put("ProductCount", object.optInt("productCount"));
                jsonObject.put("InfullType", object.optInt("infullType"));
                jsonObject.put("CurrencyType", object.optInt("currencyType"));
                reportEvent(INFULL_SUCCESS_EVENT, jsonObject);
                LogHelper.log(String.format("orion reportInfullEvent, params : %s", jsonObject));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报自定义行为
     */
    private static final String CUSTOM_ADDICTION_EVENT = "MediaCallbackCustomAddiction";

    public static void reportCustomAddiction(JSONObject object) {
        if (mediaInstance != null) {
            // The string is taken before forwarding, so monitoring records the whole object as it
            // was passed in, under AddictionMsg.
            String addictionMsg = object.toString();
            mediaInstance.reportCustomEvent(object);
            LogHelper.log(String.format("media reportGameAddiction, addictionMsg : %s", addictionMsg));

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("AddictionMsg", addictionMsg);
                reportEvent(CUSTOM_ADDICTION_EVENT, jsonObject);
                LogHelper.log(String.format("orion reportCustomAddiction, params : %s", jsonObject));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    public static void reportEvent(String name, JSONObject data) {
        // Event names get the #pub prefix and data keys the pub prefix. For example,
        // MediaCallbackRegister becomes #pubMediaCallbackRegister, RegType becomes pubRegType, and
        // the event is stamped with the current time.
        String eventName = String.format("%s%s", "#pub", name);
        data = addParamPrefix(data);
        OrionAPI.reportCustomEvent(eventName, System.currentTimeMillis(), data);
    }
}
