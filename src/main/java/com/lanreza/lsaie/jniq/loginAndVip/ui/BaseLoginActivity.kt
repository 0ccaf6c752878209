/*
 * Signs the user in through WeChat or a Huawei account and turns either identity into a server
 * account for a login screen subclass. A WeChat click gets an authorization code from the SDK,
 * swaps it for a token, fetches the profile, then calls registerUser. A Huawei click tries a
 * silent sign-in and falls back to the sign-in page, then calls loginWithHuaweiAccount, which also
 * ends in registerUser. registerUser treats code 1 as "already registered" and retries through
 * doLogin. A 200 reply stores the user in UserSession and finishes with RESULT_OK. initViews must
 * run first, because it registers both launchers and reads the "isBuy" extra.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.loginAndVip.model.ApiModel
import com.lanreza.lsaie.jniq.loginAndVip.model.User
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatLoginModel
import com.lanreza.lsaie.jniq.loginAndVip.wechatpay.WechatUserInfo
import com.lanreza.lsaie.jniq.manager.AppSettings
import com.lanreza.lsaie.jniq.manager.PasswordUtils
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.manager.WeChatLogin
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

/**
 * 登录
 */
abstract class BaseLoginActivity : BaseActivity() {
    /**
     * Assigned in initViews and launched by subclasses. When the started screen returns RESULT_OK,
     * this activity also returns RESULT_OK and finishes.
     */
    protected lateinit var otherLoginLauncher: ActivityResultLauncher<Intent>  //其他登录方式的启动器

    /**
     * Used only when silent Huawei sign-in fails with ApiException; calling onHuaweiLoginClick
     * before initViews hits an uninitialized lateinit here.
     */
    private lateinit var mHuaweiLogin: ActivityResultLauncher<Intent>  //华为登录的启动器

    /**
     * Taken from the "isBuy" extra in initViews. After a successful login, true opens
     * VipCenterActivity for a non-VIP user before this screen finishes.
     */
    private var openVipOnLogin: Boolean = false //是否开通VIP
    protected fun isOpenVipOnLogin(): Boolean = openVipOnLogin

    /**
     * Runs on server code 200 before the toast and before the new user is put into UserSession.
     */
    protected abstract fun onLoginSucceeded()  //登录成功

    /**
     * Anchor for every error tip in this class; initViews adds its back button.
     */
    protected abstract val topBar: QMUITopBarLayout

    /**
     * Reached only from registerUser when registration returns code 1. The loading dialog opened
     * earlier stays up until this response arrives.
     */
    private fun doLogin(username: String, password: String, loginType: String) {
        // The same encoded value is sent as pwd and stored on the User, so the session keeps what
        // the server received.
        val passwordMD5 = PasswordUtils.encode(password)
        val postString = RxHttp.postForm("api/doLoginOnNew")
                .add("appid", "YOUR_APP_ID")
                .add("username", username)
                .add("pwd", passwordMD5)
                .add("loginType", loginType)
                .add("appname", getString(R.string.app_name))
                .add("packageName", App.getInstance().packageName)
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle.
        postString.asClass(ApiModel::class.java)
                .to(RxLife.toMain(this@BaseLoginActivity))
                .subscribe(Consumer<ApiModel> { apiModel: ApiModel ->
                    dismissMessageDialog()
                    // Only 200 succeeds here. Code 1 gets no retry in this method, unlike in
                    // registerUser.
                    if (apiModel.getCode() == 200) { //成功
                        onLoginSucceeded()
                        Toast.makeText(this@BaseLoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val user: User = apiModel.getObj()
                        user.setPassword(passwordMD5)
                        UserSession.getInstance().user = user
                        if (openVipOnLogin) {
                            if (!UserSession.getInstance().isVipUser) {
                                VipCenterActivity.start(mContext)
                            }
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else { //失败
                        // A null or empty server message falls back to a generic network text.
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTipDelayed(topBar, "网络异常，请重试！")
                        } else {
                            showErrorTipDelayed(topBar, apiModel.getMsg())
                        }
                    }
                }, Consumer<Throwable> { throwable: Throwable? ->
                    dismissMessageDialog()
                    // Covers transport and parse errors, which never reach the code check.
                    showErrorTipDelayed(topBar, "登录失败")
                })
    }

    /**
     * 初始化
     */
    protected fun initViews() {
        topBar.addLeftBackImageButton().setOnClickListener { view: View? ->
            finish()
        }
        topBar.setBottomDividerAlpha(0)
        // A missing extra keeps the current value, false by default.
        openVipOnLogin = intent.getBooleanExtra("isBuy", openVipOnLogin)

        val huaweiLoginInstallLayout: View? = findViewById(R.id.llPleaseInstallHuaweiMobileServices)
        huaweiLoginInstallLayout?.visibility = View.GONE

        // registerForActivityResult must be called before the activity reaches STARTED, so
        // initViews belongs in early setup such as onCreate.
        mHuaweiLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.data == null) {
                return@registerForActivityResult
            }
            val authAccountTask: com.huawei.hmf.tasks.Task<AuthAccount> =
                AccountAuthManager.parseAuthResultFromIntent(result.data)
            if (authAccountTask.isSuccessful) {
                val authAccount: AuthAccount = authAccountTask.result
                loginWithHuaweiAccount(authAccount)
            } else {
                // The status code is turned into text by AppSettings.getMessage and shown on a
                // second line after the fixed prefix.
                val exception = authAccountTask.exception as ApiException
                val statusCode = exception.statusCode
                showErrorTipDelayed(
                    topBar,
                    "华为账号登录失败\n" + AppSettings.getMessage(statusCode)
                )
            }
        }


        val otherLoginInstallLayout: View? = findViewById(R.id.llPleaseInstallOtherTypeOfLogin)
        otherLoginInstallLayout?.visibility = View.GONE

        otherLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }

