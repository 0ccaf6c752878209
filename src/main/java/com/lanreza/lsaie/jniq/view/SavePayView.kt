/*
 * A purchase panel that shows the price, the original price and a buy row, and routes a confirmed
 * buy to a pay listener. The buyNow text doubles as an agreement checkbox: its selected state
 * means accepted. Tapping its leading span toggles that state, and paying requires it, or else an
 * agreement dialog must confirm first. The pay method comes from a switch value, giving fixed
 * Alipay, fixed WeChat or a chooser dialog. Results reach the host only through setVipPayListener.
 */
package com.lanreza.lsaie.jniq.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.dialog.PaymentDialog
import com.lanreza.lsaie.jniq.dialog.PurchaseAgreementDialog
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import com.lanreza.lsaie.jniq.util.click.ClickThrottle
import com.lanreza.lsaie.jniq.util.click.singleClick

/**
 * 会员购买
 */
@SuppressLint("SetTextI18n")
class SavePayView : FrameLayout {

    /**
     * Holds the agreement text, and its isSelected flag records whether the agreement is accepted.
     */
    private lateinit var buyNow: TextView
    private lateinit var mTextPrice: TextView
    private lateinit var mTextCoupon: TextView
    private var mType = 0
    /**
     * Stays null until setVipPayListener is called, so pay events before that are dropped.
     */
    private var mVipPayListener: VipPayListener? = null

    /**
     * Instances built in code skip attribute reading, so mType stays 0.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
        init()
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
        init()
    }

    private fun init() {
        initVipPay()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val array = context.obtainStyledAttributes(attrs, R.styleable.SaveVipView)
        mType = array.getInt(R.styleable.SaveVipView_type, mType)
        // A TypedArray must be recycled after reading.
        array.recycle()
    }

    private fun initVipPay() {
        // Attaches the layout to this view, so the findViewById calls below search its children.
        LayoutInflater.from(context).inflate(R.layout.view_save_pay, this, true)

        buyNow = findViewById<View>(R.id.buyNow) as TextView
        mTextPrice = findViewById<View>(R.id.textPrice) as TextView
        mTextCoupon = findViewById<View>(R.id.textCoupon) as TextView
        // Must follow the buyNow assignment because it sets that view's text.
        setProtocolStyle()

        // Clicks are throttled twice: singleClick drops those within 400 ms, then ClickThrottle
        // applies its own check.
        findViewById<View>(R.id.contentBuyNow)!!.singleClick(View.OnClickListener {
            if (ClickThrottle.isDoubleClick()) return@OnClickListener
            if (buyNow.isSelected) {
                showPayDialog()
            } else {
                // Without acceptance, the dialog's doBuy marks the agreement accepted and
                // continues to payment, so later taps go straight to paying.
                PurchaseAgreementDialog.show(context, object : PurchaseAgreementDialog.PrivacyListener {
                    override fun doBuy() {
                        buyNow.isSelected = true
                        showPayDialog()
                    }
                })
            }
        }, 400)
    }

    private fun setProtocolStyle() {
        val spanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        // Tapping the leading text toggles acceptance, and it is drawn in the red color.
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                buyNow.isSelected = !buyNow.isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.ycc_F82C1A)
            }
        })
        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ContextCompat.getColor(context, R.color.ycc_529DFF))
        // Tapping the agreement title opens PrivacyActivity, with no underline.
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(context, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.ycc_529DFF)
                ds.isUnderlineText = false
            }
        })
        buyNow.text = spanUtils.create()
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        //去除点击背景色
        buyNow.highlightColor = 0
    }

    /**
     * 显示会员支付Dialog
     */
    private fun showPayDialog() {
        // Values 3 and 2 pick Alipay and WeChat with no dialog; any other value lets the user
        // choose, and the dialog's choice string goes to the listener.
        when (FuncSwitchUtils.getPayMethod()) {
            3 -> {
                mVipPayListener?.onPay(VipPayListener.TYPE_ALIPAY)
            }
            2 -> {
                mVipPayListener?.onPay(VipPayListener.TYPE_WECHAT)
            }
            else -> {
                PaymentDialog(context) { s ->
                    mVipPayListener?.onPay(s)
                }.show()
            }
        }
    }

    /**
     * 原价
     */
    @SuppressLint("SetTextI18n")
    fun setOriginPriceData(originPrice: String) {
        // An empty string hides the original-price line; otherwise "99" is shown struck through as
        // 原价¥99.
        if (!TextUtils.isEmpty(originPrice)) {
            mTextCoupon.text = "原价¥$originPrice"
            mTextCoupon.setTextColor(ContextCompat.getColor(context, R.color.ycc_F82C1A))
            // OR-ing the flags adds the strike-through while keeping the existing paint flags.
            mTextCoupon.paintFlags = mTextCoupon.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            mTextCoupon.visibility = VISIBLE
        } else {
            mTextCoupon.visibility = GONE
        }
    }

    /**
     * 会员价
     */
    fun setPriceText(priceText: String) {
        mTextPrice.text = priceText
    }


    fun setVipPayListener(listener: VipPayListener) {
        mVipPayListener = listener
    }

    interface VipPayListener {
        /**
         * These are the strings onPay receives from the fixed-method branches.
         */
        companion object {
            /**微信支付**/
            const val TYPE_WECHAT = "wxpay"

            /**支付宝**/
            const val TYPE_ALIPAY = "alipay"
        }

        /**
         * Pay.
         *
         * @param payType the pay type
         */
        fun onPay(payType: String)
    }

}
