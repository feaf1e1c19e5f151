package com.pelranor.unityandroidbase;

// SHOW_WEB_VIEW_MSG 的参数：宽高为空或需要旋转时全屏显示
class WebViewDlgMsg
{
    static String m_strUrl = "";
    static String m_strTitle = "";
    static String m_strNeedLandscape = "";
    static String m_strWidth = "";
    static String m_strHeight = "";
}
