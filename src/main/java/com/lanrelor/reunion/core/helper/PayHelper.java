/*
 * Runs an in-game purchase from the amount check to the final result. It checks the user's
 * recharge limit, then either opens the adapter's channel-select page or goes straight to a given
 * pay type. It submits the order through OrderPoller, passes the server's reply to the adapter's
 * pay call, and routes every outcome back to the caller's ReunionPayListener. Per-purchase state
 * lives in static fields: channelSelectListener and tradeOrderListener are rebuilt just before
 * each use. payListener is built once and finds the current order through PayOrderCache. It also
 * queries product info and purchase records, and keeps a set of supported pay types that the
 * adapter reports.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;

import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.bean.ProductInfo;
import com.lanrelor.reunion.core.bean.ProductPurchaseRecord;
import com.lanrelor.reunion.core.callback.CallbackCode;
import com.lanrelor.reunion.core.callback.dispatch.CallbackDispatcher;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.constant.ResultCode;
import com.lanrelor.reunion.core.constant.TradeExtraCode;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.FlagExtraListener;
import com.lanrelor.reunion.core.listener.OrderPayListener;
import com.lanrelor.reunion.core.listener.PayResultListener;
import com.lanrelor.reunion.core.listener.QueryProductListener;
import com.lanrelor.reunion.core.listener.QueryPurchaseRecordListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionSelectPayListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.net.Request;
import com.lanrelor.reunion.net.RequestSender;
import com.lanrelor.reunion.net.Response;
import com.lanrelor.reunion.logic.func.ApcBehaviorMessage;
import com.lanrelor.reunion.logic.func.ProductInfoMessage;
import com.lanrelor.reunion.logic.func.PurchaseRecordMessage;
import com.lanrelor.reunion.response.AddictionLimitResponse;
import com.lanrelor.reunion.response.OrderQueryResponse;
import com.lanrelor.reunion.response.PayOrderResponse;
import com.lanrelor.reunion.response.PrePayOrderResponse;
import com.lanrelor.reunion.response.ProductActivityResponse;
import com.lanrelor.reunion.utils.AlipayMarketingHelper;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.PublisherPrefs;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.view.dialog.AddictLimitDialog;
import com.lanrelor.reunion.view.dialog.PayConfirmDialog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every purchase shares it. Each new purchase overwrites the two
 * per-purchase listener fields.
 */
public class PayHelper {

	/**
	 * Starts true, and only cancelPayLimit changes it, to false. After that, a denied limit check
	 * no longer stops a payment.
	 */
	private static boolean checkPayLimit = true;
	/**
	 * Set by prepareChannelSelect and handed to openPayPage straight away. The page keeps the
	 * object it was given, so a later purchase replacing the field does not affect a page already
	 * open.
	 */
	private static ChannelSelectPayListener channelSelectListener;
	/**
	 * Set by prepareOrderCallback and read by OrderPoller.submitPayOrder in the next step, so the
	 * two calls must stay in that order.
	 */
	private static PayResultListener tradeOrderListener;
	/**
	 * Created lazily by tradePay and reused for all purchases. Its handlers hold no per-order data
	 * and pull the current order from PayOrderCache.
	 */
	private static ReunionPayListener payListener;
	/**
	 * Only stored and returned here, through setOrderListener and getOrderListener.
	 */
	private static ReunionOrderListener orderListener;
	/**
	 * Infull type codes the adapter has reported as supported through refreshSupportPayType. The
	 * set ignores duplicates.
	 */
	private static Set<Integer> supportPayTypes = new HashSet<>();
	/**
	 * Pay type last asked about in checkSupportPayType. Zero means none is waiting;
	 * getAndResetCurrentPayType sets it back to zero.
	 */
	private static int currentPayType ;
	
	/**
	 * A logged-out user is allowed with a null extra and no network request. Callers must
	 * therefore accept a null extra.
	 */
	private static void checkAmountLimitIfLoggedIn(final int amount, final FlagExtraListener listener) {
		if (!UserAuthHelper.checkLogin()) {
			listener.onFinish(true, null);
		} else {
			checkAmountLimit(amount, listener);
		}
	}
	
