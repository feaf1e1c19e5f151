/*
 * A mutable order record that is passed between the game, the pay adapter and the server. It is
 * filled either by Gson from the game's order JSON or by the full constructor, then adjusted
 * through setters. Four fields are reachable only through setters, and the class itself checks no
 * field's range or presence.
 */
package com.lanrelor.reunion.core.bean;

import org.json.JSONObject;

/**
 * One pay order. Gson fills it from the game's order JSON, so the field names are the JSON keys.
 */
public class OrderInfo {

    /**
     * Three separate order numbers for the same order. None of them is checked or generated here,
     * so any may be null.
     */
    private String appOrderNo;
    private String platformOrderNo;
    private String centerOrderNo;
    private int amount;
    private String productId;
    private String productName;
    private String productType;
    private String productDesc;
    private int infullType;
    private String infullData;
    private int currencyType;
    private int count = 1; // one unit unless the game's order gives a count (Orion refuses 0)
    private String prePage;
    /**
     * Raw JSON held by reference; the class reads no keys from it.
     */
    private JSONObject extraInfo;
    private JSONObject product;
    private int addictLimitFlag;
    private int cpUserId;
    /**
     * The notify and return URLs and expandData are not in the full constructor, so they stay null
     * until their setters run.
     */
    private String notifyUrl;
    private String returnUrl;
    private String expandData;
    private JSONObject clientPayData;

    /**
     * Gson uses a no-arg constructor when one exists, so the field initialisers run and count
     * starts at 1. A count in the JSON then overwrites it.
     */
    public OrderInfo() {
    }

    /**
     * Sets everything except the two URLs, expandData and clientPayData. count is taken as given
     * here, so passing 0 replaces the default of 1. Many neighbouring arguments share a type, so a
     * swapped pair still compiles.
     */
    public OrderInfo(String appOrderNo, String platformOrderNo, String centerOrderNo, int amount, String productId, String productName, String productType, String productDesc, int infullType, String infullData, int currencyType, int count, String prePage, JSONObject extraInfo, JSONObject product, int addictLimitFlag, int cpUserId) {
        this.appOrderNo = appOrderNo;
        this.platformOrderNo = platformOrderNo;
        this.centerOrderNo = centerOrderNo;
        this.amount = amount;
        this.productId = productId;
        this.productName = productName;
        this.productType = productType;
        this.productDesc = productDesc;
        this.infullType = infullType;
        this.infullData = infullData;
        this.currencyType = currencyType;
        this.count = count;
        this.prePage = prePage;
        this.extraInfo = extraInfo;
        this.product = product;
        this.addictLimitFlag = addictLimitFlag;
        this.cpUserId = cpUserId;
    }

    public String getAppOrderNo() {
        return appOrderNo;
    }

    public void setAppOrderNo(String appOrderNo) {
        this.appOrderNo = appOrderNo;
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    public String getCenterOrderNo() {
        return centerOrderNo;
    }

    public void setCenterOrderNo(String centerOrderNo) {
        this.centerOrderNo = centerOrderNo;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Stored as given, with no sign or range check.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getInfullType() {
        return infullType;
    }

    public void setInfullType(int infullType) {
        this.infullType = infullType;
    }

    public String getInfullData() {
        return infullData;
    }

    public void setInfullData(String infullData) {
        this.infullData = infullData;
    }

    public int getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public int getCount() {
        return count;
    }

    /**
     * Any value, including 0 or a negative, is stored without a check.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getPrePage() {
        return prePage;
    }

    public void setPrePage(String prePage) {
        this.prePage = prePage;
    }

    /**
     * Returns the held object itself, so a change made by the caller also shows in this order.
     */
    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public JSONObject getProduct() {
        return product;
    }

    public void setProduct(JSONObject product) {
        this.product = product;
    }

    public int getAddictLimitFlag() {
        return addictLimitFlag;
    }

    public void setAddictLimitFlag(int addictLimitFlag) {
        this.addictLimitFlag = addictLimitFlag;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(int cpUserId) {
        this.cpUserId = cpUserId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getExpandData() {
        return expandData;
    }

    public void setExpandData(String expandData) {
        this.expandData = expandData;
    }

    /**
     * Keeps the object by reference rather than a copy.
     */
    public void setClientPayData(JSONObject clientPayData) {
        this.clientPayData = clientPayData;
    }
}
