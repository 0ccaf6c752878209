/*
 * The screen loads three membership plans from the server, lets the user pick one and pay, then
 * asks the server to grant the membership and stores the returned user. init selects the permanent
 * plan and calls loadVipConfig, which fills vipList and the two payment switches. Tapping pay
 * reads the chosen plan's price and opens a bottom sheet. Each payment button goes either to an
 * in-app path (payWechatOrder or payAlipayAmount, whose success calls updateVipOrder and then
 * onVipOpened) or to a web page in H5PayActivity, whose OK result reloads the user and ends in the
 * EventBus handlers. curVipType, vipList and retryCount are shared by all these steps.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.common.AppGlobals
import com.lanreza.lsaie.jniq.databinding.ActivityVipBinding
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.util.VipTypeEncoder
import com.lanreza.lsaie.jniq.util.pay.PayResultCallback
import com.lanreza.lsaie.jniq.util.pay.PaySignUtils
import com.lanreza.lsaie.jniq.util.pay.alipay.AliPayTask
import com.lanreza.lsaie.jniq.loginAndVip.model.ApiModel
import com.lanreza.lsaie.jniq.loginAndVip.model.User
import com.lanreza.lsaie.jniq.loginAndVip.model.UserEvent
import com.lanreza.lsaie.jniq.loginAndVip.model.UserRefreshEvent
import com.lanreza.lsaie.jniq.loginAndVip.model.VipConfigModel
import com.lanreza.lsaie.jniq.loginAndVip.model.VipGoodsModel
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.OnRequestListener
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatModel
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatPayTools
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class VipActivity : BaseActivity() {

    /**
     * Assigned in createContentView and read by every later method, so no view access may happen
     * before createContentView runs.
     */
    private lateinit var binding: ActivityVipBinding

    //是否启用微信app支付
    private var wechatAppPayEnabled = 0

    //是否启用支付宝app支付
    private var aliAppPayEnabled = 0

    //当前选中的VIP类型
    private lateinit var curVipType: String


    /**
     * One launcher serves both web payment types; its result handler in init only reacts to
     * RESULT_OK.
     */
    private lateinit var turnWechatPay: ActivityResultLauncher<Intent>

    //获取到的vip价格
    private val vipList = ArrayList<VipGoodsModel>()

    //请求更新VIP时的重试次数
    private var retryCount = 3

    /**
     * Sent as the "key" form field of the price query; the retry dialog may reassign it before
     * loading again.
     */
    private var appId = "YOUR_APP_ID"

    override fun createContentView(): View {
        binding = ActivityVipBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so the launcher is
     * registered here and not in a click handler.
     */
    override fun init() {
        binding.titleBar.setTitle("会员中心")
        binding.titleBar.setBottomDividerAlpha(0)
        binding.titleBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        //默认选择永久会员
        curVipType = "永久会员"
        // The initial selection must agree with curVipType set just above, or the highlighted plan
        // and the paid plan would differ.
        binding.vipLayout1.isSelected = true
        // OR-ing keeps the existing paint flags and only adds the strike-through for the
        // crossed-out original prices.
        binding.originalPrice1.paintFlags = binding.originalPrice1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.originalPrice2.paintFlags = binding.originalPrice2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.originalPrice3.paintFlags = binding.originalPrice3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // On RESULT_OK a blocking dialog is shown and the user is reloaded; doUserRefreshEvent
        // later dismisses that dialog and doUserEvent closes the page if the user is now VIP.
        turnWechatPay =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK){
                    //刷新
                    showNonCancelableDialog("请稍后...")
                    //刷新用户信息
                    UserSession.getInstance().loadUser()
                }
            }

        //加载VIP配置
        loadVipConfig()
    }

    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        // Matches by view identity against the bound views; a click from any other view falls
        // through and does nothing.
        when (view) {
            binding.vipLayout1 -> {
                curVipType = "永久会员"
                binding.vipLayout1.isSelected = true
                binding.vipLayout2.isSelected = false
                binding.vipLayout3.isSelected = false
            }

            binding.vipLayout2 -> {
                curVipType = "年度会员"
                binding.vipLayout1.isSelected = false
                binding.vipLayout2.isSelected = true
                binding.vipLayout3.isSelected = false
            }

            binding.vipLayout3 -> {
                curVipType = "月度会员"
                binding.vipLayout1.isSelected = false
                binding.vipLayout2.isSelected = false
                binding.vipLayout3.isSelected = true
            }

            binding.payButton -> {
                //进行支付
                if (UserSession.getInstance().isVipUser) {
                    showWarningTipDelayed(binding.titleBar, "您已经是会员了")
                    return
                }
                // findVipPrice returns "0" when no plan name matches, so with an empty vipList
                // this check passes and the pay dialog opens with price "0".
                val price = findVipPrice()
                if (price.isNullOrEmpty()) {
                    showErrorTipDelayed(binding.titleBar, "会员数据加载失败")
                } else {
                    showPayDialog(price)
                }
            }

            binding.privacyLink -> {
                PrivacyActivity.start(this@VipActivity, 2)
            }
        }
    }

    //查找vip type对应的价格
    private fun findVipPrice(): String? {
        // Linear search by exact name; the first item whose productName equals curVipType wins.
        for (item in vipList) {
            if (curVipType == item.productName) {
                return item.productPrice
            }
        }
        return "0"
    }

    @SuppressLint("SetTextI18n")
    private fun bindVipPrices() {
        // Each item is routed to slot 1, 2 or 3 purely by its productName; unknown names are
        // skipped and a repeated name overwrites the earlier slot.
        for (item in vipList) {
            item.productName?.let { name ->
                when (name) {
                    "永久会员" -> {
                        binding.name1.text = name
                        binding.price1.text = "¥" + item.productPrice
                        binding.originalPrice1.text = "¥" + item.productOriginalPrice
                    }

                    "年度会员" -> {
                        binding.name2.text = name
                        binding.price2.text = "¥" + item.productPrice
                        binding.originalPrice2.text = "¥" + item.productOriginalPrice
                    }

                    "月度会员" -> {
                        binding.name3.text = name
                        binding.price3.text = "¥" + item.productPrice
                        binding.originalPrice3.text = "¥" + item.productOriginalPrice
                    }
                }
            }
        }
    }

    /**
     * The blocking dialog shown here is dismissed on every response path below; RxLife.toMain
     * delivers results on the main thread and ties the request to this activity's lifecycle.
     */
    private fun loadVipConfig() {
        showNonCancelableDialog("请稍后...")
        RxHttp.postForm(
            "api/queryVipPriceByKey"
        ).add(
            "key",
            appId
        ).asClass(
            VipConfigModel::class.java
        ).to(
            RxLife.toMain(this)
        ).subscribe({
            // Any code other than 200 is treated the same as a network error: show the failure
            // dialog.
            if (it.code == 200) {
                //设置微信支付开关状态
                wechatAppPayEnabled = it.isWechatAppPay
                //设置支付宝支付开关状态
                aliAppPayEnabled = it.isAliAppPay
                //绑定VIP选项
                val list = it.obj
                if (list.isNotEmpty()) {
                    // vipList is appended to and never cleared, so the size check below counts
                    // items from every successful load.
                    vipList.addAll(list)
                    // The page has exactly three plan slots, so any other count, e.g. two items,
                    // is treated as a failed load.
                    if (vipList.size == 3) {
                        //绑定数据到页面
                        bindVipPrices()
                    } else {
                        showLoadFailedDialog()
                    }
                } else {
                    showLoadFailedDialog()
                }
                //隐藏加载框
                dismissMessageDialog()
            } else {
                showLoadFailedDialog()
                //隐藏加载框
                dismissMessageDialog()
            }
        }, {
            //隐藏加载框
            dismissMessageDialog()
            // Error path: order is dismiss then show, so the failure dialog is not covered by the
            // loading dialog.
            showLoadFailedDialog()
        })
    }

    //显示vip加载失败对话框
    private fun showLoadFailedDialog() {
        // The dialog cannot be cancelled by back or outside touch, so the user must either leave
        // the page or retry.
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setTitle("提示")
            .setMessage("会员数据加载失败")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction(
                "退出",
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog?.dismiss()
                        finish()
                    }
                }
            ).addAction(
                "重试",
                object : QMUIDialogAction.ActionListener {
                    // Retry dismisses this dialog and calls loadVipConfig again, which shows its
                    // own loading dialog.
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog?.dismiss()
                        //还原appId
                        if (appId == "YOUR_APP_ID"){
                            if ("".isNotEmpty()){
                                appId = ""
                            }
                        } else {
                            appId = "YOUR_APP_ID"
                        }
                        //重新加载VIP配置
                        loadVipConfig()
                    }
                }).show()
    }

    //展示支付弹窗框
    private fun showPayDialog(price: String) {
        // Both buttons dismiss the sheet before starting payment, so a second tap cannot start a
        // second order.
        val dialog = Dialog(mContext, R.style.BottomSheetDialog)
        dialog.setContentView(R.layout.dialog_pay)
        dialog.findViewById<TextView>(R.id.btn_wechat)!!.setOnClickListener {
            dialog.dismiss()
            // A switch value of 1 selects the in-app branch; any other value, including the
            // default 0 when the config has not loaded, sends the user to the web page with type
            // "wxpay".
            if (wechatAppPayEnabled == 1) {
                //微信支付
                if ("".isEmpty()) {
                    Toast.makeText(this@VipActivity, "无法进行支付宝支付！", Toast.LENGTH_SHORT).show()
                } else {
                    payWechatOrder(price.toInt() * 100)
                }
            } else {
                //微信支付
                launchPayPage(price, "wxpay")
            }
        }
        dialog.findViewById<TextView>(R.id.btn_ali)!!.setOnClickListener {
            dialog.dismiss()
            // Same rule as the WeChat button: only the value 1 picks the in-app branch, anything
            // else opens the web page with type "alipay".
            if (aliAppPayEnabled == 1) {
                //支付宝支付
                if ("".isEmpty()) {
                    Toast.makeText(this@VipActivity, "无法进行微信支付！", Toast.LENGTH_SHORT).show()
                } else {
                    payAlipayAmount(price.toInt())
                }
            } else {
                //支付宝支付
                launchPayPage(price, "alipay")
            }
        }
        // Full-width layout with bottom gravity makes the dialog behave as a bottom sheet.
        dialog.window?.setWindowAnimations(R.style.DialogBottomSheetAnim) //添加动画
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    //启动支付界面
    private fun launchPayPage(price: String, type: String) {
        // Order name is the plan's displayed name plus the app name; the else branch covers the
        // monthly plan.
        val vipTime: String = when (curVipType) {
            "永久会员" -> "${binding.name1.text}-${getString(R.string.app_name)}"
            "年度会员" -> "${binding.name2.text}-${getString(R.string.app_name)}"
            else -> "${binding.name3.text}-${getString(R.string.app_name)}"
        }
        // The current session user's username and id are put into the payment URL, so a user must
        // be loaded before this runs.
        val userModel = UserSession.getInstance().user
        //支付地址
        val payUrl =
            "http://www.pay-service.example/m/orderApi/view?code=${createOrderNo()}&amount=$price&name=$vipTime&remark=$vipTime&appid=YOUR_APP_ID&vipType=${
                VipTypeEncoder.encode(
                    curVipType
                )
            }&username=${userModel.username}&userid=${userModel.id}&type=$type"
        // Both types use the same launcher, so the RESULT_OK handler in init applies to either.
        if ("wxpay" == type) {
            turnWechatPay.launch(H5PayActivity.createIntent(mContext, payUrl, type))
        } else {
            turnWechatPay.launch(H5PayActivity.createIntent(mContext, payUrl, type))
        }
    }

    /**
     * Price is passed as received from the dialog; for the WeChat path it is multiplied by 100
     * first, and price.toInt() on a value such as "29.9" would throw NumberFormatException.
     */
    private fun payAlipayAmount(amount: Int) {
        val orderNo = createOrderNo()

        if (TextUtils.isEmpty(orderNo)) {
            finish()
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        var remark = getString(R.string.app_name)
        // Remark is the app name followed by the displayed plan name, for example "AppName-月度会员"
        // when the monthly plan is chosen.
        when (curVipType) {
            "年度会员" -> {
                remark = "$remark-${binding.name2.text}"
            }
            "月度会员" -> {
                remark = "$remark-${binding.name3.text}"
            }
            "永久会员" -> {
                remark = "$remark-${binding.name1.text}"
            }
        }
        val orderPrice = amount.toString()

        val params = PaySignUtils.buildParams(
            "",
            true,
            App.getInstance().packageName,
            orderPrice,
            remark,
            orderNo
        )
        // The order string is the query string of params followed by "&" and the signature that
        // PaySignUtils.sign produces over the same params.
        val orderInfo = (PaySignUtils.toQueryString(params) + "&"
                + PaySignUtils.sign(params, "", true))

        // The dialog stays up through a successful payment; updateVipOrder dismisses it after the
        // server replies.
        showNonCancelableDialog("正在支付，请稍后...")
        val aliTask = AliPayTask(this@VipActivity)
        aliTask.setOrderInfo(orderInfo)
        aliTask.setCallback(object : PayResultCallback {
            override fun onResult(status: String?, memo: String?, result: String?) {
                // Alipay status "9000" means paid and leads to updateVipOrder; "6001" means the
                // user cancelled; null or any other status is reported as a failure.
                if (status != null) {
                    if (status == "9000") {
                        updateVipOrder(orderNo)
                        return
                    } else if (status == "6001") {
                        dismissMessageDialog()
                        showWarningTipDelayed(binding.titleBar, "支付取消")
                        return
                    }
                }
                dismissMessageDialog()
                showErrorTipDelayed(binding.titleBar, "支付失败")
            }
        })
        aliTask.setShowLoading(true)
        aliTask.execute()
    }

    private fun payWechatOrder(amount: Int) {
        val orderNo = createOrderNo()
        if (TextUtils.isEmpty(orderNo)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val orderPrice = amount.toString()
        // An unrecognized curVipType yields null, which closes the page below instead of placing
        // an order.
        val weChatPayModel: WechatModel? = when (curVipType) {
            "年度会员" -> {
                WechatModel(
                    orderNo,
                    orderPrice,
                    "${binding.name2.text}-${getString(R.string.app_name)}",
                    packageName,
                    "https://www.baidu.com/"
                )
            }

            "月度会员" -> {
                WechatModel(
                    orderNo,
                    orderPrice,
                    "${binding.name3.text}-${getString(R.string.app_name)}",
                    packageName,
                    "https://www.baidu.com/"
                )
            }

            "永久会员" -> {
                WechatModel(
                    orderNo,
                    orderPrice,
                    "${binding.name1.text}-${getString(R.string.app_name)}",
                    packageName,
                    "https://www.baidu.com/"
                )
            }

            else -> {
                null
            }
        }
        if (weChatPayModel == null) {
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        showNonCancelableDialog("正在支付，请稍后...")
        // Resets the retry budget before each WeChat order so updateVipOrder starts with three
        // retries.
        retryCount = 3
        //微信支付
        WechatPayTools.wechatPayUnifyOrder(
            this, "",
            "", "",
            weChatPayModel, WechatPayCallback(
                this,
                orderNo
            )
        )
    }

    /**
     * Format is millis_random_channel; Math.random() in [0,1) gives 1000*(r*9+1) in [1000,10000),
     * so the middle part is always a four-digit number from 1000 to 9999.
     */
    private fun createOrderNo(): String {
        val orderNo =
            "${System.currentTimeMillis()}_${(1000 * (Math.random() * 9 + 1)).toInt()}_${getString(R.string.channel)}"
        return orderNo
    }

    /**
     * Holds the activity and the order number so the result can be matched to the order;
     * onCallback may arrive off the main thread, so it hops to the UI thread.
     */
    internal class WechatPayCallback(val activity: VipActivity, val orderNo: String) :
        OnRequestListener {
        override fun onCallback(code: Int, msg: String?) {
            activity.runOnUiThread(
                WechatPayResultRunnable(
                    this, code, msg
                )
            )
        }
    }

    /**
     * Code 0 counts as paid and triggers updateVipOrder; any other code dismisses the dialog and
     * shows msg as an error tip.
     */
    internal class WechatPayResultRunnable(
        private val callback: WechatPayCallback,
        private val code: Int,
        private val msg: String?
    ) : Runnable {
        override fun run() {
            if (code == 0) {
                callback.activity.updateVipOrder(callback.orderNo)
            } else {
                callback.activity.dismissMessageDialog()
                callback.activity.showErrorTipDelayed(callback.activity.binding.titleBar, msg)
            }
        }
    }

    /**
     * Posts the user's credentials, encoded plan and order number to grant VIP; on non-200 or
     * error it retries every 1000 ms while retryCount is above 0, so with retryCount 3 at most
     * four requests are sent.
     */
    private fun updateVipOrder(
        orderNo: String
    ) {
        RxHttp.postForm(
            "api/updateVip"
        ).add(
            "appid",
            "YOUR_APP_ID"
        ).add(
            "username",
            UserSession.getInstance().user.username
        ).add(
            "psw",
            UserSession.getInstance().user.password
        ).add(
            "vipType",
            VipTypeEncoder.encode(
                curVipType
            )
        ).add(
            "orderNo",
            orderNo
        ).asClass(
            ApiModel::class.java
        ).to(
            RxLife.toMain(this)
        ).subscribe({
            dismissMessageDialog()
            if (it.code == 200) {
                // The returned user is given the session's password before saving, so the stored
                // user keeps the password the session already holds.
                val user = it.obj
                user.password = UserSession.getInstance().user.password
                onVipOpened(user)
            } else {
                //重试请求
                if (retryCount > 0) {
                    retryCount--
                    binding.titleBar.postDelayed({
                        updateVipOrder(orderNo)
                    }, 1000)
                } else {
                    // Retries exhausted: the local user is marked VIP with the paid plan and order
                    // number, flagged via setOpenVipFaild(true), and saved through the same path
                    // as a success.
                    dismissMessageDialog()
                    val user = UserSession.getInstance().user
                    user.isVip = 1
                    user.vipType = VipTypeEncoder.encode(
                        curVipType
                    )
                    user.orderNo = orderNo
                    user.setOpenVipFaild(true)
                    onVipOpened(user)
                }
            }
        }, {
            //重试请求
            dismissMessageDialog()
            // In the error path the dialog is dismissed before retrying, so retries run without a
            // loading indicator.
            if (retryCount > 0) {
                retryCount--
                binding.titleBar.postDelayed({
                    updateVipOrder(orderNo)
                }, 1000)
            } else {
                dismissMessageDialog()
                val user = UserSession.getInstance().user
                user.isVip = 1
                user.vipType = VipTypeEncoder.encode(
                    curVipType
                )
                user.orderNo = orderNo
                user.setOpenVipFaild(true)
                onVipOpened(user)
            }
        })
    }

    /**
     * Saves the user, clears local cache, turns off the free-limit flag, then returns RESULT_OK to
     * the caller and closes.
     */
    private fun onVipOpened(user: User) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
        //保存用户信息
        UserSession.getInstance().setUser(user)
        //清理用户本地缓存数据
        UserSession.getInstance().clearCache()
        AppGlobals.freeLimitEnabled = false
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Runs on the main thread for each UserEvent; it closes the page with RESULT_OK only when the
     * session already reports a VIP user, so it does not save a user itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent(event: UserEvent) {
        if (UserSession.getInstance().isVipUser) {
            //清理用户本地缓存数据
            UserSession.getInstance().clearCache()
            Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
            AppGlobals.freeLimitEnabled = false
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Dismisses the blocking dialog that the web-payment result handler in init shows while the
     * user reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserRefreshEvent(event: UserRefreshEvent) {
        //隐藏对话框
        dismissMessageDialog()
    }
}
