/*
 * Shows the login chooser screen and drives one-click phone-number login through the
 * QuickLoginManager singleton. init fills in the login info, observes the prefetch result and
 * starts a prefetch, and each result sets loginMode to 1 or 2. Tapping the one-click button with
 * the agreement ticked requests a token only in mode 1, then posts the token to a signed check
 * request; a code 200 reply hands the phone number to the inherited registerUser. Token errors and
 * failed checks call resetLoginState, which returns to mode 0 and prefetches again, while the code
 * and password buttons open their screens through otherLoginLauncher.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.sdk.Unicorn.base.module.manager.SDKManager
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.binding.TopBarPanelBinding
import com.lanreza.lsaie.jniq.loginAndVip.model.MobileLoginCheckModel
import com.lanreza.lsaie.jniq.loginAndVip.model.MobileLoginModel
import com.lanreza.lsaie.jniq.manager.QuickLoginManager
import com.lanreza.lsaie.jniq.manager.PasswordUtils
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import java.util.HashMap
import java.util.UUID

class LoginIndexActivity : BaseLoginActivity() {

    /**
     * Inflated in createContentView; topBar, init and every click handler read it, so none of them
     * may run before that.
     */
    private lateinit var mBinding: TopBarPanelBinding

    /** 登录模式：0=等待预取，1=预取成功，2=预取失败 */
    private var loginMode = 0

    override fun onLoginSucceeded() {
        // Clears the shared QuickLoginManager state once the login succeeds.
        QuickLoginManager.getInstance().reset()
    }

    override fun createContentView(): View {
        mBinding = TopBarPanelBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    override val topBar: QMUITopBarLayout get() = mBinding.topBar

    override fun init() {
        // 初始化 UI
        initViews()
        // Both texts come from whatever the singleton holds before this screen's prefetch
        // finishes.
        mBinding.captionText.text = QuickLoginManager.getInstance().getLoginInfo().mobile
        mBinding.footerText.text = QuickLoginManager.getInstance().getMaskedPhone()

        // 预取一键登录凭证
        QuickLoginManager.getInstance().prefetchResult().observe(this) { model ->
            handlePrefetchResult(model)
        }
        // The observer is attached before the prefetch starts, so this call's result reaches
        // handlePrefetchResult.
        QuickLoginManager.getInstance().startPrefetch()
    }

    private fun handlePrefetchResult(model: MobileLoginModel?) {
        // A null result leaves loginMode as it was, so it stays 0 and taps keep showing the wait
        // tip.
        if (model == null) return
        // For example, isPrefetchResult true gives mode 1 and false gives mode 2.
        loginMode = if (model.isPrefetchResult) 1 else 2
    }

    fun loginIndexBtnClick(view: View) {
        // Views are matched by identity against the binding, and any other view is ignored.
        when (view) {
            mBinding.thirdButton -> handleOneClickLogin()
            mBinding.firstButton -> {
                val loginIntent = Intent(mContext, LoginCodeActivity::class.java)
                // LoginPasswordActivity reads this as isBuyFlow to decide whether to open the VIP
                // center after login.
                loginIntent.putExtra("isBuy", isOpenVipOnLogin())
                otherLoginLauncher.launch(loginIntent)
            }
            mBinding.secondButton -> onHuaweiLoginClick()
            mBinding.actionButton -> onWechatLoginClick()
            mBinding.fourthButton -> {
                val loginIntent = Intent(mContext, LoginPasswordActivity::class.java)
                loginIntent.putExtra("isBuy", isOpenVipOnLogin())
                otherLoginLauncher.launch(loginIntent)
            }
            mBinding.titleText -> PrivacyActivity.starter.start(mContext, 0)
            mBinding.subtitleText -> PrivacyActivity.starter.start(mContext, 1)
            mBinding.containerLayout -> {
                // The agreement tick lives in iconImage.isSelected, and handleOneClickLogin checks
                // it before anything else.
                mBinding.iconImage.isSelected = !mBinding.iconImage.isSelected
                if (mBinding.iconImage.isSelected) {
                    mBinding.iconImage.setImageResource(R.mipmap.ic_circle_submited)
                } else {
                    mBinding.iconImage.setImageResource(R.mipmap.ic_circle_submit)
                }
            }
        }
    }

    /**
     * 一键登录处理
     *
     * - mode=1: 预取成功 → 请求登录 token
     * - mode=2: 预取失败 → 提示失败并重置状态
     * - mode=0: 未就绪 → 提示稍后重试
     */
    private fun handleOneClickLogin() {
        // The agreement check runs before the mode check, so an unticked box shows this tip in
        // every mode.
        if (!mBinding.iconImage.isSelected) {
            showErrorTipDelayed(mBinding.topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        when (loginMode) {
            1 -> {
                // Even after a good prefetch, an unavailable carrier resets the state and starts a
                // new prefetch.
                if (QuickLoginManager.getInstance().isCarrierAvailable()) {
                    showNonCancelableDialog("正在登录")
                    requestLoginToken()
                } else {
                    showErrorTipDelayed(mBinding.topBar, "正在验证本机号码, 请稍后")
                    resetLoginState()
                }
            }

            2 -> {
                val model = QuickLoginManager.getInstance().getLoginInfo()
                // A non-empty message from the manager wins over the default text.
                val msg = if (model.msg.isNotEmpty()) model.msg else "验证本机号码失败\n请检查移动数据是否开启"
                showErrorTipDelayed(mBinding.topBar, msg)
                resetLoginState()
            }

            else -> showErrorTipDelayed(mBinding.topBar, "正在验证本机号码, 请稍后")
        }
    }

    private fun requestLoginToken() {
        QuickLoginManager.getInstance().requestToken(object : QuickLoginTokenListener() {

            override fun onGetTokenSuccess(token: String, accessCode: String) {
                println("MobileLogin: onGetTokenSuccess")
                // Auth is stopped and the connection released before the network check, so the SDK
                // is done before the token is used.
                QuickLoginManager.getInstance().stopAuth()
                SDKManager.releaseConnect(App.getInstance())
                verifyPhoneWithToken(token, accessCode)
            }

            override fun onCancelGetToken() {
                dismissMessageDialog()
                // Cancelling does not reset, so loginMode stays 1 and the next tap asks for a
                // token again without a new prefetch.
                showErrorTipDelayed(mBinding.topBar, "取消本机号码一键登录")
            }

            override fun onGetTokenError(token: String, msg: String) {
                println("MobileLogin: onGetTokenError: $msg")
                dismissMessageDialog()
                QuickLoginManager.getInstance().stopAuth()
                showErrorTipDelayed(mBinding.topBar, msg.ifEmpty { "登陆失败" })
                resetLoginState()
            }
        })
    }

    /** 验证一键登录的 token */
    private fun verifyPhoneWithToken(token: String, accessToken: String) {
        // Every entry here is sent as a form field and also fed to the signature.
        val map = HashMap<String, String>()
        map["token"] = token
        map["accessToken"] = accessToken
        map["secretId"] = "YOUR_SECRET_ID"
        map["businessId"] = "YOUR_BUSINESS_ID"
        map["version"] = "v1"
        map["timestamp"] = System.currentTimeMillis().toString()
        // The nonce is a random UUID with its hyphens removed, leaving 32 hex characters.
        map["nonce"] = UUID.randomUUID().toString().replace("-", "")
        val secret = "YOUR_SECRET_KEY"
        val httpRequest = RxHttp.postForm("https://ye.dun.163.com/v1/oneclick/check")
        httpRequest.addAll(map)
        // The signature is added after addAll and is not in the map, so it is not part of its own
        // input.
        httpRequest.add("signature", PasswordUtils.sign(secret, map))
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        httpRequest.asClass(MobileLoginCheckModel::class.java)
            .to(RxLife.toMain<MobileLoginCheckModel>(this))
            .subscribe({ model -> handleCheckResult(model) },
                { e -> handleCheckError(e) })
    }

    private fun handleCheckResult(model: MobileLoginCheckModel) {
        // Only code 200 counts as a pass, and the returned phone goes in as the first three
        // arguments of registerUser along with "5".
        if (model.code == 200) {
            val phone = model.data.phone
            registerUser(phone, phone, phone, "5")
        } else {
            dismissMessageDialog()
            resetLoginState()
            println("${model.code}" + ", " + model.msg)
            showErrorTipDelayed(mBinding.topBar, "登录失败，请重试")
        }
    }

    private fun handleCheckError(e: Throwable?) {
        dismissMessageDialog()
        resetLoginState()
        showErrorTipDelayed(mBinding.topBar, "网络异常，请重试！")
    }

    /** 重置登录状态, 重新预取 */
    private fun resetLoginState() {
        // The mode drops to 0 first, so taps during the new prefetch get the wait tip until the
        // observer sets 1 or 2 again.
        loginMode = 0
        SDKManager.releaseConnect(App.getInstance())
        QuickLoginManager.getInstance().reset()
        QuickLoginManager.getInstance().startPrefetch()
    }

    companion object Launcher {
        @JvmStatic
        fun startLoginIndex(context: Context?, isVip: Boolean) {
            // Every way of logging in starts here; the one-click number is only prefetched on this screen
            if (context != null) {
                // Anko's startActivity builds the intent with the isBuy extra; a null context
                // starts nothing.
                context.startActivity<LoginIndexActivity>("isBuy" to isVip)
            }
        }
    }
}
