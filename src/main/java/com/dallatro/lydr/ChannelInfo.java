/*
 * Resolves an agent code from static ids that are set from outside; MyApplication sets channelId.
 * getAgentId maps channelId directly. Channel 1 defers to a lookup by mediaId, which falls back to
 * packageAgentId.
 */
package com.dallatro.lydr;

import android.util.Log;

public class ChannelInfo {

    public static int packageAgentId;
    public static int mediaId;
    public static int channelId;

    public static int getAgentId() {

        // For example, channelId 103 returns HUAWEI (234). An unlisted id, such as the default 0,
        // returns AD_GDT.
        switch (channelId) {
            case 101:
                return AgentType.OPPO;
            case 102:
                return AgentType.VIVO;
            case 103:
                return AgentType.HUAWEI;
            case 104:
                return AgentType.XIAOMI;
            case 201:
                return AgentType.OPPO_AD;
            case 305:
                return AgentType.JIUYOU;
            case 399:
                return AgentType.WANDOUJIA;
            case 109:
                return AgentType.BAIDU;
            case 1:
                // Channel 1 has no fixed agent, so it is resolved from mediaId.
                return getPackageAgentId();
            case 106:
                return AgentType.TENCENT_YINGYONGBAO;
            default:
                return AgentType.AD_GDT;
        }

    }

    private static int getPackageAgentId() {

        Log.v("Unity", "mediaId =>" + mediaId);

        // For example, mediaId 3 gives AD_KUAISHOU (40000003). An unmapped id falls through the
        // switch.
        switch (mediaId) {
            case 1:
                return AgentType.AD_TOUTIAO;
            case 2:
                return AgentType.AD_GDT;
            case 3:
                return AgentType.AD_KUAISHOU;
            case 4:
                return AgentType.AD_BAIDU;
            case 5:
                return AgentType.AD_UC;
            case 9:
                return AgentType.AD_SOUGOU;
            case 13:
                return AgentType.AD_BAIDU_PINGZHUAN;
            case 101:
                return AgentType.AD_BAIDU_SEARCH;
        }

        // Returns packageAgentId, which stays 0 unless assigned.
        return packageAgentId;

    }

}
