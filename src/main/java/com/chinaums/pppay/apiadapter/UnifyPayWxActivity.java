/*
 * Receives WeChat SDK callbacks. On create, and on each new intent, it hands the intent to the
 * IWXAPI, which calls back onReq or onResp. Only mini-program launch responses are forwarded to
 * the plugin's WeChat listener, and the activity finishes after any response.
 */
package com.chinaums.pppay.apiadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调
 */
public class UnifyPayWxActivity extends Activity implements IWXAPIEventHandler {
	/** 微信API */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wxApi must be created here with the plugin's app id, because onNewIntent uses it without
		// a null check.
		wxApi = WXAPIFactory.createWXAPI(this, UnifyPayPlugin.getInstance(this).getAppId());
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so handleIntent sees the latest
		// callback instead of the launching one.
		setIntent(intent);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
		}
		// Runs for every response type, whether it was forwarded or not.
		this.finish();
	}
}
