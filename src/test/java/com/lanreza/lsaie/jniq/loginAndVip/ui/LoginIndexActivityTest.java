/*
 * Exercises the login screens against StandInServer. It covers password and SMS-code login, the
 * one-click, WeChat and Huawei buttons, the agreement tick each of these needs, the request
 * headers and form encoding, rejection of a reply whose objKey does not match its data, and
 * bringing the session back after a restart. Screens are built from the intents that
 * LoginIndexActivity and AdManager start, and outcomes are awaited by polling with
 * TestAccounts.waitFor. Error tips are found by gathering the text of every TextView in the latest
 * dialog, and SMS codes by copying what is printed to System.out. UserSession is a singleton
 * shared by all tests, so each test ends with logout().
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui;

import static com.lanreza.lsaie.jniq.support.TestAccounts.newPhone;
import static com.lanreza.lsaie.jniq.support.TestAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.activity.BridgeActivity;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.activity.LauncherActivity;
import com.lanreza.lsaie.jniq.ad.AdManager;
import com.lanreza.lsaie.jniq.loginAndVip.model.User;
import com.lanreza.lsaie.jniq.manager.ApiConfig;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.lanreza.lsaie.jniq.support.TestAccounts;
import com.lanreza.lsaie.jniq.util.DigestUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginIndexActivityTest {
    /**
     * Tip shown in a dialog whenever login is tried without ticking the agreement.
     */
    private static final String AGREE_TIP = "请阅读并同意隐私政策和用户协议";

    @BeforeClass
    public static void startStandIn() throws IOException {
        // Started before any test, since every login screen calls its API.
        StandInServer.start();
    }

    @After
    public void logOut() {
        // Leaves the next test logged out, because the session singleton outlives each test.
        UserSession.getInstance().logout();
    }

    @Test
    public void passwordLoginMakesTheAccountAndShowsTheServersError() {
        // A bare Activity stands as the screen of a paid feature, so its started intents can be
        // read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginIndexActivity index = openLoginIndex(host);
        Intent intent = clickAndGetIntent(index, R.id.fourth_control);
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();
        String phone = newPhone();
        TestAccounts.submit(screen, true, phone, "secret123");
        // Polls for up to 20 s until the session holds the new phone as username.
        waitFor(() -> phone.equals(UserSession.getInstance().getUser().getUsername()), 20_000);

        User user = UserSession.getInstance().getUser();
        assertEquals("1", user.getLoginType());
        assertFalse(UserSession.getInstance().isVipUser());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing RESULT_OK back to the login index must make it finish.
        shadowOf(index).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(index.isFinishing());
        // A paid feature now leads a logged-in non-VIP to the VIP center instead of the login.
        AdManager.getInstance().openLoginOrVip(host);
        assertEquals(VipCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A second password screen with a wrong password must show the server's error and keep the
        // earlier user logged in.
        LoginPasswordActivity again = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        TestAccounts.submit(again, true, phone, "wrong-password");
        waitForTip("账号或密码错误");
        assertEquals(user.getId(), UserSession.getInstance().getUserId());
    }

    @Test
    public void smsCodeLoginAcceptsOnlyTheCodeSent() {
        String phone = newPhone();
        LoginCodeActivity screen = openCodeLogin();
        String code = sendCode(screen, phone);
        // Picks a code that surely differs from the one sent: "111111" if the sent code is
        // "000000", else "000000".
        submitCode(screen, code.equals("000000") ? "111111" : "000000");
        waitForTip("验证码错误或已过期");
        assertFalse(UserSession.getInstance().isLoggedIn());

        // The code that was sent logs in, with loginType "3" for SMS.
        submitCode(screen, code);
        waitFor(() -> phone.equals(UserSession.getInstance().getUser().getUsername()), 20_000);
        assertEquals("3", UserSession.getInstance().getUser().getLoginType());
        assertFalse(UserSession.getInstance().isVipUser());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void registeringAnExistingAccountLogsIntoIt() {
        String phone = newPhone();
        String firstId = loginByCode(phone);
        UserSession.getInstance().logout();
        // The same phone must map to the same user id on a second login.
        assertEquals(firstId, loginByCode(phone));
    }

    @Test
    public void everyWayOfLoggingInNeedsTheAgreementTick() {
        LoginIndexActivity index = openLoginIndex(Robolectric.buildActivity(Activity.class).setup().get());
        // With the agreement unticked, each of these three buttons shows the tip instead of
        // logging in.
        for (int button : new int[]{R.id.third_button, R.id.action_button, R.id.second_button}) {
            ShadowDialog.reset();
            index.findViewById(button).performClick();
            waitForTip(AGREE_TIP);
        }
        LoginPasswordActivity password = Robolectric.buildActivity(LoginPasswordActivity.class,
                clickAndGetIntent(index, R.id.fourth_control)).setup().get();
        ShadowDialog.reset();
        TestAccounts.submit(password, false, newPhone(), "secret123");
        waitForTip(AGREE_TIP);
        LoginCodeActivity code = Robolectric.buildActivity(LoginCodeActivity.class,
                clickAndGetIntent(index, R.id.first_button)).setup().get();
        ((EditText) code.findViewById(R.id.code_phone_input)).setText(newPhone());
        ShadowDialog.reset();
        submitCode(code, "123456");
        waitForTip(AGREE_TIP);
        assertFalse(UserSession.getInstance().isLoggedIn());

        // Ticked, one-click, WeChat and Huawei go on to what their SDKs answer here.
        index.findViewById(R.id.container_layout).performClick();
        ShadowDialog.reset();
        index.findViewById(R.id.third_button).performClick();
        waitForTip("本机号码一键登录不可用");
        ShadowDialog.reset();
        index.findViewById(R.id.action_button).performClick();
        waitForTip("登录失败");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        ShadowDialog.reset();
        index.findViewById(R.id.second_button).performClick();
        ShadowActivity.IntentForResult[] signIn = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda store the captured intent; polling lasts up to 5
        // s.
        waitFor(() -> (signIn[0] = shadowOf(index).getNextStartedActivityForResult()) != null, 5_000);
        BridgeActivity hms = Robolectric.buildActivity(BridgeActivity.class, signIn[0].intent).setup().get();
        // Builds BridgeActivity from the captured intent and feeds its result code and intent back
        // to the index, as the platform would.
        shadowOf(index).receiveResult(signIn[0].intent, shadowOf(hms).getResultCode(), shadowOf(hms).getResultIntent());
        waitForTip("华为账号登录失败\n请先安装HMS Core");
    }

    @Test
    public void loginIsSignedAndATamperedReplyIsRejected() throws IOException {
        StandInServer server = StandInServer.start();
        Map<String, String> received = new ConcurrentHashMap<>();
        String user = "{\"id\":\"1\",\"username\":\"13800000000\",\"loginType\":\"1\",\"isVip\":0}";
        // This handler answers only under the /tampered/ prefix; it records headers and form
        // fields for the checks after the login.
        server.http().createContext("/tampered/api/doLoginOnNew", exchange -> {
            for (String name : new String[]{"appId", "packageName", "versionCode", "channel"}) {
                // String.valueOf turns a missing header into "null", which the channel check below
                // rejects.
                received.put(name, String.valueOf(exchange.getRequestHeaders().getFirst(name)));
            }
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                // Splitting at the first "=" only keeps any "=" padding inside the value, which
                // decoded() later reads as Base64.
                received.put("form." + field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
            // The user was changed to a VIP on the way; objKey is still that of the original.
            String data = user.replace("\"isVip\":0", "\"isVip\":1");
            // Gson turns the changed user into a JSON string, so data is sent as a quoted string
            // while objKey is the digest of the unchanged user; the two no longer match.
            byte[] reply = ("{\"code\":200,\"msg\":\"登录成功\",\"data\":" + new Gson().toJson(data)
                    + ",\"objKey\":\"" + DigestUtil.digest(user) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // The base URL is swapped to the tampered prefix and restored in finally, and the context
        // is removed, so later tests reach the normal endpoints.
        String baseUrl = ApiConfig.baseUrl;
        ApiConfig.baseUrl = server.url + "/tampered/";
        try {
            LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
            TestAccounts.submit(screen, true, "13800000000", "secret123");
            // A digest mismatch must end in the failure tip and no session.
            waitForTip("登录失败，请检查您的账号信息！");
        } finally {
            ApiConfig.baseUrl = baseUrl;
            server.http().removeContext("/tampered/api/doLoginOnNew");
        }
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("com.lanreza.lsaie.jniq", received.get("packageName"));
        assertEquals("155", received.get("versionCode"));
        assertEquals("YOUR_APP_ID", received.get("appId"));
        assertFalse(received.get("channel").isEmpty() || "null".equals(received.get("channel")));
        // Form values arrive Base64-encoded; the password is sent as the Base64 of its digest, not
        // as plain text.
        assertEquals("1", decoded(received.get("form.loginType")));
        assertEquals(DigestUtil.digest("secret123"), decoded(received.get("form.pwd")));
    }

    @Test
    public void theUserIsKeptAcrossARestart() throws Exception {
        User user = TestAccounts.loginFreshUser();
        // A new process starts with no session in memory.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertFalse(UserSession.getInstance().isLoggedIn());

        // Launching LauncherActivity must restore the same user and VIP state.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(user.getId(), UserSession.getInstance().getUserId());
        assertEquals(user.getUsername(), UserSession.getInstance().getUser().getUsername());
        assertFalse(UserSession.getInstance().isVipUser());
    }

    /** Opens the login the way a paid feature does for a user who is not logged in. */
    private static LoginIndexActivity openLoginIndex(Activity host) {
        AdManager.getInstance().openLoginOrVip(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginIndexActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginIndexActivity.class, intent).setup().get();
    }

    private static Intent clickAndGetIntent(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static LoginCodeActivity openCodeLogin() {
        LoginIndexActivity index = openLoginIndex(Robolectric.buildActivity(Activity.class).setup().get());
        LoginCodeActivity screen = Robolectric.buildActivity(LoginCodeActivity.class,
                clickAndGetIntent(index, R.id.first_button)).setup().get();
        // Ticks the agreement on the code screen so that sending and submitting are not blocked by
        // the tip.
        screen.findViewById(R.id.code_agree_layout).performClick();
        return screen;
    }

    /** Logs in by SMS code and returns the user id. */
    private static String loginByCode(String phone) {
        LoginCodeActivity screen = openCodeLogin();
        submitCode(screen, sendCode(screen, phone));
        waitFor(() -> phone.equals(UserSession.getInstance().getUser().getUsername()), 20_000);
        return UserSession.getInstance().getUserId();
    }

    /** Taps "send code" and reads the code from what the stand-in's gateway prints. */
    private static String sendCode(LoginCodeActivity screen, String phone) {
        PrintStream console = System.out;
        ByteArrayOutputStream delivered = new ByteArrayOutputStream();
        // Copies every byte to the real console and to a buffer; both the writer and the reader
        // lock on the buffer because printing and polling may run on different threads.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (delivered) {
                    delivered.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
        try {
            ((EditText) screen.findViewById(R.id.code_phone_input)).setText(phone);
            screen.findViewById(R.id.code_send_button).performClick();
            // Matches the phone, then any non-digits, then six digits; for "13800000000 code
            // 123456" group 1 is "123456".
            Pattern sms = Pattern.compile(phone + "\\D+(\\d{6})");
            String[] code = new String[1];
            waitFor(() -> {
                Matcher matcher;
                synchronized (delivered) {
                    matcher = sms.matcher(delivered.toString(StandardCharsets.UTF_8));
                }
                // The assignment stores the code inside the lambda and is never null after a
                // successful find.
                return matcher.find() && (code[0] = matcher.group(1)) != null;
            }, 20_000);
            return code[0];
        } finally {
            // Always puts the real console back, even when the wait times out.
            System.setOut(console);
        }
    }

    private static void submitCode(LoginCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.code_input)).setText(code);
        screen.findViewById(R.id.code_submit_button).performClick();
    }

    private static void waitForTip(String text) {
        // Passes once the latest dialog's gathered text contains the tip, polling for up to 20 s.
        waitFor(() -> tipText().contains(text), 20_000);
    }

    private static String tipText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        // Before any dialog has been shown this yields an empty string, so the wait keeps polling.
        if (dialog != null && dialog.getWindow() != null) {
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Walks the view tree depth first, appending the text of every TextView, including buttons and
     * edit fields, and descending into each ViewGroup.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static String decoded(String value) {
        // Reverses the Base64 in which the login form sends its fields.
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
