/*
 * Declares only public static final String constants, each a short label for a monitoring outcome:
 * callback success, failed handling, database insert counts, filtering reasons and WebSocket
 * connection states. The class holds no state and no behaviour.
 */
package com.lanrelor.orion.sdk.core.config;

/**
 * 监测
 */

public class MediaCallbackMonitor {
    /**
     * 监听事件触发回调成功
     */
    public static final String EVENT_CALLBACK_SUCCESS = "EventCallbackSuccess";
    /**
     * 监听事件触发回调异常
     */
    public static final String EVENT_HANDLE_EXCEPTION = "EventHandleFail";
    /**
     * 插入数据库的事件数量
     */
    public static final String INSERT_DB_COUNT = "InsertDBCount";

    /**
     * The label text is each constant's value, not its name, and several values differ from their
     * names: USER_CHECK_MODE is "CheckModePass", EVENT_NAME_NOT_MATCH is "EventUnSupport" and
     * EVENT_HANDLE_EXCEPTION is "EventHandleFail". Editing a value changes the label itself.
     */
    public static final String USER_NEW_ROAD = "UserNewRoad";
    public static final String USER_OLD_ROAD = "UserOldRoad";
    public static final String USER_CHECK_MODE = "CheckModePass";
    public static final String USER_NOT_CHECK_MODE = "NotCheckMode";
    public static final String NO_MEDIA_EVENT = "NoMediaEvent";
    public static final String NOT_MEDIA_PACKAGE = "NotMediaPackage";
    public static final String MEDIA_EVENT_PARSE_NULL = "MediaEventParseNull";
    public static final String BY_CACHE_REPORT = "ByCacheReport";
    public static final String NOT_GRAY_PACKAGE = "NotGrayPackage";
    public static final String EVENT_NAME_IS_NULL = "EventNameIsNull";
    public static final String EVENT_NAME_NOT_MATCH = "EventUnSupport";
    public static final String MEDIA_RESPONSE_EXCEPTION = "MediaResponseException";
    public static final String EVENT_REPEAT = "EventRepeat";
    public static final String WEB_SOCKET_CONNECT_FAIL = "WebSocketConnectFail";
    public static final String WEB_SOCKET_CONNECT_RETRY = "WebSocketConnectRetry";
    public static final String WEB_SOCKET_CONNECT_SUCCESS = "WebSocketConnectSuccess";
    public static final String WEB_SOCKET_RECEIVE_MSG = "WebSocketReceiveMsg";
}
