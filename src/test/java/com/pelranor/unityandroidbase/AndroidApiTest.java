/*
 * Calls the static AndroidApi methods Unity uses and checks their answers against shadow state the
 * test sets up. That state covers network type, external storage and its permission, screen
 * qualifiers, system properties, dialogs and the clipboard. It also covers alarms and
 * notifications, the PokerConf ini reader, the name and phone checks, and file work under the
 * app's files dir. Most tests launch the app first; the ini and input checks run without it.
 */
package com.pelranor.unityandroidbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dallatro.lydr.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The shell's own device, UI, notification and file calls through AndroidApi, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AndroidApiTest {

    @Test
    public void deviceAndSystemCalls() {
        UnityPlayerPookActivity activity = TestSupport.launchApp().get();
        Application app = RuntimeEnvironment.getApplication();
        // Package name, version and app name come from the test app as built.
        assertEquals("com.dallatro.lydr", AndroidApi.GetSelfPackageName());
        assertEquals("2.5.0.0", AndroidApi.GetSelfVersion());
        assertEquals("Lydr", AndroidApi.GetAppName());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi maps to "0" and "WIFI", mobile to "1" and "3G/GPRS", and no active network to "-1"
        // and "NO NETWORK".
        assertEquals("0", AndroidApi.GetNetType());
        assertEquals("WIFI", AndroidApi.GetNetStatusName());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", AndroidApi.GetNetType());
        assertEquals("3G/GPRS", AndroidApi.GetNetStatusName());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-1", AndroidApi.GetNetType());
        assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage alone is not enough; WRITE_EXTERNAL_STORAGE must also be granted.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertFalse(AndroidApi.IsSDCardExist());
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(AndroidApi.IsSDCardExist());
        // Removed storage gives false even with the permission granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(AndroidApi.IsSDCardExist());

        assertEquals("1", AndroidApi.GetScreenOrientation());   // Robolectric's default screen is portrait
        // "+land" switches the qualifiers to landscape, which reads as "0".
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("0", AndroidApi.GetScreenOrientation());
    }

    @Test
    public void emulatorCheckReadsTheBuildProperties() {
        TestSupport.launchApp();
        // a device: real build properties (but, like Robolectric, no camera flash and few sensors)
        ShadowSystemProperties.override("gsm.version.baseband", "MPSS.HI.2.0.c3-00169");
        ShadowSystemProperties.override("ro.build.flavor", "cepheus-user");
        ShadowSystemProperties.override("ro.product.board", "msmnile");
        ShadowSystemProperties.override("ro.board.platform", "msmnile");
        ShadowSystemProperties.override("ro.hardware", "qcom");
        assertFalse(AndroidApi.CheckIsEmulator());
        // an emulator image
        ShadowSystemProperties.override("gsm.version.baseband", "1.0.0.0");
        ShadowSystemProperties.override("ro.build.flavor", "sdk_gphone_x86-userdebug");
        // Changing only the baseband and flavor values is enough to flip the result.
        assertTrue(AndroidApi.CheckIsEmulator());
    }

    @Test
    public void cautionDialogAndClipboard() {
        TestSupport.launchApp();
        // Arguments are title, message, positive and negative button text; the dialog shows after
        // the looper is idled.
        AndroidApi.ShowOSMsg("Notice", "Server is busy", "OK", "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Server is busy", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", ((TextView) dialog.getButton(AlertDialog.BUTTON_POSITIVE)).getText().toString());
        // Pressing the positive button dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Text copied in is read back unchanged.
        AndroidApi.copyTextToClipboard("ID 10086");
        assertEquals("ID 10086", AndroidApi.copyTextFromClipboard());
    }

    @Test
    public void pushedMessageBecomesNotificationThatClearSendNoticeRemoves() {
        UnityPlayerPookActivity activity = TestSupport.launchApp().get();
        // Clears notifications left by earlier tests and resets m_nLastID, so the first one posted
        // here gets id 0.
        AndroidApi.clearSendNotice();
        long before = System.currentTimeMillis();
        // The leading 5 schedules the alarm 5 s ahead; Title and Content become the notification's
        // title and text.
        AndroidApi.pushMessage("5_App_Title_Content");

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time lies between start plus 5000 ms and now plus 5000 ms, so the delay is 5
        // s from the call.
        assertTrue(alarm.triggerAtTime >= before + 5000 && alarm.triggerAtTime <= System.currentTimeMillis() + 5000);
        alarms.fireAlarm(alarm);
        // Firing the alarm runs its receiver; idling lets the notification be posted.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        Notification n = notifications.getNotification(0);
        assertNotNull(n);
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Content", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After posting id 0 the counter stands at 1.
        assertEquals(1, RestartServiceBroadcast.m_nLastID);

        AndroidApi.clearSendNotice();
        // clearSendNotice removes the posted notification and resets the counter to 0.
        assertNull(notifications.getNotification(0));
        assertEquals(0, RestartServiceBroadcast.m_nLastID);

        AndroidApi.ClearNotification();
        AndroidApi.pushMessage("5_App_Second_Later");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // After the reset the second message is again posted as id 0, so that slot now shows
        // "Second".
        assertEquals("Second", notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void iniValuesAreFoundInTheirSectionAndMissingOnesAreZero() {
        Application app = RuntimeEnvironment.getApplication();
        // Loads agent.txt from the assets; GetValueInt then looks values up by key and the same
        // file name.
        PokerConf.GetConfFileInfo("agent.txt", app);
        assertEquals(1, PokerConf.GetValueInt("reunion_log", "agent.txt"));   // under [agent]
        assertEquals(0, PokerConf.GetValueInt("agent", "agent.txt"));         // a section is no key
        assertEquals(0, PokerConf.GetValueInt("no_such_key", "agent.txt"));
        PokerConf.GetConfFileInfo("no_such_file.txt", app);
        // A file that can't be loaded gives 0 for every key rather than an error.
        assertEquals(0, PokerConf.GetValueInt("agent_id", "no_such_file.txt"));
    }

    @Test
    public void nameAndPhoneChecks() {
        assertEquals("1", AndroidApi.CheckNickNameCorrect("张三abc_1"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("a张三"));         // must start with two hanzi
        assertEquals("0", AndroidApi.CheckNickNameCorrect("张三123456789"));  // at most 10 characters
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("13800138000"));
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("13012345678"));
        // Numbers starting 13 or 18 with 11 digits pass; a 12 prefix or 10 digits fail.
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("18912345678"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("12012345678"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("1380013800"));
    }

    @Test
    public void filesAreReadCopiedAndDeleted() throws Exception {
        UnityPlayerPookActivity activity = TestSupport.launchApp().get();
        File dir = new File(activity.getFilesDir(), "res/sub");
        assertTrue(dir.mkdirs());
        File text = new File(dir, "big.txt");
        // 10,000 characters, so the reader has to loop over several reads.
        String content = "0123456789".repeat(1000);               // longer than one read
        Files.write(text.toPath(), content.getBytes(StandardCharsets.UTF_8));
        assertEquals(content, AndroidApi.loadFileAsString(text.getPath()));

        // the whole asset, to the end of its stream
        File copy = new File(activity.getFilesDir(), "config.json");
        // The copy answers true, and the copy matches the asset byte for byte.
        assertTrue(AndroidApi.CopyModelToSdcard("reunion_sdk_config.json", copy.getPath()));
        try (InputStream in = activity.getAssets().open("reunion_sdk_config.json")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertTrue(AndroidApi.DeleteFile(copy.getPath()));
        // A second delete of the same file answers false.
        assertFalse(AndroidApi.DeleteFile(copy.getPath()));
        // A missing asset answers false.
        assertFalse(AndroidApi.CopyModelToSdcard("no_such_asset", copy.getPath()));
        // An extra file beside sub, so the directory to delete holds both a file and a
        // subdirectory.
        new FileOutputStream(new File(dir.getParentFile(), "top.bin")).close();
        AndroidApi.DeleteDirectory(dir.getParent());
        // DeleteDirectory removes the contents and the directory itself.
        assertFalse(dir.getParentFile().exists());
    }
}
