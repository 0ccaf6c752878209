/*
 * Runs the app from its launch intent under Robolectric, against a local HTTP server started once
 * for the class. It follows the first start: the privacy dialog is accepted, LauncherActivity
 * follows, then MainActivity with three tabs. A lifecycle callback records each resumed activity,
 * so the test can check which screen shows at the end and draw it.
 */
package com.lanreza.lsaie.jniq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.lanreza.lsaie.jniq.activity.LauncherActivity;
import com.lanreza.lsaie.jniq.activity.MainActivity;
import com.lanreza.lsaie.jniq.activity.StartActivity;
import com.lanreza.lsaie.jniq.history.MineFragment;
import com.lanreza.lsaie.jniq.manager.ApiConfig;
import com.lanreza.lsaie.jniq.support.Screens;
import com.lanreza.lsaie.jniq.view.PrivacyDialog;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The app started as the launcher starts it, with the app-server stand-in running: a first-time
 * user accepts the privacy dialog and reaches the main screen. It is the README's start command:
 * it writes a picture of the screen then showing to target/start-screen.png (setting
 * start.screenshot: another file) and prints which activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartAppTest {

    /**
     * Written by ShownActivity on every resume, so it holds the last activity resumed.
     */
    private Activity shown;

    /**
     * Native graphics runs in a Robolectric sandbox of its own, with its own copy of the stand-in's
     * classes; that copy serves on a free port, so it never takes standin.port from the other one.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        String port = System.getProperty("standin.port");
        System.setProperty("standin.port", "0");
        try {
            ApiConfig.baseUrl = StandInServer.start().url + "/";
        } finally {
            // Restored in finally, so a later reader of standin.port sees its earlier value even
            // when the start throws.
            System.setProperty("standin.port", port);
        }
    }

    @Test
    public void firstStartAcceptedReachesTheMainScreenWithItsThreeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any activity is built, so the very first resume is recorded.
        app.registerActivityLifecycleCallbacks(new ShownActivity());
        // This is the intent a launcher sends, so StartActivity gets the same action and category,
        // and setup() takes it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        Dialog dialog = Screens.waitFor(ShadowDialog::getLatestDialog, "the privacy dialog");
        assertTrue(dialog instanceof PrivacyDialog);
        dialog.findViewById(R.id.privacy_positive).performClick();
        // Screens.next gives the activity that start launched after the privacy dialog was
        // accepted.
        Activity launcher = Screens.next(start);
        assertTrue(launcher instanceof LauncherActivity);
        // The cast fails the test if anything but MainActivity follows the launcher screen.
        MainActivity main = (MainActivity) Screens.next(launcher);

        QMUITabSegment tabs = main.findViewById(R.id.tab_segment);
        QMUIViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        tabs.selectTab(2);
        // Each switch waits on the pager's current item, so the page has changed before the next
        // step.
        Screens.waitFor(() -> pager.getCurrentItem() == 2, "the Mine tab");
        tabs.selectTab(0);
        Screens.waitFor(() -> pager.getCurrentItem() == 0, "the tools tab");
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.getView() != null));

        // The main screen must be the last one resumed, so no other screen opened after it.
        assertEquals(main, shown);
        System.out.println("Showing: " + shown.getClass().getName() + ", screen written to " + writeScreen(shown));
    }

    private static File writeScreen(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from the w360dp-h740dp-xhdpi qualifiers,
        // and NATIVE graphics mode makes draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The start.screenshot property overrides the default. The absolute path always has a
        // parent, which mkdirs creates when it is missing.
        File file = new File(System.getProperty("start.screenshot", "target/start-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The activity the user sees: the last one resumed. */
    private class ShownActivity implements Application.ActivityLifecycleCallbacks {
        /**
         * Only resumes are used, and the other callbacks the interface requires stay empty.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            shown = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
