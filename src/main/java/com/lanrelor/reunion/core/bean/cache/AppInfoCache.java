/*
 * Read-only holder of the package's app id, sub-channel id and prefix values, fixed when it is
 * built.
 */
package com.lanrelor.reunion.core.bean.cache;

/**
 * The package's ids from the SDK's config (AppInfoHelper.getAppInfoCache()).
 */
public class AppInfoCache {

    private String appId;
    private int subChannelId;
    private String prefixName;
    private int prefixId;
    private String prefixTag;

    /**
     * There are no setters, so a change in the config needs a new instance.
     */
    public AppInfoCache(String appId, int subChannelId, String prefixName, int prefixId, String prefixTag) {
        this.appId = appId;
        this.subChannelId = subChannelId;
        this.prefixName = prefixName;
        this.prefixId = prefixId;
        this.prefixTag = prefixTag;
    }

    public String getAppId() {
        return appId;
    }

    public int getSubChannelId() {
        return subChannelId;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public int getPrefixId() {
        return prefixId;
    }

    public String getPrefixTag() {
        return prefixTag;
    }

}
