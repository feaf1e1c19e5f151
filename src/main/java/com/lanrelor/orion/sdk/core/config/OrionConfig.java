/*
 * Keeps the SDK's server and key settings in static fields shared across the process. loadConfig
 * fills them from a JSON asset and can decrypt each domain, and setServerUrls can replace the
 * domains at runtime. getServerUrl joins a chosen domain with the api path. It picks the test
 * domain when the test flag is 1, otherwise the main domain until five failures are counted, then
 * the backup. incrementFailCount and resetFailCount move that counter, so failover depends on
 * callers reporting request outcomes.
 */
package com.lanrelor.orion.sdk.core.config;

import android.content.Context;

import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.orion.hx.format.InputFormat;
import com.lanrelor.orion.hx.format.OutputFormat;
import com.lanrelor.sdk.core.utils.AssetsHelper;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 初始化信息
 */

public final class OrionConfig {
    /**
     * The debug switch is kept as an int, 0 for off and 1 for on, and Integer.decode of the digit
     * text yields exactly those values.
     */
    private static volatile int dataDebug = Integer.decode("0");
    /**
     * Stays 0 until loadConfig runs to its end; after that it holds the configured packageTime, or
     * -500 when the key is absent.
     */
    private static long packageTime;
    public static final String defaultPackageTimeText = String.valueOf(-500);
    /**
     * cp user id given to every session at init until setCpUserId sets one: -500.
     */
    public static final int defaultCpUserId = -500;
    /**
     * msk, like apiPath, is overwritten by each loadConfig that reads its JSON, and becomes an
     * empty string when its key is absent.
     */
    private static String msk = null;
    private static String apiPath = null;
    private static String testServerDomain = null;
    private static volatile int testEnvironment = Integer.decode("0");
    private static String mainServerDomain = null;

    private static String backupServerDomain = null;
    
    /**
     * Counts failures charged to the main domain; at 5 or more, getServerUrl prefers the backup.
     * Increments are synchronized, while the reset writes the field directly.
     */
    private static volatile int mainFailCount = Integer.decode("0");


    /**
     * Returns null when no backup domain is set, otherwise plain concatenation: domain "b" with
     * api "/v1" gives "b/v1".
     */
    private static String getBackupServerUrl() {
        if (StringHelper.isRealEmpty(backupServerDomain))
            return null;
        return String.format(Locale.getDefault(), "%s%s", backupServerDomain, apiPath);
    }

    public static void loadConfig(Context context) {
        loadConfig(context, "sdk.config.json");
    }

    /**
     * 从 assets 文件中加载配置信息
     */
    public static void loadConfig(Context context, String assetsFileName) {
        // An empty asset name, or JSON that cannot be read, returns early and leaves every field
        // as it was.
        if (StringHelper.isRealEmpty(assetsFileName))
            return;
        JSONObject jsonObject = AssetsHelper.readJson(context, assetsFileName);
        if (jsonObject == null)
            return;
        // Each domain has its own flag; when true, the value is read as Base64 and decrypted with
        // the key "orion". An absent or empty domain skips assignment, so a domain set earlier,
        // for example by setServerUrls, is kept.
        boolean testEnc = jsonObject.optBoolean("testEnc", false);
        String text = jsonObject.optString("testServerDomain", null);
        if (!StringHelper.isRealEmpty(text)) {
            if (testEnc) {
                testServerDomain = (String) CryptoHelper.decrypt(text, InputFormat.Base64String, "orion", OutputFormat.String);
            } else {
                testServerDomain = text;
            }

        }

        boolean mainEnc = jsonObject.optBoolean("mainEnc", false);
        // These locals shadow the static fields, hence the OrionConfig. prefix when assigning.
        String mainServerDomain = jsonObject.optString("mainServerDomain", "");
        if (!StringHelper.isRealEmpty(mainServerDomain)) {
            if (mainEnc) {
                OrionConfig.mainServerDomain = (String) CryptoHelper.decrypt(mainServerDomain, InputFormat.Base64String, "orion", OutputFormat.String);
            } else {
                OrionConfig.mainServerDomain = mainServerDomain;
            }

        }
        boolean backupEnc = jsonObject.optBoolean("backupEnc", false);
        String backupServerDomain = jsonObject.optString("backupServerDomain", "");
        if (!StringHelper.isRealEmpty(backupServerDomain)) {
            if (backupEnc) {
                OrionConfig.backupServerDomain = (String) CryptoHelper.decrypt(backupServerDomain, InputFormat.Base64String, "orion", OutputFormat.String);
            } else {
                OrionConfig.backupServerDomain = backupServerDomain;
            }

        }

        // Unlike the domains, api and msk are assigned unconditionally.
        apiPath = jsonObject.optString("api", "");
        msk = jsonObject.optString("msk", "");
        // The fallback -500 is parsed from defaultPackageTimeText, which keeps the text and
        // numeric defaults in step.
        packageTime = jsonObject.optLong("packageTime", Long.valueOf(defaultPackageTimeText).longValue());
    }

