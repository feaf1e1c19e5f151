// Stand-in for the publisher server's pay side (pay orders and their status), running on 127.0.0.1
// inside LocalServer; it replaces the publisher's real order service. PublisherApi hands it every
// request it does not answer itself. Orders are kept for the run in a static map; an order stays
// unpaid unless a test's own call markPaid(appOrderNo) marks it paid.
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PublisherPay {

    /** appOrderNo -> the order, kept in the keys OrderQueryResponse reads (plus openId). */
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static int nextOrderId = 1;

    /**
     * The whole answer to a pay request of that msgType; null for a request it does not know.
     * 401 DefaultPayRequest, 402 AliPayRequest, 403 InfullPayRequest: create the order.
     * 404 OrderStatusQueryRequest: the order's status.
     */
    public static synchronized JSONObject handle(int msgType, JSONObject request) throws JSONException {
        JSONObject data = request.getJSONObject("data");
        switch (msgType) {
            case 401:
            case 402:
            case 403:
                return createOrder(msgType, request.optString("openId"), data);
            case 404:
                String appOrderNo = data.optString("appOrderNo");
                JSONObject order = orders.get(appOrderNo);
                return answer(0, "success", order != null ? order
                        : new JSONObject().put("appOrderNo", appOrderNo).put("orderStatus", 0).put("existsFlag", 0));
            default:
                return null;
        }
    }

    /**
     * A new unpaid order with platform and centre order numbers; the amount is the request's
     * rechargeCount (fen). Refused: an empty product id, or an app order number already paid.
     * An InfullPayRequest (403) without an app order number gets one from the server.
     */
    private static JSONObject createOrder(int msgType, String openId, JSONObject data) throws JSONException {
        String productId = data.optString("productId");
        if (productId.isEmpty()) {
            return answer(2001, "商品ID不能为空", null);
        }
        String appOrderNo = data.optString("appOrderNo");
        if (orders.containsKey(appOrderNo) && orders.get(appOrderNo).getInt("orderStatus") == 1) {
            return answer(2002, "订单已支付", null);
        }
        String number = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", nextOrderId++);
        if (appOrderNo.isEmpty()) {
            appOrderNo = "S" + number;
        }
        JSONObject order = new JSONObject()
                .put("appId", data.optString("appId"))
                .put("appOrderNo", appOrderNo)
                .put("platformOrderNo", "P" + number)
                .put("centerOrderNo", "C" + number)
                .put("orderAmount", data.optInt("rechargeCount"))
                .put("orderStatus", 0)
                .put("productId", productId)
                .put("productName", data.optString("productName"))
                .put("paySuccessDate", "")
                .put("existsFlag", 1)
                .put("openId", openId);
        orders.put(appOrderNo, order);

        JSONObject answer = new JSONObject()
                .put("platformOrderNo", order.getString("platformOrderNo"))
                .put("centerOrderNo", order.getString("centerOrderNo"))
                .put("orderAmount", order.getInt("orderAmount"))
                .put("openId", openId)
                // the channel's pay call takes the pay data the client chose with its pay type
                .put("extraData", data.optString("infullData"))
                // no account holds a withholding contract here, so an Ali trade order needs one
                .put("extraCode", msgType == 402 ? "NEED_CONTRACT" : "")
                .put("product", new JSONObject().put("productId", productId).put("productName", order.getString("productName")));
        if (msgType == 403) {
            answer.put("appOrderNo", appOrderNo).put("message", "下单成功");
        }
        return answer(0, "success", answer);
    }

    // ---- test hooks

    /** A test's own call: the order is paid now. */
    public static synchronized void markPaid(String appOrderNo) throws JSONException {
        JSONObject order = orders.get(appOrderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + appOrderNo);
        }
        order.put("orderStatus", 1)
                .put("paySuccessDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
    }

    /** What the account has paid this calendar month (fen), for its monthly top-up limit. */
    public static synchronized int paidThisMonth(String openId) {
        String month = new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(new Date());
        int paid = 0;
        for (JSONObject order : orders.values()) {
            if (openId.equals(order.optString("openId")) && order.optString("paySuccessDate").startsWith(month)) {
                paid += order.optInt("orderAmount");
            }
        }
        return paid;
    }

    public static synchronized void reset() {
        orders.clear();
        nextOrderId = 1;
    }

    private static JSONObject answer(int ret, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("ret", ret).put("msg", msg);
        return data == null ? answer : answer.put("data", data);
    }
}
