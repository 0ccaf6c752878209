/*
 * Base activity for VIP purchase pages. It loads a goods list, either reused from VipConfigHolder
 * or fetched from the server, and picks a default selection. It then pays in one of two ways: an
 * in-app order handed to WechatPayTools, or a web page in H5PayActivity launched for a result.
 * Success is confirmed by reloading the user and comparing the session order number with
 * orderCode; if that fails, the order status is polled a limited number of times. init must run
 * before any pay method, because it creates mSpUtils and registers payLauncher.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.ad.AdConfig
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.manager.ApiConfig
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.dialog.ConfirmDialog
import com.lanreza.lsaie.jniq.dialog.TipsDialog
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.loginAndVip.model.CouponModel
import com.lanreza.lsaie.jniq.loginAndVip.model.OrderStatusModel
import com.lanreza.lsaie.jniq.loginAndVip.model.User
import com.lanreza.lsaie.jniq.loginAndVip.model.UserEvent
import com.lanreza.lsaie.jniq.loginAndVip.model.VipConfigModel
import com.lanreza.lsaie.jniq.loginAndVip.model.VipGoodsModel
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.OnRequestListener
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatAppPayResp
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatOrderStatusResp
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatPayTools
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import com.lanreza.lsaie.jniq.util.PrefsHelper
import com.lanreza.lsaie.jniq.util.PriceUtils
import com.blankj.utilcode.util.SpanUtils
import com.lanreza.lsaie.jniq.util.ToastHelper
import com.lanreza.lsaie.jniq.util.VipConfigHolder

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

abstract class BasePayActivity : BaseAdActivity() {

    companion object {
        /**
         * The only request type this class passes to loadVipConfig and to the failure hooks.
         */
        private const val REQUEST_TYPE_CONFIG = 10002
    }

    /**
     * getPageType() is compared against these type values. The two dialog types use a TipsDialog
     * and toasts. PAGE_TYPE_SAVE changes how a reloaded user is handled in doUserEvent1.
     */
    enum class PageTypeEnum(val type: Int) {
        PAGE_TYPE_VIP(2),
        PAGE_TYPE_DIALOG_VIP(3),
        PAGE_TYPE_SAVE(4),
        PAGE_TYPE_DIALOG_RETENTION_VIP(5)
    }

    /**
     * Always replaced as a whole (clear, then addAll) when a config is applied, so it never mixes
     * goods from two responses.
     */
    protected val mVipConfigList = ArrayList<VipGoodsModel>()
    protected fun getVipGoodsList(): ArrayList<VipGoodsModel> = mVipConfigList
    protected lateinit var mSpUtils: PrefsHelper
    /**
     * The JvmName renames keep the property's generated accessors from clashing on the JVM with
     * the explicit getSelectedGoods and setSelectedGoods functions below.
     */
    @get:JvmName("currentGoods")
    @set:JvmName("currentGoods")
    protected var selectedGoods: VipGoodsModel? = null
    protected fun getSelectedGoods(): VipGoodsModel? = selectedGoods
    protected fun setSelectedGoods(goods: VipGoodsModel?) {
        selectedGoods = goods
    }
    /**
     * Only when true does startPay consider the retention coupon.
     */
    protected var isCouponEnabled: Boolean = false

    private lateinit var payLauncher: ActivityResultLauncher<Intent>
    /**
     * Set to false by showPayResultTips and back to true by each H5 launch. queryOrderStatus stops
     * polling while it is false.
     */
    private var payInProgress: Boolean = true
    /**
     * Polls left for the current H5 order. It is reset to 3 per launch, decremented before each
     * repeated query, and forced to 0 once the order is paid.
     */
    private var retryCount: Int = 3
    /**
     * Regenerated for every payment. Success is only accepted when UserSession reports this same
     * order number, and an empty value makes queryOrderStatus stop at once.
     */
    private var orderCode: String = ""
    private var payType: String = "wxpay"
    /**
     * Loaded once in init. calculateRemainderTime writes a new value only to preferences, so this
     * field changes only on the next init.
     */
    private var activityStartTime: Long = 0
    private var vipPriceKey: String = ""
    private var loadingDialog: TipsDialog? = null
    /**
     * Filled from the in-app status query so doUserEvent1 can tell a paid order whose user reload
     * does not yet show VIP.
     */
    private var tradeState: String = ""

    protected abstract fun getPageType(): Int

    protected abstract fun loadVipConfig(requestType: Int)

    protected abstract fun getPayContentView(): View

    protected abstract fun initViews()

    /**
     * The event bus is registered first so user events are received. mSpUtils must exist before
     * the start time is read. initViews runs before any goods are applied, because applyVipConfig
     * calls onSelectedGoodsChanged.
     */
    override fun init() {
        registerEventBus()
        mSpUtils = PrefsHelper(mContext, "sp_name_constant")
        activityStartTime = mSpUtils.getLong2("key_activity_start_time", 0)
        initViews()

        // Registered here because Android requires result launchers to be registered before the
        // activity starts. Only RESULT_OK triggers a user reload; any other result is ignored.
        payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                refreshUserInfo()
            }
        }

        // A dialog VIP page with a non-empty cached config skips the network. A retention dialog
        // goes straight to the subclass loader, and a VIP page fetches goods. Any other case loads
        // nothing here, for example PAGE_TYPE_SAVE, or PAGE_TYPE_DIALOG_VIP with no cache.
        val cachedConfig = VipConfigHolder.vipConfig
        if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type && cachedConfig != null 
            && cachedConfig.getObj()?.isNotEmpty() == true) {
            mVipConfigList.clear()
            mVipConfigList.addAll(cachedConfig.getObj())
            applyVipConfig(cachedConfig)
        } else if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type) {
            loadVipConfig(REQUEST_TYPE_CONFIG)
        } else if (getPageType() == PageTypeEnum.PAGE_TYPE_VIP.type) {
            loadVipGoods()
        }
    }

    /**
     * type is sent to the server as priceType. The wxpay choice uses the in-app order only when
     * getWxPayMethod() returns 2; otherwise both pay types go through the H5 page.
     */
    protected fun startPay(isWeChat: Boolean, goods: VipGoodsModel? = selectedGoods, type: Int = 0) {
        var coupon: CouponModel? = null
        if (isCouponEnabled) {
            val retentionCoupon = getRetentionCoupon()
            // A coupon is attached only if its start time is at least 1000. A null coupon or a
            // start time of 0 sends bsVipRetentionId -1 instead.
            if ((retentionCoupon?.getCouponStartTime() ?: 0L) >= 1000L) {
                coupon = getRetentionCoupon()
            }
        }

        if (isWeChat && FuncSwitchUtils.instance.getWxPayMethod() == 2) {
            createWechatOrder(goods, coupon, type)
        } else {
            launchH5Pay(type, if (isWeChat) "wxpay" else "alipay", goods, coupon)
        }
    }

    /**
     * Stores the config globally so later dialog VIP pages can reuse it without a request, then
     * rebuilds the goods list from it.
     */
    private fun applyVipConfig(config: VipConfigModel) {
        VipConfigHolder.vipConfig = config

        config.getIsWechatAppPay()
        config.getIsAliAppPay()

        mVipConfigList.clear()
        mVipConfigList.addAll(config.getObj())

        // An empty goods list offers retry-or-leave rather than showing a page with nothing to
        // buy.
        if (mVipConfigList.isEmpty()) {
            showExitDialog()
        } else {
            // The loop does not break, so the last flagged item wins. With flags [0, 1, 1], index
            // 2 is selected.
            for ((index, goods) in mVipConfigList.withIndex()) {
                if (goods.getIsSelect() == 1) {
                    selectedGoods = mVipConfigList[index]
                }
            }
            // Falls back to the first item only when no selection exists yet, then notifies the
            // subclass and asks it to load its own config.
            selectedGoods = selectedGoods ?: mVipConfigList[0]
            onSelectedGoodsChanged()
            loadVipConfig(REQUEST_TYPE_CONFIG)
        }
    }

    /**
     * Dialog pages get their own TipsDialog. Full pages reuse the base class message dialogs,
     * cancelable or not.
     */
    private fun showLoadingDialog(message: String = "", cancelable: Boolean = false) {
        if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type 
            || getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type) {
            loadingDialog = TipsDialog(mContext, message, cancelable)
            loadingDialog?.show()
        } else if (cancelable) {
            showMessageDialog(message)
        } else {
            showNonCancelableDialog(message)
        }
    }

    /**
     * Closes both kinds of dialog, so callers need not know which one is showing. The TipsDialog
     * part does nothing while loadingDialog is null.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        dismissMessageDialog()
    }

    /**
     * Left button leaves the page; right button repeats the goods request.
     */
    private fun showExitDialog() {
        ConfirmDialog.show(mContext, content = "", rightText = "", listener = object : ConfirmDialog.ConfirmListener {
            override fun onLeftClick(dialog: ConfirmDialog) {
                finish()
            }

            override fun onRightClick(dialog: ConfirmDialog) {
                loadVipGoods()
            }
        })
    }

    /**
     * Called when the goods response has a code other than 200. onVipLoadError below is the one
     * called when the request itself fails.
     */
    open fun onVipLoadFailed(requestType: Int) {}

    /**
     * 加载VIP配置失败
     * 
     * @param requestType 请求类型
     */
    open fun onVipLoadError(requestType: Int) {}

    /**
     * Any open dialog is closed before a new one is shown, so repeated retries do not stack
     * dialogs.
     */
    protected fun loadVipGoods(hasLoading: Boolean = true) {
        if (hasLoading) {
            dismissLoadingDialog()
            showLoadingDialog("", false)
        }

        val params = RxHttp.postForm("api/queryVipPriceByKey")
        params.add("key", vipPriceKey)
        params.add("userId", UserSession.getInstance().getUserId())
        params.add("isNewOld", 1)
        params.add("bullet", "welcome_page")

        // RxLife.toMain delivers results on the main thread and stops them once this activity is
        // destroyed.
        params.asClass(VipConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                Consumer<VipConfigModel> { apiModel ->
                    if (apiModel.getCode() == 200) {
                        applyVipConfig(apiModel)
                    } else {
                        // A non-200 response is handled like an empty list: offer retry or exit,
                        // then tell the subclass.
                        showExitDialog()
                        onVipLoadFailed(REQUEST_TYPE_CONFIG)
                    }
                    dismissLoadingDialog()
                },
                Consumer<Throwable> {
                    dismissLoadingDialog()
                    showExitDialog()
                    onVipLoadError(REQUEST_TYPE_CONFIG)
                }
            )
    }

    /**
     * 选中商品改变回调
     */
    open fun onSelectedGoodsChanged() {}

    /**
     * 获取挽留优惠券
     * 
     * @return 优惠券模型
     */
    open fun getRetentionCoupon(): CouponModel? {
        return null
    }

    /**
     * 获取当前优惠券
     * 
     * @return 优惠券模型
     */
    open fun getCurrentCoupon(): CouponModel? {
        return null
    }

    /**
     * Only called for PAGE_TYPE_SAVE pages, once a reloaded VIP user matches orderCode.
     */
    protected open fun onPaySuccess() {}

    /**
     * The loading dialog shown here stays until an event handler, such as doUserEvent1 or doEvent
     * with tag 99997, dismisses it.
     */
    private fun refreshUserInfo(showLoading: Boolean = true) {
        if (showLoading) {
            showLoadingDialog("", false)
        }
        UserSession.getInstance().loadUser()
    }

    /**
     * Shown when polling runs out. Clearing payInProgress makes any later queryOrderStatus call
     * return without a request.
     */
    private fun showPayResultTips() {
        payInProgress = false
        val message = getString(R.string.text_vip_result_tips)
        ConfirmDialog.show(mContext, "", message, "", rightText = "", rightTextColor = R.color.white, listener = object : ConfirmDialog.ConfirmListener {
            override fun onLeftClick(dialog: ConfirmDialog) {
                refreshUserInfo(false)
                finish()
            }

            override fun onRightClick(dialog: ConfirmDialog) {
                refreshUserInfo()
            }
        }, rightBackground = R.drawable.dialog_right_btn_bg)
    }

    /**
     * Creates the order on the server, passes the returned data as JSON to WechatPayTools, and
     * then checks the status once. Unlike the H5 path, there is no retry loop here.
     */
    private fun createWechatOrder(goods: VipGoodsModel?, coupon: CouponModel?, price: Int) {
        val userInfo: User = UserSession.getInstance().getUser()
        val name: String = goods?.getAccName() + "-" + getString(R.string.app_name)
        val remark: String = "$name"

        showLoadingDialog("", false)
        // Stored before the request so later user events can be matched to this order.
        orderCode = genderCode()

        val params = RxHttp.postForm("wxPayOnConfig/createOrderOnPackageName")
        params.add("code", orderCode)
        params.add("name", name)
        params.add("remark", remark)
        params.add("username", userInfo.getUsername())
        params.add("userid", userInfo.getId())
        params.add("priceType", price)
        params.add("vipPriceId", goods?.id)
        // -1 stands for "no coupon" in both pay paths.
        params.add("bsVipRetentionId", coupon?.getCouponId() ?: -1L)
        params.add("type", "wxpay")

        params.asClass(WechatAppPayResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                Consumer<WechatAppPayResp> { response ->
                    if (response.code == 200 && response.data != null) {
                        dismissLoadingDialog()
                        WechatPayTools.doWXPay(mContext, response.data.getAppId(), GsonUtil.toJson(response.data), object : OnRequestListener {
                            override fun onCallback(code: Int, message: String) {
                                // Only callback code 0 leads to a status check. Codes 1 to 4 and
                                // any other code just close the dialog and show a message.
                                when (code) {
                                    0 -> {
                                        dismissLoadingDialog()
                                        showLoadingDialog("", false)

                                        val statusParams = RxHttp.postForm("wxPayOnConfig/queryOrderStatusOnPackageName")
                                        statusParams.add("orderCode", orderCode)

                                        statusParams.asClass(WechatOrderStatusResp::class.java)
                                            .to(RxLife.toMain(this@BasePayActivity))
                                            .subscribe(
                                                Consumer<WechatOrderStatusResp> { resp ->
                                                    if (resp.code == 200 && resp.data != null) {
                                                        dismissLoadingDialog()
                                                        // Recorded before branching, so a later UserEvent
                                                        // can see a SUCCESS state even if the user is not
                                                        // yet VIP.
                                                        setTradeState(resp.data.trade_state)
                                                        if (resp.data.trade_state == "SUCCESS") {
                                                            showLoadingDialog("", false)
                                                            // The VIP result is decided by the user event that
                                                            // follows this reload, not by this response.
                                                            UserSession.getInstance().loadUser()
                                                        } else {
                                                            showPayMessage("")
                                                        }
                                                    } else {
                                                        dismissLoadingDialog()
                                                        showPayMessage("")
                                                    }
                                                },
                                                Consumer<Throwable> {
                                                    dismissLoadingDialog()
                                                    showPayMessage("")
                                                }
                                            )
                                    }
                                    1 -> {
                                        dismissLoadingDialog()
                                        showPayMessage("未安装微信或微信版本过低")
                                    }
                                    2 -> {
                                        dismissLoadingDialog()
                                        showPayMessage("")
                                    }
                                    3 -> {
                                        dismissLoadingDialog()
                                        showPayMessage("")
                                    }
                                    4 -> {
                                        dismissLoadingDialog()
                                        showPayMessage("")
                                    }
                                    else -> {
                                        dismissLoadingDialog()
                                        showPayMessage("支付其他原因失败")
                                    }
                                }
                            }
                        })
                    } else {
                        dismissLoadingDialog()
                        // Code 200 with null data shows a fixed message. Other codes show the
                        // server's msg when it is non-empty.
                        if (response.code == 200) {
                            showPayMessage("")
                        } else {
                            var msg = ""
                            if (!response.msg.isNullOrEmpty()) {
                                msg = "" + response.msg
                            }
                            showPayMessage("" + msg)
                        }
                    }
                },
                Consumer<Throwable> {
                    dismissLoadingDialog()
                    showPayMessage("")
                }
            )
    }

    /**
     * Stores the pay type and a fresh orderCode, then opens the pay page for a result. Polling
     * state is reset only after the launch call, so the next round gets three attempts.
     */
    private fun launchH5Pay(price: Int, pay: String, goods: VipGoodsModel?, coupon: CouponModel?) {
        payType = pay
        orderCode = genderCode()
        val userInfo: User = UserSession.getInstance().getUser()
        val name: String = goods?.getAccName() + "-" + getString(R.string.app_name)
        val remark: String = "$name"

        // Parameters are joined as raw text into the query string, in the same order as the in-app
        // order's form fields.
        val payUrl = ApiConfig.baseUrl +
                "wxPayOnConfig/viewNewOnLoading?" +
                "code=" + orderCode +
                "&name=" + name +
                "&remark=" + remark +
                "" +
                userInfo.getUsername() +
                "&userid=" + userInfo.getId() +
                "&priceType=" + price +
                "&vipPriceId=" + goods?.id +
                "&bsVipRetentionId=" + (coupon?.getCouponId() ?: -1L) +
                "&type=" + payType

        payLauncher.launch(H5PayActivity.createIntent(mContext, payUrl, payType))
        payInProgress = true
        retryCount = 3
    }

    /**
     * Math.random() is in [0, 1), so the middle part is 1000 to 9999. For example, 0.5 gives (4.5
     * + 1) × 1000 = 5500. The code reads millis_random_channel.
     */
    private fun genderCode(): String {
        val randomNum = ((Math.random() * 9 + 1) * 1000).toInt()
        return System.currentTimeMillis().toString() + "_" + randomNum + "_" + getString(R.string.wxPayChanel)
    }

    /**
     * Guard order matters. With no order or no active payment, the call only closes the dialog.
     * Only with retries used up is the result dialog shown.
     */
    private fun queryOrderStatus() {
        if (orderCode.isEmpty()) {
            dismissLoadingDialog()
            return
        }
        if (!payInProgress) {
            dismissLoadingDialog()
            return
        }
        // Trace from a launch with retryCount 3 where every query fails: queries run at counts 3,
        // 2 and 1; at 0 the tips appear, about 6 seconds after the first query.
        if (retryCount <= 0) {
            dismissLoadingDialog()
            showPayResultTips()
            return
        }

        val params = RxHttp.postForm("orderApi/getOrderStatus")
        params.add("orderNo", orderCode)
        params.add("appId", "")
        params.add("userId", UserSession.getInstance().getUserId())

        params.asClass(OrderStatusModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                Consumer<OrderStatusModel> { response ->
                    if (response.code == 200) {
                        // A status of 2 ends polling by zeroing retryCount, clears the H5 paying
                        // flag and reloads the user quietly. Any other status retries only while
                        // H5PayActivity still reports paying.
                        if (response.data == 2) {
                            retryCount = 0
                            H5PayActivity.setPayingFlag(false)
                            refreshUserInfo(false)
                        } else if (H5PayActivity.isPayingFlag()) {
                            retryOrderStatus()
                        }
                    }
                },
                Consumer<Throwable> {
                    retryOrderStatus()
                }
            )
    }

    // 2 秒后回到主线程，减少一次剩余次数并重新查询订单状态
    private fun retryOrderStatus() {
        // The IO dispatcher only hosts the delay. The decrement and the next query run on Main
        // because they touch fields and dialogs. lifecycleScope cancels the wait if the activity
        // is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(2000)
            withContext(Dispatchers.Main) {
                retryCount--
                queryOrderStatus()
            }
        }
    }

    protected fun calculateDiscountPrice(originPrice: String): String {
        if (TextUtils.isEmpty(originPrice)) {
            return ""
        }
        val coupon = getCurrentCoupon()
        val priceStr = coupon?.getPrice() ?: "0"
        var result: String? = null
        try {
            result = PriceUtils.calculateDiscount(originPrice.toDouble(), priceStr.toDouble(), 2)
        } catch (e: Exception) {
            result = originPrice
        }
        return if (result.isNullOrEmpty() || result.toDouble() < 0) originPrice else result
    }

    protected fun saveSpTime(key: String) {
        mSpUtils.putLong(key, System.currentTimeMillis())
    }

    /**
     * Times are in the units of System.currentTimeMillis. With serverTime 600000 and a start
     * 100000 earlier, 500000 is returned. If 700000 have passed instead, timeType 1 stores now as
     * the new start and any other type calls onRetryTimeout, and both return the full 600000.
     */
    protected fun calculateRemainderTime(serverTime: Long, timeType: Int, timeStamp: Long = getCurrentCoupon()?.getCouponStartTime() ?: 0): Long {
        val start = if (timeType == 1) activityStartTime else timeStamp
        val elapsed: Long = System.currentTimeMillis() - start

        if (elapsed < serverTime) {
            return serverTime - elapsed
        }

        if (timeType == 1) {
            saveSpTime("key_activity_start_time")
        } else {
            onRetryTimeout()
        }
        return serverTime
    }

    /**
     * 倒计时结束回调
     */
    open fun onRetryTimeout() {}

    /**
     * payMethod 2 shows only the wxpay button, and 3 shows only the alipay button. Any other value
     * shows both with wxpay checked, so exactly one visible button is checked.
     */
    fun initPayButtons(viewPayWechat: RadioButton, viewPayAlipay: RadioButton) {
        val payMethod = FuncSwitchUtils.instance.getPayMethod()
        if (payMethod == 2) {
            viewPayWechat.visibility = View.VISIBLE
            viewPayAlipay.visibility = View.GONE
            viewPayWechat.isChecked = true
        } else if (payMethod == 3) {
            viewPayWechat.visibility = View.GONE
            viewPayAlipay.visibility = View.VISIBLE
            viewPayAlipay.isChecked = true
        } else {
            viewPayWechat.visibility = View.VISIBLE
            viewPayAlipay.visibility = View.VISIBLE
            viewPayWechat.isChecked = true
        }
    }

    protected fun buildPriceSpan(price: String): SpannableStringBuilder {
        return SpanUtils().apply {
            append("")
            // The true argument makes SpanUtils treat 14 as a dp size.
            setFontSize(14, true)
            append(price)
        }.create()
    }

    /**
     * Tag 99998 closes the page only if the session user is VIP, and tag 99997 only closes the
     * loading dialog. Other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.getTag() == 99998) {
            if (UserSession.getInstance().isVipUser()) {
                dismissLoadingDialog()
                finish()
            }
        } else if (event.getTag() == 99997) {
            dismissLoadingDialog()
        }
    }

    /**
     * Each user reload closes the loading dialog first. Success needs both VIP status and a
     * matching order number, so a reload caused by anything else falls through to polling. With no
     * order started, the empty orderCode makes queryOrderStatus return at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent1(event: UserEvent) {
        dismissLoadingDialog()
        if (getPageType() == PageTypeEnum.PAGE_TYPE_SAVE.type) {
            // On save pages, remaining VIP times also count as success, and the subclass decides
            // what happens next.
            if ((UserSession.getInstance().isVipUser() || UserSession.getInstance().getVipTimes() > 0)
                && TextUtils.equals(orderCode, UserSession.getInstance().getOrderNo())) {
                onPaySuccess()
            } else if (!UserSession.getInstance().isVipUser() 
                && TextUtils.equals(orderCode, UserSession.getInstance().getOrderNo()) 
                && TextUtils.equals("SUCCESS", tradeState)) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            } else {
                showLoadingDialog("正在查询开通结果", false)
                queryOrderStatus()
            }
            return
        }
        // On other pages a matching VIP order turns ads off and returns RESULT_OK to the caller
        // before finishing.
        if (UserSession.getInstance().isVipUser() && TextUtils.equals(orderCode, UserSession.getInstance().getOrderNo())) {
            Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
            AdConfig.adsEnabled = false
            setResult(Activity.RESULT_OK)
            finish()
        } else if (!UserSession.getInstance().isVipUser() 
            && TextUtils.equals(orderCode, UserSession.getInstance().getOrderNo()) 
            && TextUtils.equals("SUCCESS", tradeState)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
        } else {
            showLoadingDialog("正在查询开通结果", false)
            queryOrderStatus()
        }
    }

    /**
     * 设置交易状态
     * 
     * @param state 交易状态
     */
    fun setTradeState(state: String) {
        tradeState = state
    }

    /**
     * 获取活动开始时间
     * 
     * @return 活动开始时间
     */
    protected fun getActivityStartTime(): Long {
        return activityStartTime
    }

    /**
     * 是否为对话框页面
     * 
     * @return true为对话框页面
     */
    private fun isDialogPage(): Boolean {
        return getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type 
            || getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type
    }

    /**
     * 显示支付消息
     * 
     * @param payMessage 支付消息
     */
    protected fun showPayMessage(payMessage: String) {
        // Dialog pages show a toast. Full pages show the tip on the subclass content view.
        if (isDialogPage()) {
            ToastHelper.show(payMessage)
        } else {
            showSuccessTipDelayed(getPayContentView(), payMessage)
        }
    }

    /**
     * 获取选中商品价格
     * 
     * @return 价格
     */
    protected fun getSelectedGoodsPrice(): String {
        // Matches on getAccName rather than object identity. It returns the price of the first
        // list entry with that name, or "0" when nothing matches or the list is empty.
        val size = mVipConfigList.size
        
        for (i in 0 until size) {
            val goods = mVipConfigList[i]
            val selected = selectedGoods
            if (TextUtils.equals(selected?.getAccName(), goods.getAccName())) {
                return goods.getProductPrice()
            }
        }
        
        return "0"
    }
}
