/*
 * Checks that ReunionSDK refuses reports before they reach the analytics server: bad role data,
 * account reports for an openId other than the signed-in one, and reports switched off in the
 * config. A refusal is proven by absence, through noneSent. Each test starts the app and waits for
 * SDK init first.
 */
package com.lanrelor.reunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.sdk.core.utils.AssetsHelper;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

/** The rules the reports rest on: GaiaReport's checks and the config's function switches. */
@RunWith(RobolectricTestRunner.class)
public class GaiaReportTest {

    /** True when no event reported since then matches, once a later marker event has arrived (uploads go in order). */
    static boolean noneSent(long since, Predicate<ReceivedEvent> match) {
        // Waiting for the marker first is what makes an empty result mean refused, rather than not
        // arrived yet.
        TestSupport.awaitUploadsQueuedSoFar();
        return LocalServer.events().stream().noneMatch(e -> e.eventTime >= since && match.test(e));
    }

    @Test
    public void roleReportIsCheckedBeforeItIsSent() {
        UnityPlayerPookActivity activity = TestSupport.startAppAndAwaitSdkInit();
        List<String> failures = new ArrayList<>();
        ReunionGameRoleListener listener = new ReunionGameRoleListener() {
            @Override
            public void onSuccess() {
                failures.add("success");
            }

            @Override
            public void onFailed(String errorInfo) {
                failures.add(errorInfo);
            }
        };
        // Taken before the reports, so it serves both as a valid role event time and as the point
        // from which to look for events.
        long since = System.currentTimeMillis();
        // An empty roleId is refused; the next call has a roleId but a role event time of 0.
        ReunionSDK.reportGameRoleInfo(activity, listener, RoleEvent.CREATE_ROLE, "", "Nameless", 1, "", "", "", since, 0L, 0);
        ReunionSDK.reportGameRoleInfo(activity, listener, RoleEvent.CREATE_ROLE, "r0", "Timeless", 1, "", "", "", 0L, 0L, 0);
        // Both refusals arrive through onFailed in call order, and onSuccess never runs.
        assertEquals(List.of("reportGameRoleInfo fail, roleId is null!",
                "reportGameRoleInfo fail, roleEventTime can not be less than or equal to 0, when report a event of createRole!"),
                failures);
        assertTrue(noneSent(since, e -> e.name.equals(EventType.CREATE_ROLE.getTagName())));
    }

    @Test
    public void accountReportsNeedTheSignedInOpenId() {
        TestSupport.startAppAndAwaitSdkInit();
        TestSupport.signInThroughChannel("gina");
        long since = System.currentTimeMillis();
        // The openId does not match the signed-in user's, so this login report is refused.
        ReunionSDK.reportEventLogin(9, "sd_someone_else", since, null);
        ReunionSDK.reportEventRegister(9, "", since, null);
        assertTrue(noneSent(since, e -> e.name.equals(EventType.LOGIN.getTagName())
                || e.name.equals(EventType.REGISTER.getTagName())));
        // After the refused reports, the signed-in user's cp user id is still 0.
        assertEquals(0, UserAuthHelper.getCurrentUserAuthInfo().getCpUserId());
    }

    @Test
    public void switchedOffReportIsNotSent() throws Exception {
        TestSupport.startAppAndAwaitSdkInit();
        TestSupport.signInThroughChannel("hank");
        // Turns reportEventLogin off in the packaged config's functions object; AppInfoHelper.init
        // then applies the edited copy.
        JSONObject config = AssetsHelper.readJson(RuntimeEnvironment.getApplication(), "reunion_sdk_config.json");
        config.getJSONObject("functions").put("reportEventLogin", false);
        AppInfoHelper.init(RuntimeEnvironment.getApplication(), config);
        assertFalse(ReunionSDK.isFunctionEnabled("reportEventLogin"));

        long since = System.currentTimeMillis();
        // Uses the real signed-in openId, so the switch is the only reason left for a refusal.
        ReunionSDK.reportEventLogin(3, UserAuthHelper.getUserOpenId(), since, null);
        assertTrue(noneSent(since, e -> e.name.equals(EventType.LOGIN.getTagName())));
    }
}