	/**
	 * 充值
	 *
	 * @param productId 商品id
	 * @param productName 商品名称
	 * @param productType 商品类型
	 * @param productDesc 商品描述
	 * @param prePage 来源页面
	 */
	public static void pay(final Activity activity, final ReunionPayListener listener
			, final int amount, final String productId, final String productName
			, final String productType , final String productDesc, final String prePage, JSONObject extraInfo) {
		// Without a login this returns after logging only, and the listener is never called.
		if (!UserAuthHelper.checkLogin()) {
			ReunionLog.error("Gaia SDK has not login, please login first!");
			return;
		}
		// Uses these defaults: no app order number; null notify, return and expand data; addict
		// limit flag 1; the current user's cp user id; needTrade true.
		startPay(activity, listener, null, amount, productId, productName, productType, productDesc, prePage, extraInfo, null, null, null, 1, UserAuthHelper.getUserInfo().getCpUserId(), true);
	}
	
	
	/**
	 * 充值
	 *
	 * @param productId 商品id
	 * @param productName 商品名称
	 * @param productType 商品类型
	 * @param productDesc 商品描述
	 * @param prePage 来源页面
	 */
	public static void startPay(final Activity activity, final ReunionPayListener listener, final String appOrderNo
			, final int amount, final String productId, final String productName, final String productType
			, final String productDesc, final String prePage, final JSONObject extraInfo, final String notifyUrl
			, final String returnUrl, final String expandData
			, final int addictLimitFlag, final int cpUserId, final boolean needTrade) {
		// A special sub-channel skips the channel page and pays with PayType.DEFAULT. The order
		// callback later reports success at once for such packages, without a real payment.
		if (SubChannelHelper.isSpecialSubChannel(activity)) { //特殊子渠道
			ReunionLog.i(String.format("this package is special subChannel(%d), would be not pay, return pay successfully.", AppInfoHelper.getInstance().getSubChannelId()));
			payWithSpecifiedType(activity, listener, appOrderNo, amount, productId, productName, productType, productDesc, prePage, extraInfo, notifyUrl, returnUrl, expandData, addictLimitFlag, cpUserId, needTrade, PayType.DEFAULT);
			return;
		}
		// The decision arrives asynchronously, either from the server limit query or, when logged
		// out, at once as allowed.
		checkAmountLimitIfLoggedIn(amount, new FlagExtraListener() {

			@Override
			public void onFinish(boolean allow, JSONObject extra) {
				ReunionLog.i(String.format("pay amount limit, mCheckPayLimit : %b", checkPayLimit));
				// A denial blocks only while checkPayLimit is true. A failed limit request comes
				// back as allowed, so the payment goes on.
				if (checkPayLimit && !allow) {
					String addictLimitMsg = "";
					if (extra != null) {
						addictLimitMsg = extra.optString("addictLimit");
					}
					if (CommonUtil.isNotBlank(addictLimitMsg)) {
						ReunionLog.debug(String.format("pay's checkAllowUserInfull addictLimitMsg : %s",
								addictLimitMsg));
					}
					// The dialog gets the caller's listener. The message stays empty when extra is
					// null or has no addictLimit key.
					new AddictLimitDialog(activity, listener, addictLimitMsg).show();
					return;
				} else {
					// A fresh OrderInfo per attempt. Platform and center order numbers stay unset
					// until the order response fills them.
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setAppOrderNo(appOrderNo);
					orderInfo.setAmount(amount);
					orderInfo.setProductId(productId);
					orderInfo.setProductName(productName);
					orderInfo.setProductDesc(productDesc);
					orderInfo.setProductType(productType);
					orderInfo.setPrePage(prePage);
					orderInfo.setExtraInfo(extraInfo);
					orderInfo.setNotifyUrl(notifyUrl);
					orderInfo.setReturnUrl(returnUrl);
					orderInfo.setExpandData(expandData);
					orderInfo.setAddictLimitFlag(addictLimitFlag);
					orderInfo.setCpUserId(cpUserId);
					
					// Must run before openPayPage, which receives the channelSelectListener field.
					// Swapping the two calls would give the page the previous purchase's listener,
					// or null.
					prepareChannelSelect(activity, orderInfo, listener, needTrade);
					ReunionSDK.getAdapter().adtPay().openPayPage(activity, orderInfo, channelSelectListener);
				}
			}

		});
	}
	
