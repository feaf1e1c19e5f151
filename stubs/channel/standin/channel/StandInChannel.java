/*
 * Stand-in for the channel's sign-in and billing service (the channel SDK behind
 * ReunionSDK.getAdapter()/getCore()), which cannot be had here. The Reunion SDK loads it by the
 * class name in its config. Sign-in, register, identity, binding, the personal centre, exit and
 * the pay-type page are plain dialogs; every answer is computed from what was typed or chosen.
 * Billing answers unpaid unless a test's own call setPaid(true) was made.
 */
package standin.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.reunion.core.adapter.IChannelAdapter;
import com.lanrelor.reunion.core.adapter.IPayAdapter;
import com.lanrelor.reunion.core.adapter.IUserAdapter;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StandInChannel implements IChannelAdapter, IUserAdapter, IPayAdapter {

    private static final String TAG = "StandInChannel";
    private static final String PREFS = "standin_channel";

    private static boolean paid;
    private static final List<OrderInfo> unpaidOrders = new ArrayList<>();

    private ReunionSwitchAccountListener switchAccountListener;
    private String account;
    private int cpUserId;
    private AlertDialog identityDialog;

    /**
     * A test's own call: from now on billing answers paid, and the orders that were answered unpaid
     * count as paid too; they reach the game as replacement orders at the next sign-in.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public IUserAdapter adtUser() {
        return this;
    }

    @Override
    public IPayAdapter adtPay() {
        return this;
    }

    @Override
    public void init(Activity activity, ReunionSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    // ---------------------------------------------------------------- account

    @Override
    public void login(Activity activity, ReunionLoginListener listener) {
        showAccountDialog(activity, listener, false);
    }

    @Override
    public void register(Activity activity, ReunionLoginListener listener) {
        showAccountDialog(activity, listener, true);
    }

    private void showAccountDialog(final Activity activity, final ReunionLoginListener listener, final boolean register) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(activity);
                input.setHint("Account");
                input.setSingleLine(true);
                LinearLayout layout = column(activity);
                layout.addView(input);
                new AlertDialog.Builder(activity)
                        .setTitle(register ? "Channel register" : "Channel sign-in")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(register ? "Register" : "Login", (d, w) ->
                                signIn(activity, input.getText().toString().trim(), register, listener))
                        .setNegativeButton("Cancel", (d, w) -> listener.onFailed(-2, "cancel"))
                        .show();
            }
        });
    }

    private void signIn(Context context, String name, boolean register, ReunionLoginListener listener) {
        if (name.isEmpty()) {
            listener.onFailed(-1, "Account name is empty");
            return;
        }
        SharedPreferences prefs = prefs(context);
        if (register && prefs.getBoolean("registered_" + name, false)) {
            listener.onFailed(-1, "Account " + name + " already exists");
            return;
        }
        prefs.edit().putBoolean("registered_" + name, true).apply();
        int adultFlag = prefs.getInt("adult_" + name, -1);
        if (adultFlag == 0) {
            // A minor's identity is on record for this account.
            listener.onAddictLimit(AddictLimitType.OTHER);
            return;
        }
        account = name;
        String hash = md5(name);
        JSONObject data = new JSONObject();
        try {
            data.put("openId", openIdOf(name));
            data.put("authCode", md5(name + ":" + System.currentTimeMillis()));
            data.put("userId", Integer.parseInt(hash.substring(0, 7), 16));
            data.put("userName", name);
            data.put("identityFlag", adultFlag < 0 ? 0 : 1);
            data.put("adultFlag", Math.max(adultFlag, 0));
            data.put("age", prefs.getInt("age_" + name, 0));
            data.put("regType", register ? 1 : 0);
        } catch (JSONException e) {
            Log.e(TAG, "login data", e);
        }
        listener.onSuccess(data);
    }

    @Override
    public void logout(Activity activity, ReunionLogoutListener listener) {
        if (account == null) {
            listener.onFailed("not signed in");
            return;
        }
        account = null;
        cpUserId = 0;
        listener.onSuccess();
    }

    @Override
    public void callFunction(final Activity activity, FuncType funcType) {
        if (funcType != FuncType.OPEN_PERSONAL_CENTER) {
            Log.i(TAG, "callFunction " + funcType + ": nothing to do");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(activity);
                text.setText(account == null ? "Not signed in" : "Signed in as " + account);
                LinearLayout layout = column(activity);
                layout.addView(text);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("Personal centre")
                        .setView(layout)
                        .setNegativeButton("Close", null);
                if (account != null) {
                    builder.setPositiveButton("Switch account", (d, w) -> switchAccount());
                }
                builder.show();
            }
        });
    }

    private void switchAccount() {
        ReunionGameQuitListener quit = new ReunionGameQuitListener() {
            @Override
            public void onQuit() {
                account = null;
                cpUserId = 0;
            }
        };
        if (switchAccountListener != null) {
            switchAccountListener.onSwitch(quit);
        } else {
            quit.onQuit();
        }
    }

    @Override
    public void verifyIdentity(final Activity activity, final ReunionVerifyIdentityListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText name = new EditText(activity);
                name.setHint("Name");
                name.setSingleLine(true);
                final EditText idCard = new EditText(activity);
                idCard.setHint("ID card number");
                idCard.setSingleLine(true);
                LinearLayout layout = column(activity);
                layout.addView(name);
                layout.addView(idCard);
                identityDialog = new AlertDialog.Builder(activity)
                        .setTitle("Identity check")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton("Verify", (d, w) -> checkIdentity(activity,
                                name.getText().toString().trim(), idCard.getText().toString().trim(), listener))
                        .setNegativeButton("Cancel", (d, w) -> listener.onFailed("cancel"))
                        .show();
            }
        });
    }

    private void checkIdentity(Context context, String name, String idCard, ReunionVerifyIdentityListener listener) {
        identityDialog = null;
        if (name.isEmpty()) {
            listener.onFailed("name is empty");
            return;
        }
        int age = ageOf(idCard);
        if (age < 0) {
            listener.onFailed("invalid id card number");
            return;
        }
        int adultFlag = age >= 18 ? 1 : 0;
        if (account != null) {
            prefs(context).edit().putInt("adult_" + account, adultFlag).putInt("age_" + account, age).apply();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("adultFlag", adultFlag);
            data.put("age", age);
            data.put("idCard", idCard.toUpperCase(Locale.ROOT));
        } catch (JSONException e) {
            Log.e(TAG, "identity data", e);
        }
        listener.onSuccess(data);
    }

    /**
     * The age in whole years of a mainland id card's holder, or -1 when the number is not 18
     * characters with a valid check digit and a real birth date in the past.
     */
    static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9xX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        Date birth;
        try {
            birth = format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        if (born.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    @Override
    public void cancelVerifyIdCheck() {
        if (identityDialog != null) {
            identityDialog.dismiss();
            identityDialog = null;
        }
    }

    @Override
    public void bindCpUser(final Activity activity, final ReunionBindCpUserListener listener, final int type, final String accountInfo) {
        final String info = accountInfo == null ? "" : accountInfo.trim();
        if (type == 1 && !info.matches("1[3-9]\\d{9}")) {
            listener.onFailed(-1, "invalid phone number");
            return;
        }
        if (info.isEmpty()) {
            listener.onFailed(-1, "account info is empty");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(activity);
                text.setText((type == 1 ? "Phone " : "Account (type " + type + ") ") + info
                        + (account == null ? "" : " to " + account));
                LinearLayout layout = column(activity);
                layout.addView(text);
                new AlertDialog.Builder(activity)
                        .setTitle("Bind account")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton("Bind", (d, w) -> {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("type", type);
                                data.put("accountInfo", info);
                            } catch (JSONException e) {
                                Log.e(TAG, "bind data", e);
                            }
                            listener.onSuccess(data);
                        })
                        .setNegativeButton("Cancel", (d, w) -> listener.onCancel())
                        .show();
            }
        });
    }

    @Override
    public void exitGame(final Activity activity, final ReunionExitGameListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(activity);
                text.setText("Do you want to exit the game?");
                LinearLayout layout = column(activity);
                layout.addView(text);
                new AlertDialog.Builder(activity)
                        .setTitle("Exit")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton("Exit", (d, w) -> listener.onConfirm())
                        .setNegativeButton("Cancel", (d, w) -> listener.onCancel())
                        .show();
            }
        });
    }

    @Override
    public void setLoginCpUserId(int id) {
        cpUserId = id;
        Log.i(TAG, "cpUserId " + id + " for " + account);
    }

    @Override
    public void reportGameRoleInfo(Activity activity, ReunionGameRoleListener listener, RoleEvent roleEvent, String roleId,
                                   String roleName, int level, String town, String partyName, String vipLevel, long roleEventTime,
                                   long roleCreateTime, int roleGender) {
        if (account == null) {
            listener.onFailed("not signed in");
            return;
        }
        Log.i(TAG, String.format(Locale.ROOT, "role %s of %s (cpUserId %d): %s %s level %d",
                roleEvent, account, cpUserId, roleId, roleName, level));
        listener.onSuccess();
    }

    // ---------------------------------------------------------------- billing

    @Override
    public void openPayPage(final Activity activity, OrderInfo orderInfo, final ChannelSelectPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = column(activity);
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("Choose how to pay")
                        .setView(layout)
                        .setCancelable(false)
                        .setNegativeButton("Cancel", (d, w) -> listener.onCancel())
                        .create();
                for (final PayType type : PayType.values()) {
                    Button button = new Button(activity);
                    button.setText(type.name().replace('_', ' '));
                    button.setOnClickListener(v -> {
                        dialog.dismiss();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("infullType", type.getInfullType());
                            data.put("packageData", type == PayType.JD_PAY ? "{\"clientType\":\"APP\"}" : "");
                        } catch (JSONException e) {
                            Log.e(TAG, "pay type data", e);
                        }
                        listener.onConfirm(data);
                    });
                    layout.addView(button);
                }
                dialog.show();
            }
        });
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, ReunionPayListener listener) {
        if (paid) {
            listener.onSuccess();
            return;
        }
        synchronized (unpaidOrders) {
            unpaidOrders.add(orderInfo);
        }
        listener.onError("unpaid");
    }

    @Override
    public void queryReplaceOrders(Activity activity, ReunionOrderListener listener) {
        if (!paid || listener == null) {
            return;
        }
        List<OrderInfo> orders;
        synchronized (unpaidOrders) {
            orders = new ArrayList<>(unpaidOrders);
            unpaidOrders.clear();
        }
        for (OrderInfo order : orders) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("appOrderNo", order.getAppOrderNo());
                extra.put("platformOrderNo", order.getPlatformOrderNo());
                extra.put("productId", order.getProductId());
                extra.put("productName", order.getProductName());
                extra.put("amount", order.getAmount());
            } catch (JSONException e) {
                Log.e(TAG, "replace order data", e);
            }
            listener.onReplaceOrder(order.getAppOrderNo(), extra);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        return layout;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The openId this channel gives an account. */
    public static String openIdOf(String name) {
        return "sd_" + md5(name);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
