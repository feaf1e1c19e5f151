package com.pelranor.unityandroidbase;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// INI 配置读取：assets 下的文件按 [section] 与 name=value 解析后缓存
public class PokerConf {
    static List<ConfFileInfoDef> vcConfFileInfo = new ArrayList<ConfFileInfoDef>();
    static List<ConfFileStreamDef> vcConfFileStream = new ArrayList<ConfFileStreamDef>();

    // 解析 assets 中的配置文件，每个文件只解析一次；文件缺失时该文件没有任何键
    public static void GetConfFileInfo(String strFile, Context context) {
        if (FindConfFile(strFile) != null) {
            return;
        }

        ConfFileInfoDef fileInfo = new ConfFileInfoDef();
        fileInfo.strFile = strFile;
        fileInfo.vcConfSecInfoDef = new ArrayList<ConfSecInfoDef>();

        // keys before the first [section] go into a section with an empty name
        ConfSecInfoDef secInfo = null;
        for (String strLine : GetConfFileStream(strFile, context).split("\r?\n")) {
            strLine = strLine.trim();
            if (strLine.isEmpty() || strLine.startsWith(";") || strLine.startsWith("#")) {
                continue;
            }
            if (strLine.startsWith("[") && strLine.endsWith("]")) {
                secInfo = NewSection(fileInfo, strLine.substring(1, strLine.length() - 1).trim());
                continue;
            }
            int idx = strLine.indexOf('=');
            if (idx < 0) {
                continue;
            }
            if (secInfo == null) {
                secInfo = NewSection(fileInfo, "");
            }
            ConfNameInfoDef nameInfo = new ConfNameInfoDef();
            nameInfo.strName = strLine.substring(0, idx).trim();
            nameInfo.strValue = strLine.substring(idx + 1).trim();
            secInfo.vcConfNameInfo.add(nameInfo);
        }
        vcConfFileInfo.add(fileInfo);
    }

    // 在该文件的所有 section 中查找 strName；找不到或不是整数时返回 0
    public static int GetValueInt(String strName, String strFile) {
        ConfFileInfoDef fileInfo = FindConfFile(strFile);
        if (fileInfo != null) {
            for (ConfSecInfoDef secInfo : fileInfo.vcConfSecInfoDef) {
                for (ConfNameInfoDef nameInfo : secInfo.vcConfNameInfo) {
                    if (nameInfo.strName.equals(strName)) {
                        try {
                            return Integer.parseInt(nameInfo.strValue);
                        } catch (NumberFormatException e) {
                            Log.e("Unity", "PokerConf: " + strName + "=" + nameInfo.strValue + " is not an int");
                            return 0;
                        }
                    }
                }
            }
        }
        Log.v("Unity", "PokerConf: no " + strName + " in " + strFile);
        return 0;
    }

    private static ConfFileInfoDef FindConfFile(String strFile) {
        for (ConfFileInfoDef fileInfo : vcConfFileInfo) {
            if (fileInfo.strFile.equals(strFile)) {
                return fileInfo;
            }
        }
        return null;
    }

    private static ConfSecInfoDef NewSection(ConfFileInfoDef fileInfo, String strSection) {
        ConfSecInfoDef secInfo = new ConfSecInfoDef();
        secInfo.strSection = strSection;
        secInfo.vcConfNameInfo = new ArrayList<ConfNameInfoDef>();
        fileInfo.vcConfSecInfoDef.add(secInfo);
        return secInfo;
    }

    // 文件原文按文件名缓存；读取失败时返回空串
    private static String GetConfFileStream(String strFile, Context context) {
        for (ConfFileStreamDef streamDef : vcConfFileStream) {
            if (streamDef.strFile.equals(strFile)) {
                return streamDef.strStream;
            }
        }
        try {
            InputStream is = context.getAssets().open(strFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            ConfFileStreamDef streamDef = new ConfFileStreamDef();
            streamDef.strFile = strFile;
            streamDef.strStream = baos.toString("UTF-8");
            vcConfFileStream.add(streamDef);
            return streamDef.strStream;
        } catch (Exception e) {
            Log.e("Unity", "PokerConf: can not read " + strFile + ": " + e);
            return "";
        }
    }
}