	/**
	 * 指定支付方式支付
	 */
	public static void payWithSpecifiedType(final Activity activity, final ReunionPayListener listener, final String appOrderNo
			, final int amount, final String productId, final String productName, final String productType
			, final String productDesc, final String prePage, final JSONObject extraInfo, final String notifyUrl
			, final String returnUrl, final String expandData
			, final int addictLimitFlag, final int cpUserId, final boolean needTrade, final PayType payType) {
		// Same limit gate and dialog as startPay; only the handling of an allowed order differs.
		checkAmountLimitIfLoggedIn(amount, new FlagExtraListener() {
			
			@Override
			public void onFinish(boolean allow, JSONObject extra) {
				ReunionLog.i(String.format("pay amount limit, mCheckPayLimit : %b", checkPayLimit));
				if (checkPayLimit && !allow) {
					String addictLimitMsg = "";
					if (extra != null) {
						addictLimitMsg = extra.optString("addictLimit");
					}
					if (CommonUtil.isNotBlank(addictLimitMsg)) {
						ReunionLog.debug(String.format("sepecifyPay's checkAllowUserInfull addictLimitMsg : %s",
								addictLimitMsg));
					}
					new AddictLimitDialog(activity, listener, addictLimitMsg).show();
					return;
				} else {
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setAppOrderNo(appOrderNo);
					orderInfo.setAmount(amount);
					orderInfo.setProductId(productId);
					orderInfo.setProductName(productName);
					orderInfo.setProductDesc(productDesc);
					orderInfo.setProductType(productType);
					orderInfo.setPrePage(prePage);
					orderInfo.setExtraInfo(extraInfo);
					orderInfo.setNotifyUrl(notifyUrl);
					orderInfo.setReturnUrl(returnUrl);
					orderInfo.setExpandData(expandData);
					orderInfo.setAddictLimitFlag(addictLimitFlag);
					orderInfo.setCpUserId(cpUserId);
					// The infull type comes from the chosen PayType rather than from a selection
					// page.
					int infullType = payType.getInfullType();
					orderInfo.setInfullType(infullType);
					// Stays empty for other types, or if building the JSON throws. The order is
					// submitted either way.
					String packageData = "";
					// 充值类型39需附带商品信息和openid
					if (39 == infullType) {
						try {
							JSONObject object = new JSONObject();
							object.put("detail", orderInfo.getProductName());
							object.put("product_id", orderInfo.getProductId());
							object.put("openid", UserAuthHelper.getUserOpenId());
							packageData = object.toString();
						} catch (JSONException e) {
							ReunionLog.printStackTrace(e);
						}
					}
					// Checked after the type-39 block. If both matched, this payload would replace
					// the earlier one.
					if (PayType.JD_PAY.getInfullType() == infullType) {
						try {
							JSONObject object = new JSONObject();
							object.put("clientType", "APP");
							packageData = object.toString();
						} catch (JSONException e) {
							ReunionLog.printStackTrace(e);
						}
					}
					
					// 支付宝营销活动开关
					int alipaySalePayFlag = PublisherPrefs.getIntDefault("alipaySalePayFlag");
					// The flag is read from PublisherPrefs on every payment, so a changed setting
					// applies to the next order.
					ReunionLog.debug("alipay pre marketing activities:" + alipaySalePayFlag);
					// With PayType.ALI_PAY, flag 1 and an open activity, the user gets the channel
					// page instead of a direct order. The page's onConfirm then supplies its own
					// infull type and packageData, and the packageData built above is dropped.
					if (PayType.ALI_PAY.getInfullType() == infullType && alipaySalePayFlag == 1
							&& AlipayMarketingHelper.getInstance().isActivityOpened()) {
						// 营销活动已开启，打开支付页
						ReunionLog.debug("alipay pre marketing activities have been opened");
						prepareChannelSelect(activity, orderInfo, listener,
								needTrade);
						ReunionSDK.getAdapter().adtPay().openPayPage(activity, orderInfo, channelSelectListener);
						return;
					}
					
					
					// Only PayType.ALI_PAY_TRADE is a pre-pay order. Its response carries an extra
					// code that tradePay uses to pick the next step.
					boolean isPrePayOrder = PayType.ALI_PAY_TRADE == payType;
					// Must come before submitPayOrder, which reads the tradeOrderListener field
					// this sets.
					prepareOrderCallback(activity, orderInfo, listener, needTrade, isPrePayOrder);
					// For a new OrderInfo the platform and center order numbers passed here are
					// still unset.
					OrderPoller.submitPayOrder(needTrade, tradeOrderListener, orderInfo.getInfullType(), orderInfo.getAppOrderNo()
							, orderInfo.getPlatformOrderNo(), orderInfo.getCenterOrderNo(), orderInfo.getProductId()
							, orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductDesc()
							, packageData, orderInfo.getCurrencyType(), orderInfo.getAmount()
							, orderInfo.getExtraInfo());
				}
			}
		});
	}

