/*
 * Checks how LauncherActivity copies the ad config it gets from the server (served through
 * ConfigApi) into the static fields of AdConfig and AppSettings, and how many times it asks when
 * the request fails. launchWith resets those statics, sets the config to serve, starts the
 * launcher and returns once MainActivity is started, so assertions made after it see what that
 * launch left behind. Since the statics outlive a test, the @After method serves nothing, fails
 * nothing and restores the defaults.
 */
package com.lanreza.lsaie.jniq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanreza.lsaie.jniq.ad.AdConfig;
import com.lanreza.lsaie.jniq.manager.AppSettings;
import com.lanreza.lsaie.jniq.support.Screens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;

import standin.ConfigApi;
import standin.StandInServer;

/** LauncherActivity's ad config from the app server: how it is mapped, and its retries. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // The returned server is not kept; the tests reach it only through ConfigApi's static
        // setters and counters.
        StandInServer.start();
    }

    @After
    public void serveAndKeepTheDefaults() {
        // No config and no failures, so the next class starts from a plain server.
        ConfigApi.setAdConfig(null);
        ConfigApi.failAdConfig(0);
        freshAdSettings();
    }

    @Test
    public void adConfigIsMappedOntoTheAdSettings() {
        launchWith(Map.of("adAppId", "app-1", "splashCodeId", "splash-1", "bannerCodeId", "banner-1",
                "vacationNormal", 2, "adGeneralMode", 3, "isShowSplashAd", 1, "umengId", "umeng-123456"));
        // The mapping as asserted: adAppId lands in the splash code id, splashCodeId in the feed
        // code id and bannerCodeId in the reward code id.
        assertEquals("app-1", AdConfig.getSplashCodeId());
        assertEquals("splash-1", AdConfig.getFeedCodeId());
        assertEquals("banner-1", AdConfig.getRewardCodeId());
        // channel takes adGeneralMode (3); vacationNormal (2) is not what it holds.
        assertEquals(3, AdConfig.channel);
        // isShowSplashAd set to 1 leaves showSplash false.
        assertFalse(AdConfig.showSplash);
        assertEquals("umeng-123456", AppSettings.umengId);
        assertFalse(AdConfig.debugMode);

        // freshAdSettings leaves umengId alone, so "umeng-123456" from the previous launch is
        // still there, and "short" does not replace it; showSplash is true again because this
        // config has no isShowSplashAd.
        launchWith(Map.of("umengId", "short"));
        assertEquals("umeng-123456", AppSettings.umengId);
        assertTrue(AdConfig.showSplash);

        // Ads are off when the server closes them, or gives no splash slot.
        launchWith(Map.of("closeAd", 1));
        assertTrue(AdConfig.debugMode);
        launchWith(Map.of("splashCodeId", ""));
        assertTrue(AdConfig.debugMode);
    }

    @Test
    public void theConfigIsAskedThreeTimesAtMostAndTheAppGoesOnWithout() {
        // The first two requests fail and the third succeeds, so there are 3 requests and its
        // splash id is applied.
        ConfigApi.failAdConfig(2);
        int before = ConfigApi.adConfigRequests();
        launchWith(Map.of("splashCodeId", "splash-2"));
        assertEquals(3, ConfigApi.adConfigRequests() - before);
        assertEquals("splash-2", AdConfig.getFeedCodeId());

        // Five failures outlast the three tries, so the defaults from freshAdSettings stay and the
        // launcher still reaches MainActivity.
        ConfigApi.failAdConfig(5);
        before = ConfigApi.adConfigRequests();
        launchWith(Map.of("splashCodeId", "splash-3"));
        assertEquals(3, ConfigApi.adConfigRequests() - before);
        assertEquals("YOUR_FEED_CODE_ID", AdConfig.getFeedCodeId());
    }

    /** Starts the launcher, as on a fresh app start, with the server serving this config; returns once it opens MainActivity. */
    private static void launchWith(Map<String, ?> adConfig) {
        freshAdSettings();
        ConfigApi.setAdConfig(adConfig);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Polled, because the launcher moves on only after its config requests finish.
        Intent next = Screens.waitFor(() -> shadowOf(launcher).getNextStartedActivity(), "the main screen");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The ad settings as a fresh process has them (the umeng id as the server left it). */
    private static void freshAdSettings() {
        // These are the values AdConfig holds before any server config, the same ones the retry
        // test expects to stay.
        AdConfig.setSplashCodeId("YOUR_PANGLE_APP_ID");
        AdConfig.setFeedCodeId("YOUR_FEED_CODE_ID");
        AdConfig.setRewardCodeId("YOUR_REWARD_CODE_ID");
        AdConfig.channel = 1;
        AdConfig.debugMode = false;
        AdConfig.showSplash = true;
    }
}
