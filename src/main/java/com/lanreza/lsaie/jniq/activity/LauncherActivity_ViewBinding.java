package com.lanreza.lsaie.jniq.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.a;

import com.lanreza.lsaie.jniq.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    // Binds the splash container view; a.c is given the field name for its error message.
    target.mSplashContainer = a.c(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
