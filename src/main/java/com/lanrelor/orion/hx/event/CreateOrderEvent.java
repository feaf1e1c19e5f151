/*
 * Models order creation with the same shape as the other order events. Chaining setters check and
 * store the create time, infull and currency types, count, amount, CP order number, product id and
 * product name, and toJson writes those eight values into a JSONObject. A failing check throws
 * AppRuntimeException before the field is touched. Unset numeric fields serialize as 0, and unset
 * strings are absent because org.json removes keys whose value is null.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderEvent
        extends BaseEvent {
    //创建时间
    private long   createTime;
    /**
     * Accepted from 0 upward by setInfullType; it stays 0 if that setter is skipped.
     */
    private int    infullType;
    //币种
    private int    currencyType;
    //数量
    private int    count;
    //金额
    private int    amount;
    //cp 订单id
    private String cpOrderNo;
    //商品编码
    private String productId;
    //商品名称
    private String productName;

    public CreateOrderEvent setAmount(int amount)
            throws AppRuntimeException {
        // Values below 1 are refused: amount 0 or -5 throws, while 1 is kept.
        if (amount < 1) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid amount: %s]",
                    amount));
        }
        this.amount = amount;
        return this;
    }


    public CreateOrderEvent setCreateTime(long createTime)
            throws AppRuntimeException {
        // Accepted only when TimeHelper.isValidTime approves it; otherwise the value appears in
        // the exception text.
        if (!TimeHelper.isValidTime(createTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid createTime: %s]",
                    createTime));
        }
        this.createTime = createTime;
        return this;
    }


    public CreateOrderEvent setCpOrderNo(String cpOrderNo) throws AppRuntimeException {
        // Empty order numbers, as judged by StringHelper.isRealEmpty, throw, and the field keeps
        // its previous value.
        if (StringHelper.isRealEmpty(cpOrderNo)) {
            throw new AppRuntimeException("[can't use empty cpOrderNo.]");
        }
        this.cpOrderNo = cpOrderNo;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first vararg is considered; a missing or empty list means a new object.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // An empty caller object is discarded for a new one, so in-place filling happens only for
        // a non-empty one, whose same-named keys are overwritten.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            // If any put throws, the keys written before it are already in the target.
            targetJsonData.put("createTime", this.createTime);//创建时间
            targetJsonData.put("infullType", this.infullType);
            targetJsonData.put("currencyType", this.currencyType);//币种
            targetJsonData.put("count", this.count);//数量
            targetJsonData.put("amount", this.amount);//金额
            targetJsonData.put("cpOrderNo", this.cpOrderNo);//cp 订单id
            targetJsonData.put("productId", this.productId);//商品编码
            targetJsonData.put("productName", this.productName);//商品名称

            return targetJsonData;
        } catch (JSONException jsonException) {
            // The error is logged and an empty object returned rather than the partial target.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }


    public CreateOrderEvent setCount(int count) throws AppRuntimeException {
        // Count, like amount, must be 1 or more.
        if (count < 1) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid count: %s]",
                    count));
        }
        this.count = count;
        return this;
    }


    public CreateOrderEvent setProductId(String productId) throws AppRuntimeException {
        if (StringHelper.isRealEmpty(productId)) {
            throw new AppRuntimeException("[can't use empty productId.]");
        }
        this.productId = productId;
        return this;
    }


    public CreateOrderEvent setCurrencyType(int currencyType) throws AppRuntimeException {
        // Negative currency types throw; 0 passes.
        if (currencyType < 0) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid currencyType: %s]",
                    currencyType));
        }
        this.currencyType = currencyType;
        return this;
    }


    /**
     * Same emptiness rule as productId and cpOrderNo.
     */
    public CreateOrderEvent setProductName(String productName) throws AppRuntimeException {
        if (StringHelper.isRealEmpty(productName)) {
            throw new AppRuntimeException("[can't use empty productName.]");
        }
        this.productName = productName;
        return this;
    }


    public CreateOrderEvent setInfullType(int infullType) throws AppRuntimeException {
        if (infullType < 0) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid infullType: %s]",
                    infullType));
        }
        this.infullType = infullType;
        return this;
    }
}
