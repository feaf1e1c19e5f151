// Stand-in for the Unity engine that drives the app from standard input.
// Under Robolectric (the Android host) it starts the local server stand-in, lets Robolectric create the
// Application, launches UnityPlayerPookActivity, then reads one call a line, the way the game calls AndroidApi:
//   MethodName arg1 arg2 ...  calls AndroidApi.MethodName (the last argument takes the rest of the line)
//   screen | click <text> | type <n> <text> | shot <file.png> | wait <ms> | quit
// It prints each return value, Toast, dialog, notification, SMS and started activity; UnityPlayer prints each
// UnitySendMessage itself. As the Android host would, it launches the activities of the app that the app starts,
// shows a permission request as a window to answer with `click Allow` / `click Deny`, has its storage mounted
// and, as a phone, an SMS service.
package standin.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ISms;
import com.pelranor.unityandroidbase.AndroidApi;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleSession {
    private static final int POLL_MS = 50, MAX_POLLS = 60, QUIET_POLLS = 4; // wait for background work up to ~3 s

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<Activity, Intent> launchIntents = new HashMap<>();
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private int sent, toasts, dialogs;
    private long waited; // ms that `wait` moved the host's clock on
    private ShadowActivity.PermissionsRequest lastRequest, asking; // the permission request on screen, if any

    @Test
    public void run() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            private final Binder binder = new Binder(); // the SMS service the framework looks up; sending is Robolectric's
            @Override public IBinder asBinder() { return binder; }
        });
        System.out.println("Application: " + app.getClass().getName() + " created");
        String persistentDataPath = app.getExternalFilesDir(null).getPath(); // what the game passes to SetPersistentUrl
        System.out.println("Unity persistentDataPath: " + persistentDataPath + " (write it as $persistentDataPath)");
        launch(UnityPlayerPookActivity.class, new Intent(app, UnityPlayerPookActivity.class));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !ended() && (line = in.readLine()) != null; ) {
            line = line.trim().replace("$persistentDataPath", persistentDataPath);
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable t) {
                System.out.println("!! " + brief(t));
            }
            try {
                settle();
            } catch (Throwable t) {
                System.out.println("!! " + brief(t));
            }
        }
        if (ended()) System.out.println(activities.isEmpty() ? "(no activity left: the app has ended)" : "(the app killed its process: it has ended)");
    }

    private boolean ended() {
        return activities.isEmpty() || ShadowProcess.wasKilled(Process.myPid());
    }

    private void command(String line) throws Throwable {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "screen" -> screen();
            case "click" -> click(rest.trim());
            case "type" -> {
                String[] fieldAndText = rest.split("\\s+", 2);
                type(Integer.parseInt(fieldAndText[0]), fieldAndText.length > 1 ? fieldAndText[1] : "");
            }
            case "shot" -> shot(rest.trim());
            case "wait" -> waitFor(Long.parseLong(rest.trim()));
            default -> call(words[0], rest);
        }
    }

    /** Calls AndroidApi.name like Unity's CallStatic; the overload is chosen by the number of arguments. */
    private void call(String name, String rest) throws Throwable {
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method method = null;
        for (Method m : AndroidApi.class.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && (method == null || distance(m, given) < distance(method, given))) method = m;
        }
        if (method == null) {
            System.out.println("!! no AndroidApi." + name + " (console commands: screen, click, type, shot, wait, quit)");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        String[] parts = given == 0 ? new String[0] : rest.split("\\s+", types.length);
        Object[] args = new Object[types.length];
        // Unlike Unity's CallStatic, which builds a JNI signature from the C# argument types and
        // throws when no static method has it, this stub picks the overload by word count alone
        // and fills any parameter left without a word with false, 0 or null.
        for (int i = 0; i < types.length; i++) args[i] = convert(i < parts.length ? parts[i] : null, types[i]);
        Object result;
        try {
            result = method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        System.out.println("=> " + (method.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
    }

    /** Exact count first, then fewer parameters (the last takes the rest), then more (missing ones empty). */
    private static int distance(Method m, int given) {
        int n = m.getParameterCount();
        return n <= given ? given - n : 1000 + n - given;
    }

    private static Object convert(String s, Class<?> t) {
        if (s == null) return t == boolean.class ? Boolean.FALSE : t.isPrimitive() ? (Object) 0 : null;
        if (t == int.class || t == Integer.class) return Integer.valueOf(s.trim());
        if (t == long.class || t == Long.class) return Long.valueOf(s.trim());
        if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s.trim());
        if (t == float.class || t == Float.class) return Float.valueOf(s.trim());
        if (t == double.class || t == Double.class) return Double.valueOf(s.trim());
        if (t == String[].class) return s.trim().split("\\s+");
        return s;
    }

    // ---- the host: main looper, background work, started activities, alarms ----

    /** Runs the main looper until idle, polling while background work or new events keep coming (bounded). */
    private void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int poll = 0, quiet = 0; poll < MAX_POLLS && quiet < QUIET_POLLS; poll++) {
            boolean queued = !main.isIdle();
            main.idle();
            boolean news = report();
            quiet = queued || news || busy() ? 0 : quiet + 1;
            if (quiet < QUIET_POLLS) Thread.sleep(POLL_MS);
        }
    }

    /** Another thread is computing or sleeping in Thread.sleep (threads waiting on sockets sit in native code). */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = e.getValue();
            if (e.getKey() == Thread.currentThread() || stack.length == 0) continue;
            Thread.State state = e.getKey().getState();
            if (state == Thread.State.RUNNABLE && !stack[0].isNativeMethod()
                    || state == Thread.State.TIMED_WAITING && stack[0].getMethodName().equals("sleep")) return true;
        }
        return false;
    }

    /** Prints what is new since the last look; says whether anything was. */
    private boolean report() {
        boolean news = UnityPlayer.SENT.size() != sent; // UnityPlayer prints each message itself
        sent = UnityPlayer.SENT.size();
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++, news = true) {
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++, news = true) {
            Dialog d = shownDialogs.get(dialogs);
            System.out.println("Dialog: " + d.getClass().getSimpleName() + " \"" + ((ShadowDialog) Shadow.extract(d)).getTitle() + "\"");
        }
        for (StatusBarNotification n : shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            if (notified.add(n.getNotification())) {
                news = true;
                System.out.println("Notification " + n.getId() + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        if (sms.getLastSentMultipartTextMessageParams() != null) {
            news = true;
            System.out.println("SMS to " + sms.getLastSentMultipartTextMessageParams().getDestinationAddress() + ": "
                    + String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
            sms.clearLastSentMultipartTextMessageParams();
        }
        if (sms.getLastSentTextMessageParams() != null) {
            news = true;
            System.out.println("SMS to " + sms.getLastSentTextMessageParams().getDestinationAddress() + ": " + sms.getLastSentTextMessageParams().getText());
            sms.clearLastSentTextMessageParams();
        }
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
        for (Intent i : started) {
            news = true;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) continue; // shown as the request below
            System.out.println("Started activity: " + i.toUri(0));
            ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) launch(activityClass(ri.activityInfo), i);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; news = true) {
            System.out.println("Started service: " + i.toUri(0));
        }
        ShadowActivity.PermissionsRequest request = activities.isEmpty() ? null : shadowOf(activities.peek().get()).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            news = true;
            lastRequest = asking = request;
            activities.peek().pause();
            System.out.println("Permission request: " + String.join(", ", request.requestedPermissions) + " (click Allow / click Deny)");
        }
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            news = true;
            ActivityController<? extends Activity> done = activities.pop();
            Activity finished = done.get();
            done.pause().stop().destroy();
            System.out.println("Activity: " + finished.getClass().getSimpleName() + " finished");
            if (activities.isEmpty()) break;
            Activity caller = activities.peek().get();
            try {
                shadowOf(caller).receiveResult(launchIntents.remove(finished), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            } catch (NullPointerException notStartedForResult) {
                // Robolectric finds no request code: the activity was not started for a result
            }
            activities.peek().resume();
        }
        return news;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(ActivityInfo info) {
        try {
            return (Class<? extends Activity>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void launch(Class<? extends Activity> cls, Intent intent) {
        if (!activities.isEmpty()) activities.peek().pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.push(controller);
        launchIntents.put(controller.get(), intent);
        System.out.println("Activity: " + cls.getSimpleName() + " resumed");
    }

    /** Moves the clock on by ms and delivers the alarms that fell due, as the Android host would. */
    private void waitFor(long ms) {
        waited += ms;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() + waited : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
        }
    }

    // ---- the screen: the top dialog if one shows, else the top activity ----

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return (dialog != null ? dialog.getWindow() : activities.peek().get().getWindow()).getDecorView();
    }

    private static List<View> visible(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        out.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) visible(g.getChildAt(i), out);
        return out;
    }

    /** The user's answer to the permission request on screen; the activity gets it and resumes. */
    private void answer(boolean allow) {
        String[] permissions = asking.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(permissions);
        else shadowOf(app).denyPermissions(permissions);
        int requestCode = asking.requestCode;
        asking = null;
        activities.peek().get().onRequestPermissionsResult(requestCode, permissions, results);
        activities.peek().resume();
    }

    private void screen() {
        if (asking != null) {
            System.out.println("-- permission request --\n  Allow the app to: " + String.join(", ", asking.requestedPermissions) + "?\n  [Allow]\n  [Deny]");
            return;
        }
        Dialog dialog = topDialog();
        System.out.println("-- " + (dialog != null ? "dialog " + dialog.getClass().getSimpleName()
                : "activity " + activities.peek().get().getClass().getSimpleName()) + " --");
        int fields = 0;
        for (View v : visible(topWindow(), new ArrayList<>())) {
            if (v instanceof EditText e) {
                System.out.println("  [" + ++fields + "] \"" + e.getText() + "\"" + (e.getHint() != null ? " (" + e.getHint() + ")" : ""));
            } else if (v instanceof TextView t && t.length() > 0) {
                String text = (v instanceof CompoundButton c ? (c.isChecked() ? "(x) " : "( ) ") : "") + t.getText();
                System.out.println(pressable(v) ? "  [" + text + "]" : "  " + text);
            } else if (v instanceof WebView w) {
                System.out.println("  (web page " + w.getUrl() + ")");
            } else if (v instanceof ImageView i && i.getDrawable() != null) { // the app's own images, e.g. the splash
                int id = shadowOf(i.getDrawable()).getCreatedFromResId();
                if (id > 0 && app.getPackageName().equals(app.getResources().getResourcePackageName(id))) {
                    System.out.println("  (image " + app.getResources().getResourceEntryName(id) + ")");
                }
            }
        }
    }

    private static View parentOf(View v) {
        return v.getParent() instanceof View p ? p : null;
    }

    private static boolean pressable(View v) {
        for (View p = v; p != null; p = parentOf(p)) if (p.isClickable() || p.getParent() instanceof AdapterView) return true;
        return false;
    }

    private void click(String text) {
        if (asking != null && (text.equals("Allow") || text.equals("Deny"))) {
            answer(text.equals("Allow"));
            return;
        }
        for (View v : visible(topWindow(), new ArrayList<>())) {
            if (v instanceof TextView t && !(v instanceof EditText) && t.getText().toString().trim().equals(text) && pressable(v)) {
                for (View p = v; p != null; p = parentOf(p)) {
                    if (p.getParent() instanceof AdapterView<?> list) {
                        int position = list.getPositionForView(p);
                        list.performItemClick(p, position, list.getItemIdAtPosition(position));
                        return;
                    }
                    if (p.isClickable()) {
                        p.performClick();
                        return;
                    }
                }
            }
        }
        System.out.println("!! nothing to press shows \"" + text + "\" (see: screen)");
    }

    private void type(int n, String text) {
        int fields = 0;
        for (View v : visible(topWindow(), new ArrayList<>())) {
            if (v instanceof EditText e && ++fields == n) {
                e.requestFocus();
                e.setText(text);
                return;
            }
        }
        System.out.println("!! no text field [" + n + "] (see: screen)");
    }

    private void shot(String file) throws Exception {
        View window = topWindow(); // laid out by the host when it was shown
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(file).getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static String brief(Throwable t) {
        StringBuilder s = new StringBuilder(t.toString());
        if (t.getStackTrace().length > 0) s.append(" at ").append(t.getStackTrace()[0]);
        for (Throwable c = t.getCause(); c != null; c = c.getCause()) s.append(" / caused by ").append(c);
        return s.toString();
    }
}
