// Stand-in for the publisher's server (account limits, package flags, media and trans callbacks),
// running on 127.0.0.1 inside LocalServer for runs and tests. It replaces the publisher's real
// server; every answer is computed from the request. Pay requests (orders, order status, product
// info, purchase records) are answered by PublisherPay.
//
// Wire format (what com.lanrelor.reunion.net.RequestSender sends):
//   POST <serverUrl>/<msgType>            serverUrl from the SDK config, e.g. http://127.0.0.1:18980/reunion/268
//   Content-Type: application/json; charset=utf-8
//   {
//     "msgType": 268,                     the message class's @MessageType
//     "appId": "100001", "apcId": 1001, "channelId": 1, "subChannelId": 0,
//     "openId": "<signed-in user's openId, or empty>",
//     "timestamp": <ms>,
//     "data": { ... },                    the message's toJsonObject()
//     "sign": "<hex>"                     SHA-256 (lower-case hex) of "k1=v1&k2=v2&...&timestamp=<ms>&key=<appKey>":
//                                         the message's getSignParams() sorted by key, null values left out
//   }
// Answer: {"ret": 0, "msg": "success", "data": { ... }}; ret != 0 is a failure with its msg and no data.
// The SDK picks the response class by msgType: 4 DefaultResponse, 8 GrayCheckResponse,
// 268 AddictionLimitResponse, 315 MediaCallbackResponse, 316 TransCallbackResponse, 401/402
// PayOrderResponse, 403 PrePayOrderResponse, 404/406 OrderQueryResponse, 405 ProductActivityResponse.
package standin.server;

