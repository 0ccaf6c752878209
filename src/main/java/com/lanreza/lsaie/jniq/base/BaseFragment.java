/*
 * Fragment counterpart of the activity base, built on QMUIFragment. onCreateView caches the
 * activity and context, builds the view through createContentView, binds ButterKnife to that view,
 * then calls afterViewBound. onViewCreated calls onFirstVisible only the first time a view is
 * created for this instance. Dialog slots and EventBus cleanup work as in the activity base, and
 * results with request code 1025 go to onSystemPermissionReturned while other codes are left to
 * super.
 */
package com.lanreza.lsaie.jniq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    protected Activity activity;
    protected Context mContext;
    /**
     * Starts true and is cleared after the first onViewCreated, so later view creations on the
     * same fragment instance skip onFirstVisible.
     */
    private boolean isFirstVisible = true;
    private QMUITipDialog messageDialog;
    private QMUITipDialog tipDialog;

    protected void afterViewBound() {
    }

    protected abstract View createContentView();

    protected void onFirstVisible() {
    }

    @Override
    protected View onCreateView() {
        this.activity = getActivity();
        this.mContext = getContext();
        View createContentView = createContentView();
        // The fragment binds against the returned view, because at this point it has no attached
        // view of its own.
        ButterKnife.bind(this, createContentView);
        // Runs after binding, so subclasses can use the bound fields here.
        afterViewBound();
        return createContentView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (this.isFirstVisible) {
            onFirstVisible();
            this.isFirstVisible = false;
        }
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissMessageDialog();
        dismissTipDialog();
        // Cleanup happens before super.onDestroy, so events stop arriving and no dialog stays
        // open.
        super.onDestroy();
    }

    protected void showMessageDialog(String str) {
        dismissMessageDialog();
        // Uses the host activity as the dialog's context.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(1);
        builder.setTipWord(str);
        this.messageDialog = builder.create();
        this.messageDialog.show();
    }

    protected void dismissMessageDialog() {
        androidx.appcompat.app.AppCompatDialog dialog = this.messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.messageDialog = null;
    }

    private void dismissTipDialog() {
        androidx.appcompat.app.AppCompatDialog dialog = this.tipDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.tipDialog = null;
    }

    protected void showWarningTipDelayed(View view, String str) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(2);
        builder.setTipWord(str);
        this.tipDialog = builder.create();
        this.tipDialog.show();
        // Clears whatever the tip slot holds 1000 ms after showing, through the given view's
        // message queue.
        view.postDelayed(new Runnable() {
            public final void run() {
                BaseFragment.this.dismissTipDialog();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025: coming back from the system permission screen
        if (requestCode == 1025) {
            // There is no else branch: results with other codes only reach super.onActivityResult.
            onSystemPermissionReturned();
        }
    }

    protected void onSystemPermissionReturned() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }
}
