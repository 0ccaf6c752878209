/*
 * Binds the activity_vip_center layout into typed fields, either by inflating it or by wrapping an
 * existing view tree. bind looks up twenty-seven ids in a fixed order, from agreement_text to
 * view_discount, and calls the constructor only when every lookup returns a view. The first absent
 * id is named in a NullPointerException. The constructor keeps eighteen of those views as public
 * fields plus the root, and the other nine only need to exist. The root must be a
 * QMUIWindowInsetLayout2 for the final cast to work.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.view.countdowntime.CountDownTimerView;

public final class CountdownListBinding implements ViewBinding {
    @NonNull
    private final QMUIWindowInsetLayout2 root;

    /**
     * Holds the view with id agreement_text.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Holds countdown_activity, and secondCountdown holds countdown_coupon; both are typed as the
     * project's CountDownTimerView, so a view of another class under these ids throws
     * ClassCastException on assignment in bind.
     */
    @NonNull
    public final CountDownTimerView firstCountdown;

    @NonNull
    public final CountDownTimerView secondCountdown;

    /**
     * Holds iv_vip_top; secondImage holds iv_vip_banner.
     */
    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    /**
     * Typed as a TextView, this holds the view with id open_vip_button.
     */
    @NonNull
    public final TextView infoText;

    /**
     * firstRadio holds rb_alipay and secondRadio holds rb_wechat; their RadioGroup rg_pay is
     * looked up by bind but not kept.
     */
    @NonNull
    public final RadioButton firstRadio;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final QMUITopBarLayout topBar;

    /**
     * label1 through label5 hold tvActivityName, tvCouponTip, tvCouponTime, tvOriginPrice and
     * tv_price in that order.
     */
    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final TextView label4;

    @NonNull
    public final TextView label5;

    /**
     * Holds view_countdown; contentPanel holds view_coupon and rightPanel holds view_discount.
     */
    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final ConstraintLayout contentPanel;

    @NonNull
    public final LinearLayout rightPanel;

    /**
     * Parameters follow bind's lookup order one for one, so label7 comes before label6 and label5
     * sits after label9; adding a view means inserting it at the same position in both places.
     */
    private CountdownListBinding(@NonNull QMUIWindowInsetLayout2 root, @NonNull TextView titleText,
            @NonNull CountDownTimerView firstCountdown, @NonNull CountDownTimerView secondCountdown,
            @NonNull Guideline guideline, @NonNull ImageView firstImage, @NonNull ImageView secondImage,
            @NonNull ImageView thirdImage, @NonNull TextView infoText, @NonNull RadioButton firstRadio,
            @NonNull RadioButton secondRadio, @NonNull RadioGroup radioGroup, @NonNull RecyclerView list,
            @NonNull QMUITopBarLayout topBar, @NonNull TextView label1, @NonNull TextView label2,
            @NonNull TextView label3, @NonNull TextView label31, @NonNull TextView label4, @NonNull TextView label7,
            @NonNull TextView label6, @NonNull TextView label8, @NonNull TextView label9, @NonNull TextView label5,
            @NonNull ConstraintLayout extraLayout, @NonNull LinearLayout leftPanel,
            @NonNull ConstraintLayout contentPanel, @NonNull LinearLayout rightPanel) {
        // Only the root and eighteen of the twenty-seven looked-up views are assigned; guideline,
        // thirdImage, radioGroup, label31, label6 through label9 and extraLayout have no field.
        this.root = root;
        this.titleText = titleText;
        this.firstCountdown = firstCountdown;
        this.secondCountdown = secondCountdown;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.infoText = infoText;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.list = list;
        this.topBar = topBar;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.leftPanel = leftPanel;
        this.contentPanel = contentPanel;
        this.rightPanel = rightPanel;
    }

    @Override
    @NonNull
    public QMUIWindowInsetLayout2 getRoot() {
        return root;
    }

    @NonNull
    public static CountdownListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CountdownListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Uses the parent for layout params without attaching; attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_vip_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CountdownListBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the one that failed; with twenty-seven
        // lookups, only the first missing id is reported.
        int id;
        missingId: {
            id = R.id.agreement_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.countdown_activity;
            CountDownTimerView firstCountdown = rootView.findViewById(id);
            if (firstCountdown == null) {
                break missingId;
            }

            id = R.id.countdown_coupon;
            CountDownTimerView secondCountdown = rootView.findViewById(id);
            if (secondCountdown == null) {
                break missingId;
            }

            // The ConstraintLayout Guideline is looked up only to require it, so removing it from
            // the layout fails the bind here.
            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.iv_vip_top;
            ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.iv_vip_banner;
            ImageView secondImage = rootView.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.iv_vip_coupon;
            ImageView thirdImage = rootView.findViewById(id);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.open_vip_button;
            TextView infoText = rootView.findViewById(id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.rb_alipay;
            RadioButton firstRadio = rootView.findViewById(id);
            if (firstRadio == null) {
                break missingId;
            }

            id = R.id.rb_wechat;
            RadioButton secondRadio = rootView.findViewById(id);
            if (secondRadio == null) {
                break missingId;
            }

            id = R.id.rg_pay;
            RadioGroup radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.vip_goods_list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.topbar;
            QMUITopBarLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tvActivityName;
            TextView label1 = rootView.findViewById(id);
            if (label1 == null) {
                break missingId;
            }

            id = R.id.tvCouponTip;
            TextView label2 = rootView.findViewById(id);
            if (label2 == null) {
                break missingId;
            }

            id = R.id.tvCouponTime;
            TextView label3 = rootView.findViewById(id);
            if (label3 == null) {
                break missingId;
            }

            // label31 holds tvCouponEnd and, like label6 to label9, goes only to the constructor.
            id = R.id.tvCouponEnd;
            TextView label31 = rootView.findViewById(id);
            if (label31 == null) {
                break missingId;
            }

            id = R.id.tvOriginPrice;
            TextView label4 = rootView.findViewById(id);
            if (label4 == null) {
                break missingId;
            }

            // label7 is tv_limit_tip and label6 is tv_limit_title; the constructor call passes
            // them in this same order, so positions still match.
            id = R.id.tv_limit_tip;
            TextView label7 = rootView.findViewById(id);
            if (label7 == null) {
                break missingId;
            }

            id = R.id.tv_limit_title;
            TextView label6 = rootView.findViewById(id);
            if (label6 == null) {
                break missingId;
            }

            id = R.id.tv_pay_method;
            TextView label8 = rootView.findViewById(id);
            if (label8 == null) {
                break missingId;
            }

            id = R.id.tv_pay_tip;
            TextView label9 = rootView.findViewById(id);
            if (label9 == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView label5 = rootView.findViewById(id);
            if (label5 == null) {
                break missingId;
            }

            // view_content is bound as a ConstraintLayout named extraLayout and has no field.
            id = R.id.view_content;
            ConstraintLayout extraLayout = rootView.findViewById(id);
            if (extraLayout == null) {
                break missingId;
            }

            id = R.id.view_countdown;
            LinearLayout leftPanel = rootView.findViewById(id);
            if (leftPanel == null) {
                break missingId;
            }

            id = R.id.view_coupon;
            ConstraintLayout contentPanel = rootView.findViewById(id);
            if (contentPanel == null) {
                break missingId;
            }

            id = R.id.view_discount;
            LinearLayout rightPanel = rootView.findViewById(id);
            if (rightPanel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root of activity_vip_center is not a
            // QMUIWindowInsetLayout2, even after all lookups succeed.
            return new CountdownListBinding((QMUIWindowInsetLayout2) rootView, titleText, firstCountdown,
                    secondCountdown, guideline, firstImage, secondImage, thirdImage, infoText, firstRadio, secondRadio,
                    radioGroup, list, topBar, label1, label2, label3, label31, label4, label7, label6, label8, label9,
                    label5, extraLayout, leftPanel, contentPanel, rightPanel);
        }
        // getResourceName gives the full name of the failed id, so a missing rg_pay is reported by
        // its entry name instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