        val viewCloseActivityLogin: QMUIAlphaImageButton? = findViewById(R.id.viewCloseActivityLogin)
        viewCloseActivityLogin?.visibility = View.GONE

        val imageIconLogin: ImageView? = findViewById(R.id.imageIconLogin)
        imageIconLogin?.visibility = View.GONE

    }

    /**
     * 点击微信登录
     */
    protected fun onWechatLoginClick() {
        // The consent checkbox is the selected state of icon_image.
        val checkLogin: ImageView? = findViewById(R.id.icon_image)

        // A missing view gives null, and null != true, so it counts as not agreed.
        if (checkLogin?.isSelected != true) {
            showErrorTipDelayed(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }

        // Initialized on every click, before getInstance is used.
        WeChatLogin.init(this, "YOUR_WECHAT_APP_ID")
        WeChatLogin.getInstance()
                .login(object : WeChatLogin.WeChatLoginCallback {
                    override fun onError() {
                        showErrorTipDelayed(topBar, "登录失败")
                    }

                    override fun onCancel() {
                        showErrorTipDelayed(topBar, "用户取消")
                    }

                    // Only the authorization code arrives here; the token exchange follows in
                    // loginWithWechatCode.
                    override fun onSuccess(code: String) {
                        loginWithWechatCode(code)
                    }
                })
    }

    /**
     * 点击华为登录
     */
    protected fun onHuaweiLoginClick() {
        val checkLogin: ImageView? = findViewById(R.id.icon_image)

        if (checkLogin?.isSelected != true) {
            showErrorTipDelayed(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }

        // Default request parameters, with no extra scopes added here.
        val authParams: AccountAuthParams = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams()
        val authService: AccountAuthService = AccountAuthManager.getService(this, authParams)

        // Tries to sign in without showing any UI.
        val huaweiLoginTask: com.huawei.hmf.tasks.Task<AuthAccount> = authService.silentSignIn()
        huaweiLoginTask.addOnSuccessListener(com.huawei.hmf.tasks.OnSuccessListener<AuthAccount> { authAccount: AuthAccount ->
            // 静默登录成功
            loginWithHuaweiAccount(authAccount)
        })
        // Only an ApiException opens the sign-in page; its result is handled by the mHuaweiLogin
        // callback, which also ends in loginWithHuaweiAccount.
        huaweiLoginTask.addOnFailureListener { exception: Exception ->
            if (exception is ApiException) {
                // 静默登录失败，拉起登录页面
                val signIn: Intent = authService.signInIntent
                signIn.putExtra("intent.extra.isfullscreen", true)
                mHuaweiLogin.launch(signIn)
            } else {
                showErrorTipDelayed(topBar, "华为账号登录失败")
            }
        }
    }

    /**
     * 通过微信返回的Code登录
     */
    private fun loginWithWechatCode(code: String) {
        // This dialog stays open across the token, profile, register and possibly login requests;
        // each failure branch along the chain dismisses it.
        showNonCancelableDialog("正在登录")
        // Swaps the one-time code for an access token and openid.
        val url = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code
        )
        val postStringGetToken = RxHttp.get(url)
        postStringGetToken.asClass(WechatLoginModel::class.java)
                .to(RxLife.toMain(this@BaseLoginActivity))
                .subscribe(Consumer<WechatLoginModel> { wechatLoginModel: WechatLoginModel ->
                    val openId: String = wechatLoginModel.openid
                    val accessToken: String = wechatLoginModel.access_token
                    // The dialog is left open because the chain continues.
                    fetchWechatUserInfo(openId, accessToken)
                }, Consumer<Throwable> { throwable: Throwable? ->
                    dismissMessageDialog()
                    showErrorTipDelayed(topBar, "登录失败，请重试")
                })
    }

    /**
     * 用openid和access_token获取微信用户信息
     */
    private fun fetchWechatUserInfo(openId: String, accessToken: String) {
        val url = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            accessToken, openId
        )


        val postStringGetUserInfo = RxHttp.get(url)
        postStringGetUserInfo.asClass(WechatUserInfo::class.java)
                .to(RxLife.toMain(this@BaseLoginActivity))
                .subscribe(Consumer<WechatUserInfo> { weChatUserInfo: WechatUserInfo ->
                    if (weChatUserInfo.errcode == null || weChatUserInfo.errcode.length == 0) {
                        val nickName: String = weChatUserInfo.nickname
                        val username: String = weChatUserInfo.openid
                        val password: String = weChatUserInfo.openid
                        // The openid serves as both username and password with loginType "2". For
                        // openid "abc", the server gets username "abc" and pwd
                        // PasswordUtils.encode("abc").
                        registerUser(nickName, username, password, "2")
                    } else {
                        dismissMessageDialog()
                        showErrorTipDelayed(topBar, "登录失败，请重试")
                    }
                }, Consumer<Throwable> { throwable: Throwable? ->
                    dismissMessageDialog()
                    showErrorTipDelayed(topBar, "登录失败，请重试")
                })
    }

    /**
     * 华为账号登录
     */
    private fun loginWithHuaweiAccount(authAccount: AuthAccount) {
        // Opened here because the Huawei route goes straight to registration, with no earlier
        // request that shows a dialog.
        showNonCancelableDialog("正在登录")
        val nickName: String = authAccount.getDisplayName()
        val username: String = authAccount.getOpenId()
        val password: String = authAccount.getOpenId()
        // Huawei uses loginType "4", with the openId as both username and password.
        registerUser(nickName, username, password, "4")
    }

    /**
     * Both third-party routes end here. Code 200 completes the login, code 1 retries through
     * doLogin, and any other code shows the server message.
     */
    protected fun registerUser(nickName: String, username: String, password: String, loginType: String) {
        val passwordMD5 = PasswordUtils.encode(password)
        val postStringSignIn = RxHttp.postForm("api/doRegisterOnNew")
                .add("appid", "YOUR_APP_ID")
                .add("username", username)
                .add("pwd", passwordMD5)
                .add("loginType", loginType)
                .add("nickName", nickName)
                .add("appname", getString(R.string.app_name))
                .add("packageName", App.getInstance().packageName)
        postStringSignIn.asClass(ApiModel::class.java)
                .to(RxLife.toMain(this@BaseLoginActivity))
                .subscribe(Consumer<ApiModel> { apiModel: ApiModel ->
                    if (apiModel.getCode() == 200) {
                        // Dismissed before onLoginSucceeded, so a subclass acting there finds no
                        // dialog still open.
                        dismissMessageDialog()
                        onLoginSucceeded()
                        Toast.makeText(this@BaseLoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val user: User = apiModel.getObj()
                        user.setPassword(passwordMD5)
                        UserSession.getInstance().user = user
                        if (openVipOnLogin) {
                            if (!UserSession.getInstance().isVipUser) {
                                VipCenterActivity.start(mContext)
                            }
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else if (apiModel.getCode() == 1) {  //注册返回1时改用登录接口
                        // Passes the raw password, not passwordMD5, because doLogin encodes it
                        // itself; passing the encoded value would encode it twice.
                        doLogin(username, password, loginType)
                    } else {
                        dismissMessageDialog()
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTipDelayed(topBar, "网络异常，请重试！")
                        } else {
                            showErrorTipDelayed(topBar, apiModel.getMsg())
                        }
                    }
                }, Consumer<Throwable> { throwable: Throwable? ->
                    dismissMessageDialog()
                    // Network or parse failure of the register call; no login retry happens on
                    // this path.
                    showErrorTipDelayed(topBar, "网络异常，请重试！")
                })
    }
}
