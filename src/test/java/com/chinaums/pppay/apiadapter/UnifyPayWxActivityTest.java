/*
 * Builds the intent WeChat would return after a mini-program launch and starts UnifyPayWxActivity
 * with it under Robolectric. It then checks that the response reaches the listener set on
 * UnifyPayPlugin unchanged, and that the activity then finishes. The listener is registered first,
 * because the activity handles the intent while it is being set up.
 */
package com.chinaums.pppay.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to a UnifyPay payment (a mini-program launch, type 19) reaches the plugin's listener. */
@RunWith(RobolectricTestRunner.class)
public class UnifyPayWxActivityTest {

    @Test
    public void typeNineteenResponseGoesToThePluginListenerAndActivityFinishes() {
        List<BaseResp> got = new ArrayList<>();
        // Registered before the activity is built: the assertions run right after setup(), so the
        // response is expected to be delivered during setup and a later listener would miss it.
        UnifyPayPlugin.getInstance(RuntimeEnvironment.getApplication()).setWXListener((ctx, resp) -> got.add(resp));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extMsg = "{\"errCode\":\"0000\"}";
        Bundle bundle = new Bundle();
        // toBundle stores the response's fields, errCode and extMsg included, as extras that the
        // activity's handler reads back.
        resp.toBundle(bundle);
        Intent intent = new Intent().putExtras(bundle);
        // what WeChat adds so that the OpenSDK's handleIntent accepts the intent (checksum by the SDK's own helper)
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra(ConstantsAPI.SDK_VERSION, 0x27000D00);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        intent.putExtra(ConstantsAPI.CONTENT, "weixin://");
        intent.putExtra(ConstantsAPI.CHECK_SUM,
                com.tencent.mm.opensdk.channel.a.a.a("weixin://", 0x27000D00, "com.tencent.mm"));

        UnifyPayWxActivity activity = Robolectric.buildActivity(UnifyPayWxActivity.class, intent).setup().get();

        assertEquals(1, got.size());
        assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, got.get(0).getType());
        assertEquals("{\"errCode\":\"0000\"}", ((WXLaunchMiniProgram.Resp) got.get(0)).extMsg);
        // isFinishing shows that the activity closed itself after handing on the response.
        assertTrue(activity.isFinishing());
    }
}
