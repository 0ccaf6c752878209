package com.lanreza.lsaie.jniq.activity;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherActivityIsBuilt() {
        try (ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class)) {
            controller.setup();
            assertFalse(controller.get().isDestroyed());
        }
    }
}
