package com.lanreza.lsaie.jniq.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.loginAndVip.model.User;
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginPasswordActivity;
import com.lanreza.lsaie.jniq.manager.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Logs accounts in through the app's password screen (LoginPasswordActivity) against the sign-in
 * stand-in (standin.AccountApi, which makes an account on its first login), so UserSession holds the
 * user exactly as after a real login. The stand-in must be running (StandInServer.start()).
 */
public final class TestAccounts {
    /**
     * Shared by all callers in the JVM; the atomic increment keeps concurrent calls apart.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    private TestAccounts() {
    }

    /** A phone number that no earlier call in this JVM has used. */
    public static String newPhone() {
        // Rises with every call, since the millis never fall and the counter always grows; it
        // wraps every 10,000,000 ms (1e9 / 100). For example, n = 42 gives 13000000042.
        long n = (System.currentTimeMillis() * 100 + COUNT.incrementAndGet()) % 1_000_000_000L;
        return String.format("13%09d", n);
    }

    /** Logs a new account (never VIP) in and returns the user UserSession now holds. */
    public static User loginFreshUser() {
        return login(newPhone(), "secret123");
    }

    /** Logs in on LoginPasswordActivity and waits until UserSession holds that account. */
    public static User login(String account, String password) {
        // The controller is closed on return, so the login screen does not outlive the call.
        try (ActivityController<LoginPasswordActivity> controller = Robolectric.buildActivity(LoginPasswordActivity.class)) {
            submit(controller.setup().get(), true, account, password);
            // Done only once the session holds the typed account, not when it holds just any user.
            waitFor(() -> account.equals(UserSession.getInstance().getUser().getUsername()), 20_000);
            return UserSession.getInstance().getUser();
        }
    }

    /** Ticks the agreement (if agree), types the account and password and taps login. */
    public static void submit(LoginPasswordActivity activity, boolean agree, String account, String password) {
        if (agree) {
            activity.findViewById(R.id.container_layout).performClick();
        }
        ((EditText) activity.findViewById(R.id.input_field)).setText(account);
        ((EditText) activity.findViewById(R.id.fourth_control)).setText(password);
        activity.findViewById(R.id.back_button).performClick();
    }

    /** Runs the main looper until the condition holds; fails after timeoutMillis. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Unlike Screens.waitFor, this does not move the looper clock, so delayed posts never
            // run while waiting.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
