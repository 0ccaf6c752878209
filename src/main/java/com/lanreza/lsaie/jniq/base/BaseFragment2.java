package com.lanreza.lsaie.jniq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.c_2;
import com.qmuiteam.qmui.widget.dialog.e_2;

/**
 * Base fragment that binds views after creating them and runs onFirstVisible only once per
 * instance.
 */
public abstract class BaseFragment2 extends c_2 {
    protected Activity activity;
    protected Context context;
    private boolean isFirstVisible = true;
    private e_2 messageDialog;
    private e_2 tipDialog;

    protected void afterViewBound() {
    }

    protected abstract View createContentView();

    protected void onFirstVisible() {
    }

    @Override
    protected View N() {
        // Activity and context are captured before createContentView so subclasses can use them
        // there.
        this.activity = getActivity();
        this.context = getContext();
        View createContentView = createContentView();
        // Binding happens before afterViewBound, so that hook sees bound views.
        ButterKnife.b(this, createContentView);
        afterViewBound();
        return createContentView;
    }

    @Override
    protected void Y(View view) {
        super.Y(view);
        // The flag is cleared after the hook runs, so onFirstVisible never fires a second time for
        // this instance.
        if (this.isFirstVisible) {
            onFirstVisible();
            this.isFirstVisible = false;
        }
    }

    protected void registerEventBus() {
        // Checked first so repeated calls do not register twice.
        if (!org.greenrobot.eventbus.c_2.c().j(this)) {
            org.greenrobot.eventbus.c_2.c().p(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregister only if registered; dialogs are closed before super.onDestroy.
        if (org.greenrobot.eventbus.c_2.c().j(this)) {
            org.greenrobot.eventbus.c_2.c().r(this);
        }
        dismissMessageDialog();
        dismissTipDialog();
        super.onDestroy();
    }

    protected void showMessageDialog(String str) {
        dismissMessageDialog();
        e_2.a builder = new e_2.a(getActivity());
        builder.f(1);
        builder.g(str);
        this.messageDialog = builder.a();
        this.messageDialog.show();
    }

    protected void dismissMessageDialog() {
        androidx.appcompat.app.g_2 dialog = this.messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when already null, so repeated calls are harmless.
        this.messageDialog = null;
    }

    private void dismissTipDialog() {
        androidx.appcompat.app.g_2 dialog = this.tipDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.tipDialog = null;
    }

    protected void showWarningTipDelayed(View view, String str) {
        dismissTipDialog();
        e_2.a builder = new e_2.a(getActivity());
        builder.f(2);
        builder.g(str);
        this.tipDialog = builder.a();
        this.tipDialog.show();
        // The tip closes itself after 1000 ms, and whichever tip is current then is the one
        // closed.
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseFragment2.this.dismissTipDialog();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only 1025 is handled; other codes are not passed on here, unlike the activity.
        super.onActivityResult(i, i2, intent);
        // 1025: coming back from the system permission screen
        if (i == 1025) {
            onSystemPermissionReturned();
        }
    }

    protected void onSystemPermissionReturned() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }
}
