/*
 * Shows one of three documents in a WebView, chosen by the type extra. Type 0 is the privacy
 * policy fetched from the server, 2 is the bundled purchase notice, and any other value is the
 * bundled user agreement. For the policy, loadPolicy posts the app id and channel. A code of 200
 * loads the returned page path on the API base URL, while any other code or an error loads the
 * bundled privacy asset and sets loadFailed. After each page load, onPageFinished decides whether
 * injectPageContent runs, which calls page JavaScript to fill in company, app name, VIP features
 * and optional notice and contact lines.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.ad.AdSdkHelper
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.binding.ProgressWebViewBinding
import com.lanreza.lsaie.jniq.manager.ApiConfig
import com.lanreza.lsaie.jniq.loginAndVip.model.ChannelIdConfig
import com.lanreza.lsaie.jniq.loginAndVip.model.PolicyInfoModel
import io.reactivex.rxjava3.functions.Consumer
import org.jetbrains.anko.startActivity
import com.lanreza.lsaie.jniq.R
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {

    private lateinit var binding: ProgressWebViewBinding

    /**
     * 页面类型：0=隐私政策, 2=购买须知, 其他=用户协议
     */
    private var pageType = 0

    /**
     * 是否加载本地降级页面
     */
    private var loadFailed = false


    /**
     * This concrete subclass is passed to asParser so the policy response is parsed as
     * PolicyInfoModel.
     */
    private class PolicyParser : SimpleParser<PolicyInfoModel>()

    /**
     * 返回点击
     */
    private fun onBackClick(activity: PrivacyActivity, view: View) {
        activity.finish()
    }

    private fun onPolicyLoaded(activity: PrivacyActivity, policyInfo: PolicyInfoModel) {
        activity.dismissMessageDialog()
        println("onNext: $policyInfo")
        // Only code 200 counts as success; the returned pageUrl is appended to ApiConfig.baseUrl.
        if (policyInfo.code == 200) {
            activity.binding.webView.loadUrl(ApiConfig.baseUrl + policyInfo.obj.pageUrl)
        } else {
            // loadFailed is set before the fallback load starts, so onPageFinished already sees it
            // when that page finishes.
            activity.loadFailed = true
            activity.binding.webView.loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

    private fun onPolicyError(activity: PrivacyActivity, e: Throwable) {
        activity.dismissMessageDialog()
        activity.loadFailed = true
        e.printStackTrace()
        println("onError: $Unit")
        activity.binding.webView.loadUrl("file:///android_asset/privacy_policy.html")
    }

    /**
     * Examples: type 0 with a code of 200 gets no injection, because the server page is used as
     * is; type 0 after an error or another code gets injection into the fallback asset; types 2
     * and others get injection after every finished load.
     */
    private fun onPageFinished(activity: PrivacyActivity) {
        if (activity.pageType == 0) {
            if (activity.loadFailed) {
                activity.injectPageContent()
            }
        } else {
            activity.injectPageContent()
        }
    }

    private fun onCompanyScriptResult(value: String) {

    }


    private fun onVipScriptResult(value: String) {

    }


    private fun onNoticeScriptResult(value: String) {

    }

    private fun onQqScriptResult(value: String) {

    }

    private fun onAppNameScriptResult(value: String){

    }

    /**
     * 加载隐私政策页面：调用API获取URL
     */
    private fun loadPolicy() {
        showMessageDialog("加载中...")
        // The package name is sent as the umengid field.
        val appId = "com.lanreza.lsaie.jniq"
        val channelId = ChannelIdConfig.getValue()
        val request = RxHttp.postForm("api/getPolicyInfo")
        request.add("umengid", appId)
        request.add("channelId", channelId)
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle, so both handlers can touch the WebView.
        request.asParser(PolicyParser()).to(RxLife.toMain(this)).subscribe(
            Consumer<PolicyInfoModel> { policyInfo -> onPolicyLoaded(this, policyInfo) },
            Consumer<Throwable> { e -> onPolicyError(this, e) })
    }

    /**
     * 向页面注入内容：公司名、应用名、VIP说明等
     */
    private fun injectPageContent() {
        // Each script calls a function the loaded page must define; the company and app names come
        // from string resources.
        binding.webView.evaluateJavascript("setCompany('${getString(R.string.company_name)}')") {
            onCompanyScriptResult(it)
        }
        binding.webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')") {
            onAppNameScriptResult(it)
        }
        binding.webView.evaluateJavascript("setVipContent('链接提取、视频裁剪、视频变速、格式转换、视频压缩、去水印、无广告打扰')") {
            onVipScriptResult(it)
        }

        // The personalised-ad notice is only added when AdSdkHelper.isNoticeOpen() is true.
        if (AdSdkHelper.isNoticeOpen()) {
            binding.webView.evaluateJavascript("setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')") {
                onNoticeScriptResult(it)
            }
        }

        val channelConfig = getString(R.string.channel)
        // The contact line is added only when the channel string resource equals this one value.
        if ("xiaomi" == channelConfig) {
            binding.webView.evaluateJavascript("setQQ('或者添加QQ：123456789与我们取得联系。')") {
                onQqScriptResult(it)
            }
        }
    }

    override fun createContentView(): View {
        binding = ProgressWebViewBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun init() {
        binding.topBar.addLeftBackImageButton().setOnClickListener { onBackClick(this, it) }
        // A missing type extra defaults to 0, which is the privacy policy.
        pageType = intent.getIntExtra("type", 0)

        // 设置 WebView 编码
        binding.webView.settings.defaultTextEncodingName = "UTF-8"
        // The listener is registered before any load starts, so the finish of the first page is
        // caught.
        binding.webView.setOnPageFinishedListener {
            onPageFinished(this)
        }

        when (pageType) {
            0 -> {
                binding.topBar.setTitle("隐私政策")
                loadPolicy()
            }

            2 -> {
                binding.topBar.setTitle("购买须知")
                binding.webView.loadUrl("file:///android_asset/vip.html")
            }

            else -> {
                binding.topBar.setTitle("用户协议")
                binding.webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    companion object starter {
        /**
         * @param context 上下文对象，为空时不跳转
         */
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context returns without starting anything.
            if (context == null) return
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }
}
