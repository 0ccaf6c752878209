/*
 * Signs in with an account and a password, then returns RESULT_OK to the caller. The agreement
 * tick, the account and the password are checked in that order, and only when all three pass does
 * a blocking dialog open and the encoded password get posted. A code 200 reply stores the user in
 * UserSession, opens the VIP center when the caller asked for the buy flow and the user is not
 * VIP, and finishes. Any other reply or error closes the dialog and keeps the screen open with a
 * tip. The eye button and the agreement circle are toggles that keep their state in isSelected.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.binding.EditPanelBinding
import com.lanreza.lsaie.jniq.loginAndVip.model.ApiModel
import com.lanreza.lsaie.jniq.manager.PasswordUtils
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.R
import rxhttp.wrapper.param.RxHttp

class LoginPasswordActivity : BaseActivity() {
    private var isBuyFlow = false
    /**
     * Inflated in createContentView; init and the click handler use it after that.
     */
    private lateinit var mBinding: EditPanelBinding
    override fun init() {
        mBinding.topBar.addLeftBackImageButton().setOnClickListener {
            finishActivity(it)
        }
        mBinding.topBar.setBottomDividerAlpha(0)
        // The extra defaults to false when the caller leaves it out; LoginIndexActivity sets it
        // from isOpenVipOnLogin.
        isBuyFlow = intent.getBooleanExtra("isBuy", false)
    }

    fun loginPasswordBtnClick(view: View) {
        when (view) {
            mBinding.submitButton -> {
                // Selected means the password is shown in plain text, and unselected means it is
                // masked.
                mBinding.submitButton.isSelected = !mBinding.submitButton.isSelected
                if (mBinding.submitButton.isSelected) {
                    mBinding.submitButton.setImageResource(R.mipmap.ic_eye_open)
                    mBinding.passwordField.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    mBinding.submitButton.setImageResource(R.mipmap.ic_eye_close)
                    mBinding.passwordField.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                // Keeps the cursor at the end of the text after the transformation is swapped.
                mBinding.passwordField.setSelection(mBinding.passwordField.length())
            }

            mBinding.backButton -> {
                // Runs the validation and, if it passes, the login request.
                verifyPasswordLogin()
            }

            mBinding.titleText -> {
                PrivacyActivity.starter.start(mContext, 0)
            }

            mBinding.hintText -> {
                PrivacyActivity.starter.start(mContext, 1)
            }

            mBinding.container -> {
                // The agreement tick lives in logoImage.isSelected, and verifyPasswordLogin checks
                // it first.
                mBinding.logoImage.isSelected = !mBinding.logoImage.isSelected
                if (mBinding.logoImage.isSelected) {
                    mBinding.logoImage.setImageResource(R.mipmap.ic_circle_submited)
                } else {
                    mBinding.logoImage.setImageResource(R.mipmap.ic_circle_submit)
                }
            }
        }
    }

    private fun finishActivity(view: View) {
        finish()
    }

    private fun verifyPasswordLogin() {
        if (!mBinding.logoImage.isSelected) {
            showErrorTipDelayed(mBinding.topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        // Only an empty field is rejected, so an account made only of spaces passes this check.
        val account = mBinding.inputField.text.toString()
        if (account.isEmpty()) {
            showErrorTipDelayed(mBinding.topBar, "请输入账号")
            return
        }

        val pwd = mBinding.passwordField.text.toString()
        if (pwd.isEmpty()) {
            showErrorTipDelayed(mBinding.topBar, "请输入密码")
            return
        }

        // Both handleLoginResponse and handleLoginError close this dialog.
        showNonCancelableDialog("正在登录")
        loginWithPassword(account, pwd)
    }

    private fun loginWithPassword(account: String, pwd: String) {
        // The password is encoded once, and the same value is both sent and stored on the user.
        val encryptedPwd: String = PasswordUtils.encode(pwd)
        val request = RxHttp.postForm("api/doLoginOnNew")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", account)
        request.add("pwd", encryptedPwd)
        request.add("loginType", "1")
        request.add("appname", getString(R.string.app_name))
        request.add("packageName", App.getInstance().packageName)
        request.asClass(ApiModel::class.java).to(RxLife.toMain<ApiModel>(this)).subscribe(
            { info: ApiModel ->
                handleLoginResponse(encryptedPwd, info)
            },
            { th: Throwable? ->
                this.handleLoginError(th)
            })
    }

    private fun handleLoginResponse(encryptedPwd: String?, info: ApiModel) {
        dismissMessageDialog()
        if (info.code == 200) {
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
            val user = info.obj
            // The user keeps the encoded password, not the typed one.
            user.password = encryptedPwd
            UserSession.getInstance().setUser(user)
            // The VIP check runs after setUser, so it reads the account that just signed in.
            if (this.isBuyFlow) {
                if (!UserSession.getInstance().isVipUser) {
                    VipCenterActivity.start(mContext)
                }
            }
            // LoginIndexActivity starts this screen through otherLoginLauncher, which receives
            // this result.
            setResult(RESULT_OK)
            finish()
        } else {
            // TextUtils.isEmpty also treats a null message as empty, and a failed reply leaves the
            // screen open for another try.
            if (TextUtils.isEmpty(info.msg)) {
                showErrorTipDelayed(mBinding.topBar, "网络异常，请重试！")
            } else {
                showErrorTipDelayed(mBinding.topBar, info.msg)
            }
        }
    }

    private fun handleLoginError(th: Throwable?) {
        // Any request error gets the same generic tip, and the Throwable is not shown.
        dismissMessageDialog()
        showErrorTipDelayed(mBinding.topBar, "登录失败")
    }


    override fun createContentView(): View {
        mBinding = EditPanelBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }
}
