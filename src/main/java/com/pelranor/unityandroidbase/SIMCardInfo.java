package com.pelranor.unityandroidbase;

import android.content.Context;
import android.telephony.TelephonyManager;

// SIM 卡信息：按 SIM 的 MCC+MNC 判断运营商
public class SIMCardInfo {
    private TelephonyManager telephonyManager;

    public SIMCardInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // 返回运营商名称；不是国内三家时返回 SIM 卡上的运营商名
    public String getProvidersName() {
        String strOperator = telephonyManager.getSimOperator();
        if (strOperator == null) {
            return "";
        }
        if (strOperator.equals("46000") || strOperator.equals("46002") || strOperator.equals("46004")
                || strOperator.equals("46007") || strOperator.equals("46008")) {
            return "中国移动";
        }
        if (strOperator.equals("46001") || strOperator.equals("46006") || strOperator.equals("46009")) {
            return "中国联通";
        }
        if (strOperator.equals("46003") || strOperator.equals("46005") || strOperator.equals("46011")) {
            return "中国电信";
        }
        String strName = telephonyManager.getSimOperatorName();
        return strName == null ? "" : strName;
    }
}