    /**
     * 重置失败次数
     */
    public static void resetFailCount(String url) {
        if (StringHelper.isRealEmpty(url))
            return;

        // Only a URL containing the main domain clears the count. A success on the backup or test
        // domain leaves the count unchanged, so the backup keeps being chosen.
        if (null != mainServerDomain && url.contains(mainServerDomain)) {
            mainFailCount = 0;
        }
    }


    /**
     * Only the first backup domain is used. An empty primary or backup leaves the current value in
     * place, and the failure count is not touched.
     */
    public static void setServerUrls(String primaryDomain, String... backupDomains) {
        String backupDomain = "";
        if (!StringHelper.isRealEmpty(primaryDomain)) {
            mainServerDomain = primaryDomain;
            LogHelper.log(String.format("setServerUrls' success, mainServerDomain : %s", primaryDomain));
        }
        if (backupDomains != null && backupDomains.length > 0) {
            backupDomain = backupDomains[0];
        }
        if (!StringHelper.isRealEmpty(backupDomain)) {
            backupServerDomain = backupDomain;
            LogHelper.log(String.format("setServerUrls' success, backupServerDomain : %s", backupDomain));
        }
    }


    private static String getMainServerUrl() {
        if (StringHelper.isRealEmpty(mainServerDomain))
            return null;
        return String.format(Locale.getDefault(), "%s%s", mainServerDomain, apiPath);
    }


    public static String getMsk() {
        return msk;
    }

    /**
     * The key for personal data (e.g. the bound mobile): the same key as getMsk.
     */
    public static String getEncryptKey() {
        return getMsk();
    }

    public static long getPackageTime() {
        return packageTime;
    }


    /**
     * 禁用DataDebug
     */
    public static void disableDataDebug() {
        dataDebug = Integer.decode("0");
    }

    /**
     * 禁用测试环境
     */
    public static void disableTestEnvironment()
    {
        testEnvironment = Integer.decode("0");
    }


    /**
     * 根据失败次数情况，获取最终的服务器访问地址
     */
    public static String getServerUrl() {
        // The test flag overrides failover entirely; with no test domain this returns null rather
        // than falling back to main.
        if (Integer.decode("1").equals(testEnvironment))
            return getTestServerUrl();

        // Counts 0 through 4 use main. After the fifth incrementFailCount the count is 5, so the
        // backup URL is returned, or main again when no backup domain is set.
        if (mainFailCount < 5) {
            return getMainServerUrl();
        } else {
            String url = getBackupServerUrl();
            return StringHelper.isNull(url) ? getMainServerUrl() : url;
        }

    }

    /**
     * 打开data 调试
     */
    public static void enableDataDebug() {
        dataDebug = Integer.decode("1");
    }

    /**
     * 启用测试环境
     */
    public static void enableTestEnvironment()
    {
        testEnvironment = Integer.decode("1");
    }

    private static String getTestServerUrl() {
        if (StringHelper.isRealEmpty(testServerDomain))
            return null;
        return String.format(Locale.getDefault(), "%s%s", testServerDomain, apiPath);
    }

    /**
     * 失败次数增加
     */
    public static synchronized void incrementFailCount() {
        // synchronized because ++ on a volatile is a separate read and write, and concurrent
        // failures could otherwise be lost.
        ++mainFailCount;
    }

    /**
     * Returns the raw 0 or 1, not a boolean.
     */
    public static int isDataDebugEnabled() {
        return dataDebug;
    }

    public static int isTestEnvironmentEnabled() {
        return testEnvironment;
    }
}
