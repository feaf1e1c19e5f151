/*
 * Submits payment orders to the server and polls an order's status every two seconds until it is
 * paid, fails or runs out of attempts. submitPayOrder chooses the request body from the top-up
 * flag and the pay type, and passes the server reply straight to the caller. pollOrderStatus
 * drives a Timer that calls queryOrderStatus repeatedly and turns the replies into a single
 * OrderPayListener answer. The attempt counter is a static field advanced through isPollTimeout
 * and reset at the start of each poll.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.cache.AppInfoCache;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.listener.OrderPayListener;
import com.lanrelor.reunion.core.listener.OrderStatusListener;
import com.lanrelor.reunion.core.listener.PayResultListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.net.Request;
import com.lanrelor.reunion.net.RequestSender;
import com.lanrelor.reunion.net.Response;
import com.lanrelor.reunion.logic.func.AliPayRequest;
import com.lanrelor.reunion.logic.func.DefaultPayRequest;
import com.lanrelor.reunion.logic.func.InfullPayRequest;
import com.lanrelor.reunion.logic.func.OrderStatusQueryRequest;
import com.lanrelor.reunion.response.OrderQueryResponse;
import com.lanrelor.reunion.response.PayOrderResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OrderPoller {

    /**
     * 最大轮询次数
     */
    private static final int MAX_POLL_COUNT = 20;
    /**
     * 当前轮询次数
     */
    private static int pollCount = 0;

    /**
     * 轮询支付订单处理结果
     *
     * @param payResultListener 支付结果回调接口
     */
    public static void pollOrderStatus(final OrderPayListener payResultListener, final String appOrderNo) {
        // Resetting here gives this poll the full MAX_POLL_COUNT attempts. The counter is static
        // rather than per poll.
        pollCount = 0;
        final Timer timer = new Timer();
        // Set once the poll has answered; replies to queries still in flight are then dropped.
        final AtomicBoolean answered = new AtomicBoolean(false);
        // The Timer fires on schedule without waiting for replies, so several queries can be in
        // flight at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                queryOrderStatus(new OrderStatusListener() {
                    @Override
                    public void onSuccess(OrderQueryResponse queryOrderResponse) {
                        if (answered.get()) {
                            return;
                        }
                        // Status 1 ends the poll as paid; any other status counts one attempt.
                        if (1 == queryOrderResponse.getOrderStatus()) {
                            timer.cancel();
                            answered.set(true);
                            payResultListener.onSuccess();
                            return;
                        }

                        // The counter moves only on unpaid success replies. With 2 s spacing, the
                        // twentieth such reply, from the query at about 38 s, reports the timeout.
                        if (isPollTimeout()) {
                            timer.cancel();
                            answered.set(true);
                            payResultListener.onFail(-1, "支付超时！");
                        }

                        ReunionLog.debug(String.format("queryOrder success, orderStatus : %d", queryOrderResponse.getOrderStatus()));
                    }

                    @Override
                    public void onFail(int ret, String message) {
                        // getAndSet lets only the first finishing reply win. A single failed query
                        // ends the whole poll and passes the server's code and message on.
                        if (answered.getAndSet(true)) {
                            return;
                        }
                        timer.cancel();
                        payResultListener.onFail(ret, message);
                        ReunionLog.error(String.format("queryOrder fail, ret : %d, message : %s",
                                ret, message));
                    }

                }, appOrderNo);
            }
        }, 0, 2 * 1000); //0代表首次延迟时间, 2 * 1000代表2秒
    }



    /**
     * 提交支付订单
     */
    public static void submitPayOrder(final boolean isInfull, final PayResultListener resultListener,
                                      int infullType, String appOrderNo, String orderNoTransferred,
                                      String centerOrderNo, String productId, String productType, String productName,
                                      String productDesc, String infullData, int currencyType, int rechargeCount,
                                      JSONObject productExtra) {
        Request request = new Request();
        AppInfoCache appInfoCache = AppInfoHelper.getAppInfoCache();
        String cacheInfo = "";
        if (productExtra != null) {
            cacheInfo = productExtra.toString();
        }
        // Top-up orders use InfullPayRequest, which takes no transferred order number. Otherwise
        // an ALI_PAY_TRADE infullType selects AliPayRequest and every other type selects
        // DefaultPayRequest. productExtra is sent as its JSON text, or blank when null.
        request.setBody(isInfull ? new InfullPayRequest(appInfoCache.getAppId(), infullType, appOrderNo, centerOrderNo, productId, productType,
                productName, productDesc, infullData, ReunionSDK.getAdMediaId(), currencyType, rechargeCount, "", cacheInfo)
                : (infullType == PayType.ALI_PAY_TRADE.getInfullType() ? new AliPayRequest(appInfoCache.getAppId(), infullType, appOrderNo,
                orderNoTransferred, centerOrderNo, productId, productType, productName, productDesc, infullData, ReunionSDK.getAdMediaId(),
                currencyType, rechargeCount, "", cacheInfo)
                : new DefaultPayRequest(appInfoCache.getAppId(), infullType, appOrderNo, orderNoTransferred, centerOrderNo, productId,
                productType, productName, productDesc, infullData, ReunionSDK.getAdMediaId(), currencyType, rechargeCount, "", cacheInfo)));

        RequestSender.send(request, new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                // The reply is cast to PayOrderResponse and handed over without checks.
                PayOrderResponse payResponse = (PayOrderResponse) response;
                resultListener.onSuccess(payResponse);
            }

            @Override
            public void onFail(int ret, String message) {
                resultListener.onFail(ret, message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 查询支付订单处理结果
     * @param orderStatusListener 支付结果回调接口
     */
    private static void queryOrderStatus(final OrderStatusListener orderStatusListener, final String appOrderNo) {
        // Sends one status query for appOrderNo and forwards the reply or the failure unchanged.
        Request request = new Request();
        request.setBody(new OrderStatusQueryRequest(appOrderNo));
        RequestSender.send(request, new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                OrderQueryResponse orderQueryResponse = (OrderQueryResponse) response;
                orderStatusListener.onSuccess(orderQueryResponse);
            }

            @Override
            public void onFail(int ret, String message) {
                orderStatusListener.onFail(ret, message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Synchronized so that the increment and the comparison happen as one step. The twentieth call
     * is the first to return true.
     */
    private synchronized static boolean isPollTimeout() {
        pollCount++;
        return pollCount >= MAX_POLL_COUNT;
    }

}
