/*
 * Integer agent codes. Store agents use three-digit values and advertising media use eight-digit
 * values. ChannelInfo maps channel and media ids onto these codes.
 */
package com.dallatro.lydr;

public class AgentType {
    /**
     * The three-digit store codes cannot collide with the eight-digit advertising codes.
     */
    public static final int XIAOMI = 204;
    public static final int VIVO = 206;
    public static final int OPPO = 231;
    public static final int OPPO_AD = 232;
    public static final int TENCENT_YINGYONGBAO = 233;
    public static final int HUAWEI = 234;
    public static final int BAIDU = 235;
    // Advertising Agent Type
    public static final int AD_TOUTIAO = 40000001;
    public static final int AD_GDT = 40000002;
    public static final int AD_KUAISHOU = 40000003;
    public static final int AD_BAIDU = 40000004;
    public static final int AD_UC = 40000005;
    public static final int AD_SOUGOU = 40000009;
    public static final int AD_BAIDU_PINGZHUAN = 40000013;
    public static final int AD_BAIDU_SEARCH = 40000101;

    public static final int JIUYOU = 219;
    public static final int WANDOUJIA = 221;
}
