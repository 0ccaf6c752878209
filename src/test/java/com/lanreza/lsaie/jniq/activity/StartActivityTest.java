/*
 * Covers StartActivity's privacy consent, which is kept in the "LuckyPrivacy" preferences under
 * "first" and "version". Refusing the dialog finishes the screen without starting another one. A
 * stored consent for 1.5.5 goes straight to LauncherActivity with no dialog, while an older
 * version brings back the PrivacyDialog. A separate check covers ProgressWebView's bar across
 * loads.
 */
package com.lanreza.lsaie.jniq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.support.Screens;
import com.lanreza.lsaie.jniq.view.PrivacyDialog;
import com.lanreza.lsaie.jniq.view.ProgressWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.StandInServer;

/** StartActivity's consent step: the privacy dialog on first run and on a new consent version. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @Test
    public void refusingTheDialogLeavesTheApp() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        Dialog dialog = Screens.waitFor(ShadowDialog::getLatestDialog, "the privacy dialog");
        // Coming back from the policy page the dialog's link opened asks no second time.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The refuse button both finishes the activity and starts nothing, as the two checks below
        // confirm.
        dialog.findViewById(R.id.privacy_negative).performClick();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void consentIsAskedAgainOnlyForANewConsentVersion() {
        // A consent matching the installed 1.5.5 skips the dialog entirely.
        consented("1.5.5");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = Screens.waitFor(() -> shadowOf(start).getNextStartedActivity(), "the launcher");
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // A consent stored for 1.5.4, older than the installed version, has to bring the dialog
        // back.
        consented("1.5.4");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(Screens.waitFor(ShadowDialog::getLatestDialog, "the privacy dialog") instanceof PrivacyDialog);
    }

    /** The policy pages' progress bar (ProgressWebView) shows again for a load after the first one. */
    @Test
    public void policyPageShowsProgressForEachLoad() {
        ProgressWebView page = new ProgressWebView(RuntimeEnvironment.getApplication());
        WebChromeClient client = shadowOf(page).getWebChromeClient();
        // 100 is a finished load, which hides the bar; the next load then reports 20, and the bar,
        // child 0, must be visible again.
        client.onProgressChanged(page, 100);
        client.onProgressChanged(page, 20);
        assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
    }

    private static void consented(String version) {
        // commit writes synchronously, so the values are stored before the activity built next
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
                .edit().putBoolean("first", false).putString("version", version).commit();
    }
}