	/**
	 * 选择支付方式
	 */
	public static void selectPayChannel(final Activity activity, final ReunionSelectPayListener listener) {
		// The result is sent two ways: to the caller's listener and, as a callback code, through
		// CallbackDispatcher.
		JSONObject json = new JSONObject();
		try {
			//渠道ID为1时不显示充值选择框
			if (1 == ReunionSDK.getChannelId()) {
				// Channel 1 skips the page and answers infullType 0 at once. If put throws, the
				// code falls through and opens the page anyway.
				json.put("infullType", 0);
				listener.onConfirm(json);
				CallbackDispatcher.onComplete(CallbackCode.GET_INFULL_TYPE_SUCCESS.getCode(), json.toString());
				return;
			}
		} catch (JSONException e) {
			ReunionLog.printStackTrace(e);
		}
		
		// A null order means the page is used only to choose a channel. No order is submitted; the
		// chosen JSON is passed through unchanged.
		ReunionSDK.getAdapter().adtPay().openPayPage(activity, null, new ChannelSelectPayListener() {
			
			@Override
			public void onConfirm(JSONObject jsonObject) {
				listener.onConfirm(jsonObject);
				CallbackDispatcher.onComplete(CallbackCode.GET_INFULL_TYPE_SUCCESS.getCode(), jsonObject.toString());
			}
			
			@Override
			public void onFailed(String desc) {
				listener.onFailed(desc);
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CallbackDispatcher.onComplete(CallbackCode.GET_INFULL_TYPE_FAIL.getCode(), json.toString());
			}
			
			@Override
			public void onCancel() {
				// A cancel reaches the caller as onFailed with a fixed message, and the dispatcher
				// gets the same FAIL code as a failure.
				listener.onFailed("用户取消支付!");
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", "用户取消支付!");
				} catch (Exception e) {
					e.printStackTrace();
				}
				CallbackDispatcher.onComplete(CallbackCode.GET_INFULL_TYPE_FAIL.getCode(), json.toString());
			}

			@Override
			public void onAddictLimit(AddictLimitType addictLimitType) {
				// The type received is dropped and OTHER is always reported.
				listener.onAddictLimit(AddictLimitType.OTHER);
				CallbackDispatcher.onComplete(CallbackCode.GET_INFULL_TYPE_ADDICT_LIMIT.getCode());
			}
		});
	}

	/**
	 * 设置订单监听
	 */
	public static void setOrderListener(final ReunionOrderListener orderListener) {
		// Only stored; read back by getOrderListener.
		PayHelper.orderListener = orderListener;

	}
	
	/**
	 * 查询商品信息
	 */
	public static void queryProductInfo(final String productId, final QueryProductListener listener) {
		Request request = new Request();
		// One message carrying the app id and the product id.
		request.addMessage(new ProductInfoMessage(AppInfoHelper.getInstance().getAppId(), productId));
		RequestSender.send(request, new RequestListener() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(Response response) {
				// Relies on the sender returning a ProductActivityResponse for a
				// ProductInfoMessage.
				ProductActivityResponse res = (ProductActivityResponse) response;
				// The game id comes from AppInfoHelper, not from the response; the other fields
				// are copied from the response.
				ProductInfo product = new ProductInfo(AppInfoHelper.getInstance().getGameId(), productId, res.getProductName(), res.getProductAmount(), res.getActivityAmount(), res.getActivityBeginDate(), res.getActivityEndDate(), res.getProductRealAmount());
				listener.onSuccess(product);
				CallbackDispatcher.onComplete(CallbackCode.GET_PRODUCT_INFO_SUCCESS.getCode(), product.toString());
			}

			@Override
			public void onFail(int ret, String msg) {
				ReunionLog.error(String.format("getProductInfo fail, request fail, ret : %d, msg : %s", 
						ret, msg));
				// The error text is the message followed by the code in brackets. For example, msg
				// "timeout" with ret -1 gives "timeout[-1]".
				listener.onError(String.format("%s[%d]", msg, ret));
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", String.format("%s[%d]", msg, ret));
				} catch (Exception e) {
					e.printStackTrace();
				}
				CallbackDispatcher.onComplete(CallbackCode.GET_PRODUCT_INFO_FAIL.getCode(), json.toString());
			}
			
		});
	}
	
	/**
	 * 查询商品购买记录
	 */
	public static void queryPurchaseRecord(final String productId, final QueryPurchaseRecordListener listener) {
		Request request = new Request();
		request.addMessage(new PurchaseRecordMessage(productId));
		RequestSender.send(request, new RequestListener() {

			@Override
			public void onFail(int ret, String msg) {
				ReunionLog.error(String.format("getProductInfo fail, request fail, ret : %d, msg : %s", 
						ret, msg));
				// Same "msg[ret]" format as the product query, reported with the record FAIL code.
				listener.onError(String.format("%s[%d]", msg, ret));
				JSONObject json = new JSONObject();
				try {
					json.put("errorMsg", String.format("%s[%d]", msg, ret));
				} catch (Exception e) {
					e.printStackTrace();
				}
				CallbackDispatcher.onComplete(CallbackCode.GET_PRODUCT_RECORD_FAIL.getCode(), json.toString());
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(Response response) {
				OrderQueryResponse queryRes = (OrderQueryResponse) response;
				// Only an exists flag of 0 means no record. Any other value builds a record from
				// the response.
				if (queryRes.getExistsFlag() == 0) {
					listener.onNotFound();
					CallbackDispatcher.onComplete(CallbackCode.GET_PRODUCT_RECORD_NOT_FOUND.getCode());
					return;
				}
				ProductPurchaseRecord record = new ProductPurchaseRecord(
						queryRes.getAppId(), 
						queryRes.getAppOrderNo(), 
						queryRes.getCenterOrderNo(), 
						queryRes.getOrderAmount(), 
						queryRes.getProductId(), 
						queryRes.getProductName(), 
						queryRes.getPaySuccessDate());
				listener.onSuccess(record);
				// The dispatcher gets the record's toString form as the payload.
				CallbackDispatcher.onComplete(CallbackCode.GET_PRODUCT_RECORD_SUCCESS.getCode(), record.toString());
			}
			
		});
	}

	/**
	 * 是否支持指定的支付类型
	 */
	public static boolean checkSupportPayType(final Activity activity, int payType) {
		// Stored before callFunction so the adapter can read it through getAndResetCurrentPayType.
		// The return value is the set as it stands when callFunction returns, so it only includes
		// an answer the adapter reported through refreshSupportPayType before returning.
		currentPayType = payType;
		ReunionSDK.getAdapter().adtUser().callFunction(activity, FuncType.CHECK_IF_SUPPORT_PAY_TYPE);
		
		return supportPayTypes.contains(payType);
	}

	/**
	 * 查询充值限额，判断金额是否允许充值
	 */
	private static void checkAmountLimit(final int amount, final FlagExtraListener listener) {
		ReunionLog.debug("checkAmountLimit gaia realnameType !!!!");
		// 充值限额信息
		Request request = new Request();
		// Asks the server for the recharge-limit data of this apc id.
		request.addMessage(new ApcBehaviorMessage(AppInfoHelper.getInstance().getApcId(), 3));
		RequestSender.send(request, new RequestListener() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(Response response) {
				AddictionLimitResponse limitRes = (AddictionLimitResponse) response;
				// A negative allowance means no limit. Otherwise the amount must not exceed it.
				// For example, allowance 500: amount 600 is denied and amount 500 is allowed;
				// allowance -1 allows any amount.
				boolean allow = limitRes.getAllowInfullAmount() < 0 || amount <= limitRes.getAllowInfullAmount();
				JSONObject extra = new JSONObject();
				String addictLimitMsg = "";
				if (!allow) {
					// Picks which message explains a denial. With a single limit of 200 and amount
					// 600, the single-payment message is used. With a single limit of 200,
					// allowance 100 and amount 150, the monthly message is used.
					if (amount > limitRes.getAllowInfullAmountOnce()) { //单次充值超出限制
						addictLimitMsg = limitRes.getAddictLimitMsgOnce();
					} else {
						addictLimitMsg = limitRes.getAddictLimitMsgMonth();
					}
					try {
						extra.put("addictLimit", addictLimitMsg);
					} catch (JSONException e) {
						ReunionLog.printStackTrace(e);
					}
				}
				// On success extra is never null. It is empty when the amount is allowed.
				listener.onFinish(allow, extra);
			}

			@Override
			public void onFail(int ret, String msg) {
				ReunionLog.error(String.format("checkInfullAmountLimit fail, request fail, ret : %d, msg : %s", 
						ret, msg));
				// A failed limit query is treated as allowed, with a null extra, so a network
				// error does not block payment.
				listener.onFinish(true, null);
			}

		});
	}
	
	private static void prepareChannelSelect(final Activity activity
			, final OrderInfo orderInfo, final ReunionPayListener listener, final boolean needTrade) {
		// Captures this order, listener and needTrade, and replaces whatever listener an earlier
		// purchase left here.
		channelSelectListener = new ChannelSelectPayListener() {
			@Override
			public void onConfirm(JSONObject jsonObject) {
				String packageData = "";
				// The page's JSON decides the infull type. optInt gives 0 and optString gives an
				// empty string when a key is missing.
				orderInfo.setInfullType(jsonObject.optInt("infullType"));
				packageData = jsonObject.optString("packageData");
				// isPrePayOrder is false here, so a channel picked on the page always goes
				// straight to the adapter's pay call in tradePay.
				prepareOrderCallback(activity, orderInfo, listener, needTrade, false);
				OrderPoller.submitPayOrder(needTrade, tradeOrderListener, orderInfo.getInfullType(), orderInfo.getAppOrderNo()
						, orderInfo.getPlatformOrderNo(), orderInfo.getCenterOrderNo(), orderInfo.getProductId()
						, orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductDesc()
						, packageData, orderInfo.getCurrencyType(), orderInfo.getAmount()
						, orderInfo.getExtraInfo());
			}
			
			@Override
			public void onFailed(String desc) {
				listener.onError(desc);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onAddictLimit(AddictLimitType addictLimitType) {
				// As in selectPayChannel, the received type is replaced by OTHER.
				listener.onAddictLimit(AddictLimitType.OTHER);
			}
		};
	}
	
	private static void prepareOrderCallback(final Activity activity, final OrderInfo orderInfo
			, final ReunionPayListener listener, final boolean needTrade, final boolean isPrePayOrder) {
		// Receives the server's reply to submitPayOrder and decides whether and how the adapter is
		// asked to pay.
		tradeOrderListener = new PayResultListener() {

			@Override
			public void onSuccess(PayOrderResponse payOrder) {
				// Special sub-channel packages report success without calling the adapter or
				// caching a pending pay.
				if (SubChannelHelper.isSpecialSubChannel(activity)) { //特殊子渠道
					ReunionLog.i(String.format("this package is special subChannel(%d), would be not pay, return pay successfully.", AppInfoHelper.getInstance().getSubChannelId()));
					listener.onSuccess();
					return;
				}
				
				// With needTrade the reply is read as a PrePayOrderResponse, and its app order
				// number replaces the caller's. This is how pay, which passes null, gets a number.
				if (needTrade) {
					PrePayOrderResponse prePayRes = (PrePayOrderResponse) payOrder;
					ReunionLog.debug(prePayRes.getMessage());
					orderInfo.setAppOrderNo(prePayRes.getAppOrderNo());
				}
				// Copies the server's order data into orderInfo so that tradePay, the adapter and
				// the later reports see it.
				orderInfo.setPlatformOrderNo(payOrder.getPlatformOrderNo());
				orderInfo.setCenterOrderNo(payOrder.getCenterOrderNo());
				orderInfo.setInfullData(payOrder.getExtraData());
				orderInfo.setClientPayData(payOrder.getClientPayData());
				orderInfo.setProduct(payOrder.getProduct());
				// Non-pre-pay orders pass a null extra code. tradePay returns before its switch in
				// that case.
				if (!isPrePayOrder) {
					tradePay(activity, orderInfo, listener, needTrade, false, null);
					return;
				}
				
				// A null code ends the flow with a generic error to the listener, and no payment
				// is made.
				TradeExtraCode extraCode = TradeExtraCode.fromCode(payOrder.getExtraCode());
				if (extraCode == null) { // 服务器未返回extraCode
					ReunionLog.error("make order fail, tradePay order's extraCode is null !");
					listener.onError("下单失败，请稍后重试！");
					return;
				}
				tradePay(activity, orderInfo, listener, needTrade, isPrePayOrder, extraCode);
			}

			@Override
			public void onFail(int ret, String msg) {
				// A login-required result starts a new login instead of reporting an error, and
				// the pay listener is not called. If a switch-account listener is set, the game is
				// given the chance to quit first, and login runs in onQuit.
				if (ret == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
					if (ReunionSDK.getSwitchAccountListener() == null) {
						ReunionSDK.login(ReunionSDK.getLoginActivity(), ReunionSDK.getReunionLoginListener());
					} else {
						ReunionSDK.getSwitchAccountListener().onSwitch(new ReunionGameQuitListener() {
							
							@Override
							public void onQuit() {
								ReunionSDK.login(ReunionSDK.getLoginActivity(), ReunionSDK.getReunionLoginListener());
							}
						});
					}
				} else {
					listener.onError(msg);
				}
			}
		};
	
	}
	
	private static void tradePay(final Activity activity, final OrderInfo orderInfo
			, final ReunionPayListener listener, final boolean needTrade
			, final boolean isPrePayOrder, final TradeExtraCode extraCode) {
		// Drops any earlier pending pay so that only one order at a time can receive payListener's
		// callbacks.
		PayOrderCache.clearPendingPay();
		if (payListener == null) {
			initPayListener();
		}
		
		// Must be stored before the adapter pays, because every payListener handler takes this
		// entry. A callback with nothing pending is logged and ignored.
		PayOrderCache.setPendingPay(orderInfo, listener, needTrade);
		long starTime = System.currentTimeMillis();
		JSONObject json = new JSONObject();
		try {
			json.put("platformOrderNo", orderInfo.getPlatformOrderNo());
		} catch (JSONException e) {
			ReunionLog.printStackTrace(e);
		}
		// The request event is reported before any payment starts. The platform order number goes
		// in the JSON.
		OrionAPI.reportInfullRequestEvent(orderInfo.getAppOrderNo(), starTime
				, orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getInfullType()
				, orderInfo.getCurrencyType(), orderInfo.getCount(), orderInfo.getAmount(), json);
		
		if (!isPrePayOrder) { //直接调起渠道支付
			ReunionSDK.getAdapter().adtPay().pay(activity, orderInfo, payListener);
			return;
		}
		
		// Reached only for pre-pay orders, which always have a non-null extra code here.
		switch (extraCode) {
		case NEED_CONTRACT: //需要签约
			ReunionSDK.getAdapter().adtPay().pay(activity, orderInfo, payListener);
			break;
		// Goes through payListener.onSuccess, which takes the pending pay stored just above, so
		// the success is cached and reported like any other.
		case PAY_SUCCESS: //直接充值成功
			payListener.onSuccess();
			break;
		// Reopens the channel page for this order. A confirm there calls tradePay again, which
		// clears and replaces the pending pay.
		case NOT_SUPPORT_CONTRACT: //选择充值渠道
			prepareChannelSelect(activity, orderInfo, listener, needTrade);
			ReunionSDK.getAdapter().adtPay().openPayPage(activity, orderInfo, channelSelectListener);
			break;
		default:
			// Unhandled codes are only logged: the caller's listener is not called and the pending
			// pay stays cached.
			ReunionLog.error(String.format("tradePay fail, tradeExtraCode : %s", extraCode));
			break;
		}
	}
	
	/**
	 * Used only when the pending pay came from a callback. It confirms with the server, by app
	 * order number, before telling the caller.
	 */
	private static void queryOrderPayResult(final PayOrderCache.PendingPay pendingPay) {
		final OrderInfo orderInfo = pendingPay.getOrderInfo();
		OrderPoller.pollOrderStatus(new OrderPayListener() {
			
			@Override
			public void onSuccess() {
				pendingPay.getListener().onSuccess();
				// The success event is reported after the caller's listener has been told.
				ReunionSDK.reportEventInfullSuccess(orderInfo.getAppOrderNo(), System.currentTimeMillis(), 
						orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getAmount(), null, null, true);
			}
			
			@Override
			public void onFail(int ret, String msg) {
				ReunionLog.error(String.format("queryOrderPayResult on fail, ret : %d, message : %s",ret, msg));
				// The caller sees only the code; the server's message is only logged. For example,
				// ret 1002 gives "支付失败[1002]".
				pendingPay.getListener().onError(String.format("支付失败[%d]", ret));
			}
			
		}, orderInfo.getAppOrderNo());
	}

	/**
	 * 取消充值金额限制
	 */
	public static void cancelPayLimit() {
		// A one-way switch: no shown code sets checkPayLimit back to true.
		checkPayLimit = false;
		ReunionLog.i(String.format("cancel pay amount limit, mCheckPayLimit : %b", checkPayLimit));
	}
	
	public static ReunionOrderListener getOrderListener() {
		return orderListener;
	}
	
	public static ReunionPayListener getPayListener() {
		return payListener;
	}
	
	private static void initPayListener() {
		// Each handler removes the pending pay with takePendingPay, so every order gets at most
		// one outcome. A repeated callback finds nothing and is logged.
		payListener = new ReunionPayListener() {
			
			@Override
			public void onSuccess() {
				PayOrderCache.PendingPay pendingPay = PayOrderCache.takePendingPay();
				if (pendingPay == null) {
					ReunionLog.error("Channel pay onSuccess fail, currPayInfo is null!");
					return;
				}
				
				PayConfirmDialog.dismiss();
				OrderInfo orderInfo = pendingPay.getOrderInfo();
				// Only a successful payment caches the order.
				PayOrderCache.cacheOrder(orderInfo);
				OrionHelper.reportEvent("InfullSuccess", orderInfo.getInfullType(), orderInfo.getAppOrderNo(), 
						orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
						orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), 
						orderInfo.getPrePage(), 0, 0, null);
				// Orders from a callback are checked with the server before the caller hears of
				// success; other orders report success at once.
				if (pendingPay.isFromCallback()) {
					queryOrderPayResult(pendingPay);
				} else {
					pendingPay.getListener().onSuccess();
				}
			}
			
			@Override
			public void onDealing() {
				PayOrderCache.PendingPay pendingPay = PayOrderCache.takePendingPay();
				if (pendingPay == null) {
					ReunionLog.error("Channel pay onDealing fail, currPayInfo is null!");
					return;
				}
				
				PayConfirmDialog.dismiss();
				// The caller is told the payment is still in progress, and an InfullDeal event is
				// reported. Nothing here polls for the final result.
				pendingPay.getListener().onDealing();
				OrderInfo orderInfo = pendingPay.getOrderInfo();
				OrionHelper.reportEvent("InfullDeal", orderInfo.getInfullType(), orderInfo.getAppOrderNo(), 
						orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
						orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), 
						orderInfo.getPrePage(), 0, 0, null);
			}
			
			@Override
			public void onError(String message) {
				PayOrderCache.PendingPay pendingPay = PayOrderCache.takePendingPay();
				if (pendingPay == null) {
					ReunionLog.error(String.format("Channel pay onError fail, currPayInfo is null! msg : %s", message));
					return;
				}
				
				PayConfirmDialog.dismiss();
				// The adapter's message is passed on unchanged and also sent with the InfullFail
				// event.
				pendingPay.getListener().onError(message);
				OrderInfo orderInfo = pendingPay.getOrderInfo();
				OrionHelper.reportEvent("InfullFail", orderInfo.getInfullType(), orderInfo.getAppOrderNo(), 
						orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
						orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), 
						orderInfo.getPrePage(), 0, 0, message);
			}
			
			@Override
			public void onCancel() {
				PayOrderCache.PendingPay pendingPay = PayOrderCache.takePendingPay();
				if (pendingPay == null) {
					ReunionLog.error(String.format("Channel pay onCancel fail, currPayInfo is null!"));
					return;
				}
				
				PayConfirmDialog.dismiss();
				pendingPay.getListener().onCancel();
				OrderInfo orderInfo = pendingPay.getOrderInfo();
				long starTime = System.currentTimeMillis();
				JSONObject json = new JSONObject();
				try {
					json.put("platformOrderNo", orderInfo.getPlatformOrderNo());
				} catch (JSONException e) {
					ReunionLog.printStackTrace(e);
				}
				// A cancel is reported twice: as an OrionAPI cancel event with the platform order
				// number, and as an InfullCancel event.
				OrionAPI.reportInfullCancelEvent(orderInfo.getAppOrderNo(), starTime
						, orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getInfullType()
						, orderInfo.getCurrencyType(), orderInfo.getCount(), orderInfo.getAmount(), json);
				OrionHelper.reportEvent("InfullCancel", orderInfo.getInfullType(), orderInfo.getAppOrderNo(), 
						orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
						orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), 
						orderInfo.getPrePage(), 0, 0, null);
				
			}

			@Override
			public void onAddictLimit(AddictLimitType addictLimitType) {
				PayOrderCache.PendingPay pendingPay = PayOrderCache.takePendingPay();
				if (pendingPay == null) {
					ReunionLog.error(String.format("Channel pay onAddictLimit fail, currPayInfo is null!"));
					return;
				}
				
				PayConfirmDialog.dismiss();
				pendingPay.getListener().onAddictLimit(addictLimitType);
				OrderInfo orderInfo = pendingPay.getOrderInfo();
				// An addict-limit stop is reported as InfullFail, with a fixed reason text in
				// place of a message.
				OrionHelper.reportEvent("InfullFail", orderInfo.getInfullType(), orderInfo.getAppOrderNo(), 
						orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
						orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), 
						orderInfo.getPrePage(), 0, 0, "防沉迷限制不能充值");
			}

		};
	}

	/**
	 * Reads the pay type and clears it, so a second call returns 0 until checkSupportPayType runs
	 * again.
	 */
	public static int getAndResetCurrentPayType() {
		int payType = currentPayType;
		currentPayType = 0;
		return payType;
	}
	
	public static void refreshSupportPayType(int payType, boolean support) {
		ReunionLog.debug(String.format("refreshSupportPayType, payType : %d, support : %b", payType, support));
		// Adding a type already present, or removing one that is absent, leaves the set unchanged.
		if (support) {
			supportPayTypes.add(payType);
		} else {
			supportPayTypes.remove(payType);
		}
	}

}
