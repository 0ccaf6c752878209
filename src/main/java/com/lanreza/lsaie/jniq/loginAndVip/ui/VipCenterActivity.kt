/*
 * Runs the membership purchase page: it shows VIP goods in a horizontal list, a timed sale banner
 * with a countdown, a coupon panel with its own countdown, and a purchase-agreement line, then
 * starts payment for the chosen goods. The base page supplies the data through loadVipConfig, with
 * one code for the sale activity and one for the goods list, and reports coupon changes through
 * onCouponChanged. Each of these rewrites the price labels and ends in updateOriginPrice.
 * createContentView must run before any method that touches the binding. Both countdown views are
 * cancelled in onDestroy, and leaving the page may first show a coupon or purchase dialog.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.adapter.VipGoodsAdapter
import com.lanreza.lsaie.jniq.binding.CountdownListBinding
import com.lanreza.lsaie.jniq.config.AppConfig
import com.lanreza.lsaie.jniq.dialog.CouponDialog
import com.lanreza.lsaie.jniq.dialog.PurchaseAgreementDialog
import com.lanreza.lsaie.jniq.dialog.PurchaseDialog
import com.lanreza.lsaie.jniq.loginAndVip.model.CouponModel
import com.lanreza.lsaie.jniq.loginAndVip.model.VipGoodsModel
import com.lanreza.lsaie.jniq.manager.UserSession
import com.blankj.utilcode.util.SpanUtils
import com.lanreza.lsaie.jniq.util.click.ClickThrottle
import com.lanreza.lsaie.jniq.view.countdowntime.CountDownTimerView
import org.jetbrains.anko.startActivity

class VipCenterActivity : BaseVipPageActivity() {
    /**
     * Set by createContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CountdownListBinding
    /**
     * Created in setupRecyclerView, so loadVipConfig can fill it only after initViews has run.
     */
    private lateinit var vipConfigAdapter: VipGoodsAdapter
    @SuppressLint("SetTextI18n")
    override fun onCouponChanged(selectedCoupon: CouponModel?) {
        var current = 0L
        if (selectedCoupon != null) {
            // current is still 0 here, so this tests couponStartTime <= 0.
            if (selectedCoupon.couponStartTime <= current) {
                binding.contentPanel.visibility = View.VISIBLE
                // While coupons are hidden the panel still shows, but tag 1 stops a tap from
                // claiming.
                if (AppConfig.isCouponHidden()) {
                    binding.label2.text =
                        selectedGoods?.accName + "暂无优惠券"
                    binding.label2.tag = 1
                } else {
                    binding.label2.text = "点击领取优惠劵，最高享0元购"
                    binding.label2.tag = 0
                }
                resetCouponCountDown()
            } else {
                binding.contentPanel.visibility = View.VISIBLE
                binding.label2.text = selectedCoupon.getVipValueByValue() + "优惠券立减" + selectedCoupon.price
                binding.label2.tag = 1
                val selectedGoodsPrice = getSelectedGoodsPrice()
                // Passes an empty string when no price is known rather than null.
                val discountPrice = calculateDiscountPrice(selectedGoodsPrice ?: "")
                binding.label5.text = buildPriceSpan(
                    discountPrice
                )
                binding.rightPanel.visibility = View.VISIBLE
                // Reads the property, not the parameter, to get the countdown length.
                val coupon = this.selectedCoupon
                if (coupon != null) {
                    current = coupon.downTimeMills
                }
                startCouponCountDown(current, binding.secondCountdown)
                if (selectedGoods != null && !TextUtils.isEmpty(selectedCoupon.retContent)) {
                    binding.label3.text = selectedCoupon.retContent.toString()
                } else {
                    binding.label3.setText("距离优惠结束仅剩")
                }
            }
        } else {
            binding.contentPanel.visibility = View.GONE
            binding.label2.text = selectedGoods?.accName + "暂无优惠券"
            binding.label2.tag = 1
            resetCouponCountDown()
        }
        updateOriginPrice(if (selectedGoods != null) selectedGoods!!.productOriginalPrice else "")
    }

    /**
     * The back button goes through doOnBackPressed, so the coupon and purchase dialogs also show
     * for it.
     */
    override fun initViews() {
        super.initViews()
        binding.topBar.setTitle("会员中心")
        binding.topBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.topbar_left_back)
            .setOnClickListener(View.OnClickListener {
                doOnBackPressed()
            })
        binding.topBar.setBottomDividerAlpha(0)
        setupRecyclerView()
        // The order of the two radios matters to startPayment, which passes secondRadio.isChecked
        // on to startPay.
        initPayButtons(binding.secondRadio, binding.firstRadio)
        setupAgreementText()
    }

    override fun createContentView(): View {
        binding = CountdownListBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun loadVipConfig(configCode: Int) {
        if (configCode == 10001) {
            // A sale with no remaining time hides the countdown panel and skips image loading.
            if (activityConfig.downTimeMills <= 0) {
                setCountDownVisible()
                return
            }
            setCountDownVisible(true)
            // The remaining time is derived from the activity's downTimeMills in mode 1. The
            // coupon countdown below uses mode 2.
            val serverTime = calculateRemainderTime(activityConfig.downTimeMills, 1)
            val couponTime = if (selectedCoupon != null) {
                selectedCoupon!!.downTimeMills
            } else {
                0
            }

            //初始化倒计时组件
            startCountDown(serverTime, binding.firstCountdown)
            // Returns at once when couponTime is 0, which happens when no coupon is selected.
            startCouponCountDown(couponTime, binding.secondCountdown)


            //加载图片
            Glide.with(this).load(activityConfig.saleBanner)
                .placeholder(R.mipmap.bg_vip_banner).error(R.mipmap.bg_vip_banner).into(binding.secondImage)
            Glide.with(this).load(activityConfig.backgroundUrl)
                .placeholder(R.mipmap.bg_vip_top).error(R.mipmap.bg_vip_top).into(binding.firstImage)
            // Loaded as a Bitmap so it can become the left panel's background drawable. An
            // ImageView target would not do that.
            Glide.with(mContext).asBitmap().placeholder(R.mipmap.bg_vip_countdown).load(activityConfig.imageUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val background = BitmapDrawable(resources, resource)
                        binding.leftPanel.background = background
                    }
                })
            binding.label1.setText(activityConfig.activeName + "：")
            updateOriginPrice(if (selectedGoods != null) selectedGoods!!.productOriginalPrice else "")
        } else if (configCode == 10002) {
            //加载会员商品列表
            vipConfigAdapter.setList(getVipGoodsList())
            // If several items have isSelect == 1, the last one ends up selected.
            getVipGoodsList().forEachIndexed { i, item ->
                if(item.isSelect == 1) {
                    vipConfigAdapter.setSelectedPosition(i)
                }
            }
            updateOriginPrice(if (selectedGoods != null) selectedGoods!!.productOriginalPrice else "")
        }
    }

    override fun onVipLoadFailed(configCode: Int) {
        // Only a failed sale-activity load changes the view, by hiding the countdown panel. A
        // failed goods load leaves the page as it is.
        if (configCode == 10001) {
            setCountDownVisible()
        }
    }

    override fun onDestroy() {
        // The timers are cancelled before super.onDestroy so that their finish listeners cannot
        // reload data or touch views on a destroyed page.
        if(binding.firstCountdown != null)
            binding.firstCountdown!!.cancelDownTimer()
        if(binding.secondCountdown != null)
            binding.secondCountdown!!.cancelDownTimer()
        super.onDestroy()
    }

    override fun getPayContentView(): View = binding.topBar

    override fun getPageType(): Int = BasePayActivity.PageTypeEnum.PAGE_TYPE_VIP.type

    private fun setupAgreementText() {
        val spanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        // The first span makes the text itself act as the agreement checkbox: tapping it flips
        // titleText's selected state, and startPayment reads that state.
        spanUtils.setClickSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    binding.titleText.setSelected(!binding.titleText.isSelected())
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.text_gray))
                }
            })
        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        spanUtils.setClickSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    PrivacyActivity.starter.start(mContext, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    ds.isUnderlineText = false
                }
            })
        binding.titleText.setText(spanUtils.create())
        // Without LinkMovementMethod the ClickableSpans would receive no taps; the transparent
        // highlight hides the press background.
        binding.titleText.setMovementMethod(LinkMovementMethod.getInstance())
        binding.titleText.setHighlightColor(Color.TRANSPARENT)
    }

    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        if (view == binding.infoText) {
            startPayment(getSelectedGoodsPrice()) //购买
        } else if (view == binding.secondImage) {
            if (activityConfig.activeType != 3) return
            // The size check repeats isEmpty; either one alone gives the same result.
            if (getVipGoodsList().isEmpty() || getVipGoodsList().size <= 0) {
                showErrorTipDelayed(binding.topBar, "会员数据加载失败")
                return
            }
            startPayment(getVipGoodsList().get(0).productPrice, getVipGoodsList().get(0))
        } else if (view == binding.titleText) {
            PrivacyActivity.starter.start(this, 2)
        } else if(view == binding.contentPanel) {
            if (ClickThrottle.isDoubleClick()) {
                return
            }
            // Tag 1 means there is no claimable coupon or it has already been claimed (see
            // onCouponChanged).
            if(binding.label2.tag == 1) return
            showWarningTipDelayed(binding.topBar, "优惠券已领取")
            activateCoupon()
        }
    }

    /**
     * Non-VIP users are held on the page. If the activity has coupons, a coupon dialog opens with
     * the remaining sale time; otherwise a purchase dialog opens. Leaving happens only through a
     * dialog's cancel callback, which calls the base implementation.
     */
    override fun doOnBackPressed() {
        if (!UserSession.getInstance().isVipUser) {
            if (vipActivity.couponList != null && !vipActivity.couponList.isNullOrEmpty()) {
                CouponDialog.show(
                    mContext,
                    vipActivity,
                    binding.firstCountdown.currentMills,
                    object : CouponDialog.CouponDialogListener {
                        override fun onCancel() {
                            // The qualified super call skips this override, so the dialog is not
                            // shown again.
                            super@VipCenterActivity.doOnBackPressed()
                        }

                        override fun doBuy() {
                            showWarningTipDelayed(binding.topBar, "优惠券已领取")
                            activateCoupon()
                        }
                    })
                return
            }
            PurchaseDialog.show(mContext, object : PurchaseDialog.PurchaseListener {
                override fun onCancel() {
                    super@VipCenterActivity.doOnBackPressed()
                }
            })
        } else {
            super.doOnBackPressed()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateOriginPrice(originalPrice: String?) {
        if (selectedCoupon != null && isCouponEnabled) {
            binding.label4.text = "优惠券：" + selectedCoupon?.retContent
            binding.label4.setTextColor(ContextCompat.getColor(mContext, R.color.ycc_F82C1A))
            binding.label4.paintFlags =
                binding.label4.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.label4.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(originalPrice)) {
            binding.label4.text = "原价\u00a5$originalPrice"
            binding.label4.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray))
            binding.label4.paintFlags = binding.label4.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.label4.visibility = View.VISIBLE
        } else {
            binding.label4.visibility = View.GONE
        }
    }

    /**
     * Showing the panel leaves rightPanel alone, because onCouponChanged decides whether it shows.
     * Hiding removes all three views.
     */
    private fun setCountDownVisible(visible: Boolean = false) {
        binding.leftPanel.visibility = if (visible) View.VISIBLE else View.GONE
        binding.secondImage.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            binding.rightPanel.visibility = View.GONE
        }
    }

    /**
     * Restores the undiscounted price, hides the coupon timer panel and cancels that timer.
     */
    private fun resetCouponCountDown() {
        val selectedGoodsPrice = getSelectedGoodsPrice()
        binding.label5.text = buildPriceSpan(selectedGoodsPrice.toString())
        binding.rightPanel.visibility = View.GONE
        binding.secondCountdown!!.cancelDownTimer()
    }

    private fun setupRecyclerView() {
        vipConfigAdapter = VipGoodsAdapter()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.list.layoutManager = layoutManager
        binding.list.adapter = vipConfigAdapter
        // Each tap updates the adapter's selection, selectedGoods and both price labels, then
        // calls onSelectedGoodsChanged.
        vipConfigAdapter.setOnItemClickListener { _, _, position ->
            vipConfigAdapter.setSelectedPosition(position)
            val goods = vipConfigAdapter.getItem(position)
            selectedGoods = goods
            val selectedGoodsPrice = if (selectedGoods != null) selectedGoods!!.productPrice else ""
            binding.label5.text = buildPriceSpan(selectedGoodsPrice ?: "")
            val originalPrice =
                if (selectedGoods != null) selectedGoods!!.productOriginalPrice else ""
            updateOriginPrice(originalPrice)
            onSelectedGoodsChanged()
        }
    }

    /**
     * The default goods argument is read from the property at call time. The checks run in this
     * order: double-tap throttle, permanent VIP (vipType "0"), a payment method chosen, a
     * non-empty price, then the agreement. An unchecked agreement opens a dialog whose confirm
     * marks it as read and pays.
     */
    private fun startPayment(
        price: String?,
        selectedGoods: VipGoodsModel? = this.selectedGoods
    ) {
        if (ClickThrottle.isDoubleClick()) {
            return
        }
        if (UserSession.getInstance().isVipUser && UserSession.getInstance().vipType == "0") {
            showErrorTipDelayed(binding.topBar, "您已经是永久会员了")
            return
        }
        if (!binding.firstRadio.isChecked && !binding.secondRadio.isChecked) {
            showErrorTipDelayed(binding.topBar, "请选择支付方式")
            return
        }
        if (price.isNullOrEmpty()) {
            showPayMessage("会员数据加载失败")
        } else {
            if (binding.titleText.isSelected()) {
                startPay(binding.secondRadio.isChecked, selectedGoods)
            } else {
                PurchaseAgreementDialog.launcher.show(mContext, object : PurchaseAgreementDialog.PrivacyListener{
                    override fun doBuy() {
                        binding.titleText.isSelected = true
                        startPay(binding.secondRadio.isChecked, selectedGoods)
                    }

                })
            }
        }
    }

    /**
     * Always cancels firstCountdown, whatever view is passed. When the timer ends, it clears
     * coupon start times and reloads the activity.
     */
    private fun startCountDown(serverTime: Long, downTime: CountDownTimerView) {
        binding.firstCountdown!!.cancelDownTimer()
        downTime.setDownTime(serverTime)
        downTime.setDownTimerListener {
            clearCouponStartTimes()
            loadActivity()
        }
        downTime.startDownTimer()
    }

    private fun startCouponCountDown(couponTime: Long, downTime: CountDownTimerView) {
        // All four conditions must hold: a positive time, coupons enabled, a selected coupon and a
        // positive couponStartTime. Otherwise any running coupon timer keeps going.
        if (couponTime <= 0 || !isCouponEnabled || selectedCoupon == null || selectedCoupon!!.couponStartTime <= 0) return
        binding.secondCountdown!!.cancelDownTimer()
        downTime.setDownTime(
            calculateRemainderTime(
                selectedCoupon!!.downTimeMills,
                2, selectedCoupon!!.couponStartTime
            )
        )
        downTime.setDownTimerListener {
            onRetryTimeout()
        }
        downTime.startDownTimer()
    }

    /**
     * start sends logged-out users to the login page instead of opening this page.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, VipCenterActivity::class.java)
        }

        @JvmStatic
        fun start(context: Context) {
            if (UserSession.getInstance().isLoggedIn) {
                context.startActivity<VipCenterActivity>()
            } else {
                LoginIndexActivity.startLoginIndex(context, true)
            }
        }
    }
}
