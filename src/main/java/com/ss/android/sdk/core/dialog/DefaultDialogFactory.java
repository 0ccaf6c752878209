/*
 * Turns a DialogParams into an AlertDialog that is already on screen, and shows a plain Toast.
 * buildDialog connects the positive button, the negative button and cancellation to
 * params.listener. The listener is looked up when each event happens, so a null listener makes
 * every event do nothing. createDialog returns the showing dialog, or null when params is null.
 */
package com.ss.android.sdk.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ss.android.sdk.core.api.DialogFactory;
import com.ss.android.sdk.core.model.DialogParams;
import com.ss.android.sdk.core.toast.ToastParams;

/**
 * Dialog 工厂：提供 Toast 和 Dialog 的展示
 */
public class DefaultDialogFactory implements DialogFactory {

    @Override
    public Dialog createDialog(final DialogParams params) {
        return buildDialog(params);
    }

    /**
     * Only context, msg and duration reach the Toast; position, params and icon are accepted but
     * not applied here.
     */
    @Override
    public void showToast(int position, Context context, ToastParams params, String msg, Drawable icon, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * 根据参数构建并展示 AlertDialog，参数为空时返回 null
     *
     * @param params 对话框参数
     */
    private static Dialog buildDialog(final DialogParams params) {
        if (params == null) {
            return null;
        }
        // Builder.show() puts the dialog on screen at once, so the cancelable flags, the cancel
        // listener and the icon below are applied to a dialog that is already visible.
        AlertDialog dialog = new AlertDialog.Builder(params.context)
                .setTitle(params.title).setMessage(params.message)
                .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onPositive(dialog);
                        }
                    }
                })
                .setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onNegative(dialog);
                        }
                    }
                }).show();
        // One flag controls both back-key and outside-tap cancellation; with cancelable false,
        // onCancel never fires, and only the two buttons close the dialog.
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.listener != null) {
                    params.listener.onCancel(dialog);
                }
            }
        });
        if (params.icon != null) {
            dialog.setIcon(params.icon);
        }
        return dialog;
    }
}
