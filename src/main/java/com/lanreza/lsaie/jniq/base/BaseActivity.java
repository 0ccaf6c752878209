/*
 * Base screen for the app's activities on top of QMUIActivity. onCreate sets the status bar style
 * and the slide-in animation, then runs the hooks in a fixed order: beforeSetContentView,
 * createContentView, ButterKnife binding, init. Two dialog slots are kept: one for a loading-style
 * message dialog and one for short tips that close themselves. Each show replaces whatever the
 * slot held, and onDestroy clears both slots and unregisters from EventBus. Activity results with
 * request code 1025 go to onSystemPermissionReturned and all others go to doOnActivityResult; both
 * can be overridden and only log here.
 */
package com.lanreza.lsaie.jniq.base;

import com.lanreza.lsaie.jniq.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Both this field and mContext point at this activity and are set in onCreate before any hook
     * runs, so subclasses can rely on them from beforeSetContentView onward.
     */
    protected BaseActivity baseActivity;
    protected Context mContext;
    /**
     * Holds the loading-style dialog; every show dismisses the previous one first, so at most one
     * is open at a time.
     */
    private QMUITipDialog messageDialog;
    /**
     * Shared by the success, warning and error tips, so showing any tip replaces the one currently
     * on screen.
     */
    private QMUITipDialog tipDialog;

    /**
     * The returned view becomes the content view before ButterKnife.bind runs, so every bound view
     * must be inside it.
     */
    protected abstract View createContentView();

    protected void beforeSetContentView() {
    }

    protected void init() {
    }

    /**
     * Subclasses return true to get a translucent status bar; otherwise light status-bar mode is
     * set.
     */
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isTransparentStatusBar()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        this.mContext = this;
        this.baseActivity = this;
        // The new screen slides in from the right while the old one slides out to the left; finish
        // plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        beforeSetContentView();
        setContentView(createContentView());
        // Binding must follow setContentView so the views exist, and init runs afterwards so bound
        // fields are ready to use.
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish so that the closing transition uses the reverse slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The isRegistered guard makes repeated calls harmless, since EventBus rejects registering the
     * same subscriber twice; subclasses opt in by calling this method.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Both dialogs are dismissed before super.onDestroy so no dialog window outlives the
        // activity.
        dismissMessageDialog();
        dismissTipDialog();
        super.onDestroy();
    }

    protected void showNonCancelableDialog() {
        showNonCancelableDialog("");
    }

    protected void showNonCancelableDialog(String str) {
        dismissMessageDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(str);
        // create(false) builds this dialog as non-cancelable, unlike the create() call in
        // showMessageDialog.
        this.messageDialog = builder.create(false);
        this.messageDialog.show();
    }

    protected void showMessageDialog() {
        showMessageDialog("");
    }

    protected void showMessageDialog(String str) {
        dismissMessageDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(str);
        this.messageDialog = builder.create();
        this.messageDialog.show();
    }

    protected void dismissMessageDialog() {
        AppCompatDialog dialog = this.messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The field is cleared even when it was already null, so repeated dismiss calls do
        // nothing.
        this.messageDialog = null;
    }

    private void dismissTipDialog() {
        AppCompatDialog dialog = this.tipDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.tipDialog = null;
    }

    protected void showSuccessTipDelayed(View view, String str) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(3);
        builder.setTipWord(str);
        this.tipDialog = builder.create();
        this.tipDialog.show();
        // The dismissal is posted through the given view and runs 1000 ms after the tip is shown.
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseActivity.this.dismissTipDialog();
            }
        }, 1000);
    }

    protected void showWarningTipDelayed(View view, String str) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(2);
        builder.setTipWord(str);
        this.tipDialog = builder.create();
        this.tipDialog.show();
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseActivity.this.dismissTipDialog();
            }
        }, 1000);
    }

    protected void showErrorTipDelayed(View view, String str) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(4);
        builder.setTipWord(str);
        this.tipDialog = builder.create();
        this.tipDialog.show();
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseActivity.this.dismissTipDialog();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025: coming back from the system permission screen
        if (requestCode == 1025) {
            onSystemPermissionReturned();
        } else {
            // Every request code other than 1025 is passed on with its original arguments.
            doOnActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onSystemPermissionReturned() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    /**
     * By default this only prints the three values; subclasses override it to handle their own
     * results.
     */
    protected void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseActivity-doOnActivityResult：requestCode=");
        sb.append(requestCode);
        sb.append(", resultCode=");
        sb.append(resultCode);
        sb.append(", data=");
        sb.append(data);
        System.out.println(sb.toString());
    }
}