import standin.channel.StandInChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublisherApi {

    /** AdEvent names the SDK can relay to the media (AdConstant.AdEvent). */
    private static final List<String> RELAYED_EVENTS = List.of("Register", "Login", "InfullSuccess", "InfullSuccessV2", "GameAdAddition");

    private static final Map<String, Integer> userAges = new HashMap<>();
    private static final Map<String, int[]> packageFlags = new HashMap<>();
    private static final List<JSONObject> requests = new ArrayList<>();

    /** Answers one publisher SDK request (POST to a path containing /reunion/) with its JSON body. */
    public static String handle(String path, String query, String body) {
        JSONObject request;
        int msgType;
        try {
            request = new JSONObject(body);
            msgType = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        } catch (JSONException | NumberFormatException e) {
            return fail(-2, "bad request: " + e.getMessage());
        }
        synchronized (requests) {
            requests.add(request);
        }
        JSONObject data = request.optJSONObject("data");
        if (data == null) {
            return fail(-2, "bad request: no data");
        }
        try {
            switch (msgType) {
                case 4:
                    return success(new JSONObject());
                case 8:
                    return success(grayCheck(data));
                case 268:
                    return success(addictionLimit(request.optString("openId"), data));
                case 315:
                    return success(mediaCallback(data));
                case 316:
                    return success(transCallback(data));
                default:
                    JSONObject answer = PublisherPay.handle(msgType, request);
                    return answer == null ? fail(-1, "unknown request: " + msgType) : answer.toString();
            }
        } catch (JSONException e) {
            return fail(-2, "bad request: " + e.getMessage());
        }
    }

    /**
     * Ages given at start for a run by hand: -Dstandin.ages=kid:12,teen:17 (channel account names);
     * users with none are adults.
     */
    private static int settingAge(String openId) {
        for (String entry : System.getProperty("standin.ages", "").split(",")) {
            String[] pair = entry.split(":");
            if (pair.length == 2 && StandInChannel.openIdOf(pair[0].trim()).equals(openId)) {
                return Integer.parseInt(pair[1].trim());
            }
        }
        return 18;
    }

    // ---- test hooks

    /** The age the server holds for a user; users it holds none for are adults. */
    public static synchronized void setUserAge(String openId, int age) {
        userAges.put(openId, age);
    }

    /** The gray and check flags of a package; packages not set are 0 and 0. */
    public static synchronized void setPackageFlags(String packageName, int ifGray, int ifCheck) {
        packageFlags.put(packageName, new int[]{ifGray, ifCheck});
    }

    /** Every request received, in order. */
    public static List<JSONObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static synchronized void reset() {
        userAges.clear();
        packageFlags.clear();
        synchronized (requests) {
            requests.clear();
        }
    }

    // ---- answers

    /** PackageInfoMessage (8): the package's gray-release and review flags. */
    private static synchronized JSONObject grayCheck(JSONObject data) throws JSONException {
        int[] flags = packageFlags.getOrDefault(data.optString("packageName"), new int[]{0, 0});
        return new JSONObject().put("ifGray", flags[0]).put("ifCheck", flags[1]);
    }

    /**
     * ApcBehaviorMessage (268): the user's limits by age, amounts in fen (-1: no limit). Under 8: no
     * top-up; 8 to 15: 5000 once, 20000 a month; 16 and 17: 10000 once, 40000 a month; minors play
     * 60 minutes.
     */
    private static synchronized JSONObject addictionLimit(String openId, JSONObject data) throws JSONException {
        int age = userAges.getOrDefault(openId, settingAge(openId));
        int once = -1;
        int month = -1;
        String msgOnce = "";
        String msgMonth = "";
        if (age < 8) {
            once = 0;
            month = 0;
            msgOnce = "未满8周岁的用户不能充值";
            msgMonth = msgOnce;
        } else if (age < 16) {
            once = 5000;
            month = 20000;
            msgOnce = "未满16周岁的用户单次充值不能超过50元";
            msgMonth = "未满16周岁的用户每月充值不能超过200元";
        } else if (age < 18) {
            once = 10000;
            month = 40000;
            msgOnce = "未满18周岁的用户单次充值不能超过100元";
            msgMonth = "未满18周岁的用户每月充值不能超过400元";
        }
        return new JSONObject()
                .put("nextStepList", new JSONArray())
                .put("allowOnlineMinute", age < 18 ? 60 : -1)
                .put("allowInfullAmount", once < 0 ? -1 : Math.min(once, Math.max(0, month - PublisherPay.paidThisMonth(openId))))
                .put("allowInfullAmountOnce", once)
                .put("age", age)
                .put("addictLimitMsg", age < 18 ? msgMonth : "")
                .put("addictLimitMsgOnce", msgOnce)
                .put("addictLimitMsgMonth", msgMonth);
    }

    /**
     * MediaCallbackQueryRequest (315): a growth event the SDK can relay is relayed as itself, with
     * its value as the purchase amount; any other event is not relayed.
     */
    private static JSONObject mediaCallback(JSONObject data) throws JSONException {
        String eventName = data.optString("eventName");
        boolean relayed = RELAYED_EVENTS.contains(eventName);
        JSONObject answer = new JSONObject().put("ifCallback", relayed);
        if (relayed) {
            answer.put("callbackEventList", new JSONArray().put(new JSONObject()
                    .put("eventName", eventName)
                    .put("purchaseAmount", data.optInt("eventValue"))));
        }
        return answer;
    }

    /**
     * EventLogMessage (316): the trans event of a known mini-game user (cpUserId above 0 and a
     * source app) is relayed as itself with its event params; otherwise nothing is relayed.
     */
    private static JSONObject transCallback(JSONObject data) throws JSONException {
        JSONArray events = new JSONArray();
        if (data.optInt("cpUserId") > 0 && !data.optString("transSourceAppId").isEmpty()) {
            String event = data.optString("event");
            events.put(new JSONObject()
                    .put("callbackEventName", data.optString("eventName"))
                    .put("callbackEvent", event.isEmpty() ? new JSONObject() : new JSONObject(event)));
        }
        return new JSONObject().put("callbackEvents", events);
    }

    private static String success(JSONObject data) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "success").put("data", data).toString();
    }

    private static String fail(int ret, String msg) {
        try {
            return new JSONObject().put("ret", ret).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{\"ret\":" + ret + "}";
        }
    }
}
