/*
 * Starts MainActivity with the server announcing a latest version and checks the update dialog's
 * title and notes. The @After method sets the announced version back to 1.5.5 with empty notes,
 * which is the installed version, so later tests see no newer release.
 */
package com.lanreza.lsaie.jniq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lanreza.lsaie.jniq.support.Screens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import standin.ConfigApi;
import standin.StandInServer;

/** MainActivity's version check against the app server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start();
    }

    @After
    public void noNewerRelease() {
        ConfigApi.setLatestVersion("1.5.5", "");
    }

    @Test
    public void aNewerReleaseIsOfferedComparedPartByPart() {
        // 1.5.10 is newer than the installed 1.5.5, though it sorts before it as text.
        ConfigApi.setLatestVersion("1.5.10", "修复若干问题");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polled, because the dialog appears only after the version request answers.
        AlertDialog dialog = Screens.waitFor(ShadowAlertDialog::getLatestAlertDialog, "the update dialog");
        assertEquals("发现新版本 V1.5.10", shadowOf(dialog).getTitle().toString());
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
    }
}
