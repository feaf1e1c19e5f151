/*
 * Billing side of the channel adapter. It covers choosing a pay type, paying an order and
 * recovering late-paid orders. Every result comes back through a listener rather than a return
 * value.
 */
package com.lanrelor.reunion.core.adapter;

import android.app.Activity;

import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

/**
 * The channel's billing service.
 */
public interface IPayAdapter {

    /**
     * Shows the channel's pay types; the choice comes back as {"infullType", "packageData"}.
     * orderInfo is null when only the type is asked for.
     */
    void openPayPage(Activity activity, OrderInfo orderInfo, ChannelSelectPayListener listener);

    /**
     * Pays the given order and reports the outcome through the listener, not through a return
     * value.
     */
    void pay(Activity activity, OrderInfo orderInfo, ReunionPayListener listener);

    /**
     * Hands the orders paid after their pay call had answered to the listener as replacement
     * orders. Called after each sign-in.
     */
    void queryReplaceOrders(Activity activity, ReunionOrderListener listener);
}
