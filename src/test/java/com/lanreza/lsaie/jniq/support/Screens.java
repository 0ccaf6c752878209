package com.lanreza.lsaie.jniq.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Follows the app from screen to screen as the platform would: waits (running the main looper and
 * letting its clock move on, so delayed posts run) until an activity starts another one, then
 * creates, starts and resumes that one with the intent it was given.
 */
public final class Screens {
    private Screens() {
    }

    /** The activity that {@code from} starts next, set up; fails when it starts none in time. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // The intent is consumed, and the controller is not kept, so nothing closes this activity.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity(), from + " starting an activity");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        // False maps to null, which the other overload keeps waiting on.
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null, what);
    }

    /** Runs the main looper, 100 ms of its clock at a time, until value gives non-null; 20 s at most. */
    public static <T> T waitFor(Supplier<T> value, String what) {
        // The 20 s limit is wall-clock time, while the looper clock moves 100 ms each round, so a
        // post delayed by 2 s runs on the twentieth round.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
