/*
 * Shows a custom-layout toast with an icon and a message. initToast inflates the layout and
 * creates the Toast once per helper. Every setter and display uses the objects it creates, so
 * initToast must run first. show() runs the whole sequence with the app context and the logo icon,
 * building a fresh helper on each call.
 */
package com.lanreza.lsaie.jniq.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;

public class ToastHelper {

    private Context context;
    private Toast toast = null;
    private TextView messageView;
    private ImageView iconView;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public static void show(String message) {
        ToastHelper toastHelper = new ToastHelper(App.getInstance());
        toastHelper.initToast();
        toastHelper.setIcon(R.mipmap.ico_logo_2);
        toastHelper.setMessage(message);
        toastHelper.display();
    }

    public void initToast() {

        // Guards against rebuilding, so repeated calls keep the same toast and views.
        if (toast == null) {

            toast = new Toast(context);

            View view = LayoutInflater.from(context).inflate(R.layout.i_toast, null, false);

            messageView = view.findViewById(R.id.message);
            iconView = view.findViewById(R.id.img);

            toast.setView(view);

            setGravity(Gravity.CENTER);
            setDuration(Toast.LENGTH_SHORT);
        }
    }

    public void setGravity(int gravity) {
        // Zero x and y offsets keep the toast exactly at the gravity position.
        toast.setGravity(gravity, 0, 0);
    }

    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void display() {
        toast.show();
    }
}
