/*
 * Splits the channel SDK into two parts: account calls go through adtUser and billing calls
 * through adtPay.
 */
package com.lanrelor.reunion.core.adapter;

/**
 * The channel's SDK as the Reunion SDK sees it: its account part and its billing part. The
 * implementation is loaded by the class name in the SDK's config.
 */
public interface IChannelAdapter {

    IUserAdapter adtUser();

    IPayAdapter adtPay();
}
