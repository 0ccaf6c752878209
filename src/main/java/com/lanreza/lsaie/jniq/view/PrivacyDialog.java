/*
 * Shows a full-screen privacy consent dialog that cannot be cancelled. Its message carries
 * tappable policy and agreement titles that open PrivacyActivity. showPrivacy checks the
 * "LuckyPrivacy" preferences and shows the dialog only when consent is not yet on record for the
 * current version string. Agreeing records consent. Both buttons notify the listener and dismiss
 * the dialog. The message spans are built in show(), after the base show has created the views in
 * onCreate.
 */
package com.lanreza.lsaie.jniq.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanreza.lsaie.jniq.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.lanreza.lsaie.jniq.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {
    /**
     * It is called without a null check, so it must not be null.
     */
    private final OnClickBottomListener onClickBottomListener;
    private TextView messageTv;
    /**
     * 同意按钮
     */
    private QMUIAlphaImageButton positiveBn;
    private TextView negtiveBn;

    public PrivacyDialog(@NonNull Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.BaseDialogStyle5);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * 同意按钮点击
     */
    private void onAgreeClick(View view) {
        // Writing first=false together with the same version string that showPrivacy compares
        // against stops the dialog from reappearing.
        SharedPreferences preferences = getContext().getSharedPreferences("LuckyPrivacy",0);
        preferences.edit().putBoolean("first",false).putString("version", "1.5.5").apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    /**
     * 拒绝按钮
     */
    private void onRefuseClick(View view) {
        // Refusing stores nothing, so showPrivacy will show the dialog again on its next call.
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    private ClickableSpan getClickableSpan(final int type) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A type of 0 opens the privacy policy and 1 opens the user agreement, matching
                // the spans set in refreshView.
                PrivacyActivity.start(getContext(), type);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }
        };
    }

    private ForegroundColorSpan getForegroundColorSpan() {
        return new ForegroundColorSpan(Color.parseColor("#5AC688"));
    }

    /**
     * 初始化按钮点击事件
     */
    private void initEvent() {
        positiveBn.setOnClickListener(this::onAgreeClick);
        negtiveBn.setOnClickListener(this::onRefuseClick);
    }

    private void initView() {
        negtiveBn = findViewById(R.id.privacy_negative);
        positiveBn = findViewById(R.id.privacy_positive);
        messageTv = findViewById(R.id.message);
    }

    private void refreshView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("(1)《隐私政策》中我们如何收集和使用您的个人信息。\n" +
                "(2)《隐私政策》中我们如何共享、转让、公开披露您的个人信息。\n" +
                "用户协议和隐私政策说明：\n" +
                "阅读完整的《用户协议》和《隐私政策》了解详情信息内容。");

        //隐私政策
        int start1 = 3;
        // The offsets are fixed character indices into the text above, and each title with its
        // brackets is 6 characters long. Index 3 is the "《" right after "(1)". Any change to the
        // text requires recounting them.
        int end1 = start1 + 6;
        builder.setSpan(getClickableSpan(0), start1, end1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策
        int start2 = 30;
        int end2 = start2 + 6;
        builder.setSpan(getClickableSpan(0), start2, end2, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        //用户协议
        int start3 = 77;
        int end3 = start3 + 6;
        builder.setSpan(getClickableSpan(1), start3, end3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策
        int start4 = 84;
        int end4 = start4 + 6;
        builder.setSpan(getClickableSpan(0), start4, end4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setText(builder);

        //隐私内容颜色
        builder.setSpan(getForegroundColorSpan(), start1, end1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(getForegroundColorSpan(), start2, end2, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(getForegroundColorSpan(), start3, end3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(getForegroundColorSpan(), start4, end4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        //超链接
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again after the color spans and link movement are applied, so the shown
        // text carries both.
        messageTv.setText(builder);
    }

    /**
     * 如果用户同意协议或者已经同意过协议则不做弹出操作,否则弹出弹框
     *
     * @return 如果弹出了弹框则返回true;
     */
    public static boolean showPrivacy(Context mContext, OnClickBottomListener onClickBottomListener) {
        //拿到版本号
        SharedPreferences preferences = mContext.getSharedPreferences("LuckyPrivacy", 0);
        String version = preferences.getString("version", "1.0");
        boolean first = preferences.getBoolean("first", true);
        //如果和当前版本不一样则重新弹协议
        boolean isSameVersion = version.equals("1.5.5");
        // For example, a fresh install reads the defaults "1.0" and true, so the dialog is shown.
        // After agreeing, both checks pass and it is not shown.
        boolean isShow = !isSameVersion || first;

        if (isShow) {
            new PrivacyDialog(mContext, onClickBottomListener).show();
        }

        return isShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // 点击弹窗其他地方都不会消失
        setCanceledOnTouchOutside(false);
        // Together with the line above, this means only the two buttons can close the dialog.
        setCancelable(false);
        initView();
        initEvent();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void show() {
        super.show();
        // refreshView runs here rather than in onCreate, so the spans are rebuilt on every show.
        refreshView();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
