/*
 * Keeps payment state in memory and in ReunionPrefs: orders by app order number, a single pending
 * payment with its listener, the last successful pay type, and a bounded history of order numbers
 * already reported. cacheOrder and setPendingPay store new OrderInfo objects built from the given
 * order. takePendingPay hands the pending payment out once and clears it. markReported loads the
 * history from preferences on first use, then checks it and appends to it.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.utils.ReunionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderCache {

    private static Map<String, OrderInfo> orderMap = new HashMap<String, OrderInfo>();

    /**
     * Oldest first. It stays null until loadReportedOrders runs, so it is read only through
     * markReported.
     */
    private static List<String> reportedOrders;

    /**
     * Read from preferences when the class loads, DEFAULT if never saved; saveSuccessPayType
     * updates both the field and preferences.
     */
    private static int successPayType = ReunionPrefs.getInt("successPayType", PayType.DEFAULT.getPayType());

    /**
     * Set only after a complete load, so a parse failure leaves it false and the next markReported
     * rebuilds the list.
     */
    private static boolean historyLoaded;

    /**
     * Once 30 orders are stored, the oldest is dropped before a new one is added.
     */
    private static int maxHistorySize = 30;

    /**
     * Only one pending payment is held; setPendingPay replaces any earlier one.
     */
    private static PendingPay pendingPay;

    public static class PendingPay {
        //订单信息
        private OrderInfo orderInfo;
        //回调监听器
        private ReunionPayListener listener;
        private boolean fromCallback;

        public PendingPay(OrderInfo orderInfo, ReunionPayListener listener, boolean fromCallback) {
            this.orderInfo = orderInfo;
            this.listener = listener;
            this.fromCallback = fromCallback;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }

        public ReunionPayListener getListener() {
            return listener;
        }

        public boolean isFromCallback() {
            return fromCallback;
        }
    }
    public static OrderInfo removeOrder(String orderNo) {
        return orderMap.remove(orderNo);
    }

    private static void saveReportedOrders()  {
        // An empty history removes the key rather than storing an empty array.
        if (null == reportedOrders || 0 == reportedOrders.size()) {
            ReunionPrefs.remove("historyReportSuccessOrders");
            return;
        }

        JSONArray orderArray = new JSONArray();
        for (String orderNo : reportedOrders) {
            orderArray.put(orderNo);
        }

        ReunionPrefs.put("historyReportSuccessOrders", orderArray.toString());
    }

    private static void saveSuccessPayType(int payType) {
        successPayType = payType;
        ReunionPrefs.put("successPayType", payType);
    }


    public static void cacheOrder(OrderInfo order) {
        OrderInfo orderInfo = new OrderInfo(order.getAppOrderNo(), order.getPlatformOrderNo(), order.getCenterOrderNo(), order.getAmount(),
                order.getProductId(), order.getProductName(), order.getProductType(), order.getProductDesc(), order.getInfullType(),
                order.getInfullData(), order.getCurrencyType(), order.getCount(), order.getPrePage(), order.getExtraInfo(), order.getProduct(),
                order.getAddictLimitFlag(), order.getCpUserId());
        orderMap.put(orderInfo.getAppOrderNo(), orderInfo);
        // The pay type is remembered only when the channel id is 1.
        if (1 == AppInfoHelper.getChannelId()) {
            saveSuccessPayType(PayType.getPayType(order.getInfullType()));
        }
    }

    public static void setPendingPay(OrderInfo order, ReunionPayListener listener, boolean fromCallback) {
        try{
            // extraInfo is rebuilt from its JSON text so the pending order holds its own
            // JSONObject. If that parse throws, the earlier pending payment is kept.
            JSONObject extraInfo = order.getExtraInfo() == null ? null : new JSONObject(order.getExtraInfo().toString());
            OrderInfo orderInfo = new OrderInfo(order.getAppOrderNo(), order.getPlatformOrderNo(), order.getCenterOrderNo(), order.getAmount(),
                    order.getProductId(), order.getProductName(), order.getProductType(), order.getProductDesc(), order.getInfullType(),
                    order.getInfullData(), order.getCurrencyType(), order.getCount(), order.getPrePage(), extraInfo, order.getProduct(),
                    order.getAddictLimitFlag(), order.getCpUserId());
            pendingPay = new PendingPay(orderInfo, listener, fromCallback);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public static PendingPay takePendingPay() {
        if (null == pendingPay) {
            return null;
        }
        // Wraps the same order and listener and clears the field, so a second call returns null
        // until setPendingPay runs again.
        PendingPay pendingPayTmp = new PendingPay(pendingPay.getOrderInfo(), pendingPay.getListener(), pendingPay.isFromCallback());
        clearPendingPay();
        return pendingPayTmp;
    }

    /**
     * Returns true if orderNo is already recorded. Otherwise it records the number, saves the
     * history and returns false. An order evicted by the 30-entry cap returns false again if seen
     * later.
     */
    public static boolean markReported(String orderNo) {
        loadReportedOrders();

        if (0 != reportedOrders.size() && reportedOrders.contains(orderNo)) {
            return true;
        }

        if (maxHistorySize <= reportedOrders.size()) {
            reportedOrders.remove(0);
        }

        reportedOrders.add(orderNo);
        saveReportedOrders();
        return false;
    }

    public static PendingPay getPendingPay() {
        return pendingPay;
    }

    public static int getSuccessPayType() {
        return successPayType;
    }

    private static void loadReportedOrders() {
        if (historyLoaded) {
            return;
        }

        reportedOrders = new ArrayList<String>();

        // The history is stored as a JSON array of strings, and blank entries are skipped when it
        // is read.
        String reportedOrdersStr =  ReunionPrefs.getString("historyReportSuccessOrders", "");
        if (CommonUtil.isBlank(reportedOrdersStr)) {
            historyLoaded = true;
            return;
        }

        try{
            JSONArray ordersArray = new JSONArray(reportedOrdersStr);
            if (0 == ordersArray.length()) {
                historyLoaded = true;
                return;
            }

            for (int i = 0; i < ordersArray.length(); ++i) {
                String orderNo = ordersArray.getString(i);
                if (!CommonUtil.isBlank(orderNo)) {
                    reportedOrders.add(orderNo);
                }
            }

            historyLoaded = true;
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public static void clearPendingPay() {
        pendingPay = null;
    }
}
