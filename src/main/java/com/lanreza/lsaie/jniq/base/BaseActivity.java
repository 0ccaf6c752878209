package com.lanreza.lsaie.jniq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.g_2;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.b;
import com.qmuiteam.qmui.util.l;
import com.qmuiteam.qmui.widget.dialog.e_2;

/**
 * Base screen that owns at most one message dialog and one tip dialog at a time and releases both
 * on destroy.
 */
public abstract class BaseActivity extends b {
    protected BaseActivity baseActivity;
    protected Context context;
    private e_2 messageDialog;
    private e_2 tipDialog;

    protected abstract View createContentView();

    protected void beforeSetContentView() {
    }

    protected void init() {
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The status bar style is applied before the content view is set.
        super.onCreate(bundle);
        if (isTransparentStatusBar()) {
            l.m(this);
        } else {
            l.l(this);
        }
        this.context = this;
        this.baseActivity = this;
        // Enter animation is set here and the matching exit animation in finish, so both
        // directions stay paired.
        overridePendingTransition(2130772050, 2130772051);
        // Hook order: beforeSetContentView, then the view, then binding, then init, so init can
        // use bound views.
        beforeSetContentView();
        setContentView(createContentView());
        // Binding must follow setContentView, otherwise there are no views to bind.
        ButterKnife.a(this);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish for the exit animation to take effect.
        overridePendingTransition(2130771980, 2130771981);
    }

    protected void registerEventBus() {
        // Checked first so repeated calls do not register twice.
        if (!org.greenrobot.eventbus.c_2.c().j(this)) {
            org.greenrobot.eventbus.c_2.c().p(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister only if registered, so screens that never called registerEventBus are
        // unaffected.
        if (org.greenrobot.eventbus.c_2.c().j(this)) {
            org.greenrobot.eventbus.c_2.c().r(this);
        }
        // Dialogs are dismissed before super.onDestroy so none outlives the window.
        dismissMessageDialog();
        dismissTipDialog();
        super.onDestroy();
    }

    protected void showNonCancelableDialog() {
        showNonCancelableDialog("");
    }

    protected void showNonCancelableDialog(String str) {
        // Any previous message dialog is closed first, so only one is ever held.
        dismissMessageDialog();
        e_2.a builder = new e_2.a(this);
        builder.f(1);
        builder.g(str);
        // Passing false makes this dialog non-cancelable, unlike showMessageDialog.
        this.messageDialog = builder.b(false);
        this.messageDialog.show();
    }

    protected void showMessageDialog() {
        showMessageDialog("");
    }

    protected void showMessageDialog(String str) {
        dismissMessageDialog();
        e_2.a builder = new e_2.a(this);
        builder.f(1);
        builder.g(str);
        this.messageDialog = builder.a();
        this.messageDialog.show();
    }

    protected void dismissMessageDialog() {
        g_2 dialog = this.messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when already null, so repeated calls are harmless.
        this.messageDialog = null;
    }

    private void dismissTipDialog() {
        g_2 dialog = this.tipDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.tipDialog = null;
    }

    protected void showSuccessTipDelayed(View view, String str) {
        dismissTipDialog();
        e_2.a builder = new e_2.a(this);
        builder.f(3);
        builder.g(str);
        this.tipDialog = builder.a();
        this.tipDialog.show();
        // The tip closes itself after 1000 ms; a newer tip shown meanwhile is closed by this same
        // callback.
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseActivity.this.dismissTipDialog();
            }
        }, 1000);
    }

    protected void showWarningTipDelayed(View view, String str) {
        dismissTipDialog();
        e_2.a builder = new e_2.a(this);
        builder.f(2);
        builder.g(str);
        this.tipDialog = builder.a();
        this.tipDialog.show();
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseActivity.this.dismissTipDialog();
            }
        }, 1000);
    }

    protected void showErrorTipDelayed(View view, String str) {
        dismissTipDialog();
        e_2.a builder = new e_2.a(this);
        builder.f(4);
        builder.g(str);
        this.tipDialog = builder.a();
        this.tipDialog.show();
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseActivity.this.dismissTipDialog();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Code 1025 is routed to onSystemPermissionReturned; every other code goes to
        // doOnActivityResult.
        super.onActivityResult(i, i2, intent);
        // 1025: coming back from the system permission screen
        if (i == 1025) {
            onSystemPermissionReturned();
        } else {
            doOnActivityResult(i, i2, intent);
        }
    }

    protected void onSystemPermissionReturned() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    protected void doOnActivityResult(int i, int i2, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseActivity-doOnActivityResult：requestCode=");
        sb.append(i);
        sb.append(", resultCode=");
        sb.append(i2);
        sb.append(", data=");
        sb.append(intent);
        System.out.println(sb.toString());
    }
}
