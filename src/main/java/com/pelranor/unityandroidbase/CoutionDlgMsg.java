/*
 * Bundles a caution dialog's title, message, button text and listener. ShowCoutionDlg sends them
 * to AndroidApi.handlerMsg as a SHOW_COUTION_DLG_MSG message, which DownLoadApk's worker thread
 * uses to report errors.
 */
package com.pelranor.unityandroidbase;

import android.content.DialogInterface;
import android.os.Message;

class CoutionDlgMsg
{
    public String strTitle;
    public String strMsg;
    public String strBtnConfirm;
    public DialogInterface.OnClickListener clickListener;


    public CoutionDlgMsg(String title,String msg,String btn,DialogInterface.OnClickListener listener)
    {
        strTitle = title;
        strMsg=msg;
        strBtnConfirm=btn;
        clickListener=listener;
    }

    static void ShowCoutionDlg(String title,String msg,String btn,DialogInterface.OnClickListener listener)
    {
        Message m = new Message();
        m.what = AndroidApi.SHOW_COUTION_DLG_MSG;
        m.obj = new CoutionDlgMsg(title, msg, btn, listener);
        AndroidApi.handlerMsg.sendMessage(m);
    }

}
