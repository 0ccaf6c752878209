/*
 * Runs the SMS login screen on top of BaseLoginActivity. sendCode checks the number, requests a
 * code and then locks the send button behind a 60-second countdown. loginWithCode checks the
 * agreement, the number and the code, verifies the code with the server, and on success hands the
 * phone number to registerUser. Both requests deliver their results through RxLife on the main
 * thread, tied to the activity. The countdown is cancelled on login success and on destroy, so it
 * stops touching views.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.SpanUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.binding.SearchFormBinding
import com.lanreza.lsaie.jniq.loginAndVip.model.CodeLoginModel
import rxhttp.wrapper.param.RxHttp

/**
 * 验证码登录：输入手机号，获取短信验证码，校验通过后以手机号注册或登录（loginType "3"）
 */
class LoginCodeActivity : BaseLoginActivity() {

    private lateinit var mBinding: SearchFormBinding

    /**
     * Null until the first successful send. At most one countdown runs, because each start cancels
     * the previous one.
     */
    private var resendTimer: CountDownTimer? = null

    override val topBar: QMUITopBarLayout
        get() = mBinding.topbar

    /**
     * Override hook of BaseLoginActivity; it only stops the resend countdown, if one was started.
     */
    override fun onLoginSucceeded() {
        resendTimer?.cancel()
    }

    override fun createContentView(): View {
        mBinding = SearchFormBinding.inflate(LayoutInflater.from(this))
        return mBinding.root
    }

    override fun init() {
        initViews()
        mBinding.sendCodeButton.setOnClickListener { sendCode() }
        mBinding.submit.setOnClickListener { loginWithCode() }
        mBinding.back.setOnClickListener { finish() }
        mBinding.clearPhoneButton.setOnClickListener { mBinding.phoneInput.setText("") }
        mBinding.clearCodeButton.setOnClickListener { mBinding.codeInput.setText("") }
        mBinding.agreeText.text = SpanUtils()
            .append("我已阅读并同意")
            .append("《隐私政策》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(this@LoginCodeActivity, 0)
                }
            })
            .append("《用户协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(this@LoginCodeActivity, 1)
                }
            })
            .create()
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        mBinding.agreeText.movementMethod = LinkMovementMethod.getInstance()
        mBinding.agreeLayout.setOnClickListener {
            // The check image's selected state is the only record of agreement. loginWithCode
            // reads it, and the image is swapped to match.
            mBinding.agreeCheck.isSelected = !mBinding.agreeCheck.isSelected
            if (mBinding.agreeCheck.isSelected) {
                mBinding.agreeCheck.setImageResource(R.mipmap.ic_circle_submited)
            } else {
                mBinding.agreeCheck.setImageResource(R.mipmap.ic_circle_submit)
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so no tick updates the button after the activity is
        // gone.
        resendTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Accepts exactly 11 digits starting with 1. A 10-digit number, a leading 2 or any space
     * inside fails, because trim removes only the outer spaces.
     */
    private fun isPhoneValid(phone: String): Boolean = phone.matches(Regex("^1\\d{10}$"))

    /** 发送短信验证码，成功后 60 秒内不能重发 */
    private fun sendCode() {
        val phone = mBinding.phoneInput.text.toString().trim()
        if (!isPhoneValid(phone)) {
            showErrorTipDelayed(topBar, "请输入正确的手机号")
            return
        }
        // Disabled before the request, so repeated taps send only once. The failure branches
        // re-enable it, while success leaves it off until the countdown ends.
        mBinding.sendCodeButton.isEnabled = false
        RxHttp.postForm("api/sendSmsCode")
            .add("appid", "YOUR_APP_ID")
            .add("phone", phone)
            .add("packageName", App.getInstance().packageName)
            .asClass(CodeLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                if (model.code == 200) {
                    Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show()
                    startResendCountDown()
                } else {
                    mBinding.sendCodeButton.isEnabled = true
                    showErrorTipDelayed(topBar, model.msg.ifEmpty { "验证码发送失败" })
                }
            }, {
                mBinding.sendCodeButton.isEnabled = true
                showErrorTipDelayed(topBar, "网络异常，请重试！")
            })
    }

    private fun startResendCountDown() {
        resendTimer?.cancel()
        resendTimer = object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45300 ms left shows 45.
                mBinding.sendCodeButton.text = "${millisUntilFinished / 1000}秒后重发"
            }

            override fun onFinish() {
                mBinding.sendCodeButton.text = "获取验证码"
                mBinding.sendCodeButton.isEnabled = true
            }
        }.start()
    }

    /** 校验验证码，通过后以手机号注册或登录 */
    private fun loginWithCode() {
        // Agreement is checked before anything else, so an unchecked box blocks even a valid
        // number and code.
        if (!mBinding.agreeCheck.isSelected) {
            showErrorTipDelayed(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        val phone = mBinding.phoneInput.text.toString().trim()
        if (!isPhoneValid(phone)) {
            showErrorTipDelayed(topBar, "请输入正确的手机号")
            return
        }
        val code = mBinding.codeInput.text.toString().trim()
        // Only emptiness is checked here. A code is accepted even when none was sent in this
        // session, and the server decides whether it is valid.
        if (code.isEmpty()) {
            showErrorTipDelayed(topBar, "请输入验证码")
            return
        }
        // Shown only after validation passes. Every failure branch below dismisses it, while the
        // success branch leaves it to the registerUser path.
        showNonCancelableDialog("正在登录")
        RxHttp.postForm("api/checkSmsCode")
            .add("appid", "YOUR_APP_ID")
            .add("phone", phone)
            .add("code", code)
            .asClass(CodeLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                if (model.code == 200) {
                    registerUser(phone, phone, phone, "3")
                } else {
                    dismissMessageDialog()
                    showErrorTipDelayed(topBar, model.msg.ifEmpty { "验证码错误" })
                }
            }, {
                dismissMessageDialog()
                showErrorTipDelayed(topBar, "网络异常，请重试！")
            })
    }
}
