/*
 * Hosts a payment page in a WebView and hands off to an external payment app when the page
 * navigates to an app scheme. The companion builds the launching intent with the order URL and pay
 * type, and resets the shared paying flag. init loads the order URL, and the WebViewClient routes
 * each navigation by payType: app-scheme URLs go to launch methods that set resumePending, and
 * other URLs are reloaded in the WebView. When the user returns after a pause of at least 600 ms,
 * onResume sees resumePending and shows a confirm dialog that sets RESULT_OK and finishes.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable

import androidx.core.content.ContextCompat
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.binding.WebViewBinding
import com.lanreza.lsaie.jniq.entity.WebAppInterface
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import com.lanreza.lsaie.jniq.util.click.singleClick

import java.util.HashMap

@SuppressLint("all")
class H5PayActivity : BaseActivity() {
    companion object {
        /**
         * Held in the companion, so it is shared process-wide rather than per activity instance;
         * createIntent resets it to false before each launch.
         */
        var payLoaded = false

        fun setPayingFlag(value: Boolean) {
            payLoaded = value
        }

        fun isPayingFlag(): Boolean = payLoaded

        /**
         * init reads these extras back under the same keys, and an empty orderUrl makes it finish
         * at once.
         */
        fun createIntent(context: Context?, orderUrl: String, payType: String): Intent {
            setPayingFlag(false)
            return Intent(context, H5PayActivity::class.java).apply {
                putExtra("PayType", payType)
                putExtra("OrderUrl", orderUrl)
            }
        }
    }

    private lateinit var binding: WebViewBinding
    private var referer: String = ""
    /**
     * Kept as "wxpay" when the intent has no PayType; any other value takes the non-wxpay routing
     * branch.
     */
    private var payType: String = "wxpay"
    /**
     * Set only after an external app was started, so the next qualifying onResume shows the
     * confirm dialog once.
     */
    private var resumePending = false
    private var pauseTime: Long = 0
    private lateinit var webAppInterface: WebAppInterface

    override fun isTransparentStatusBar(): Boolean = true

    override fun createContentView(): View {
        binding = WebViewBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun init() {
        val orderUrl = intent.getStringExtra("OrderUrl") ?: ""

        // With no order URL there is nothing to load, so the activity closes before any view
        // setup.
        if (orderUrl.isEmpty()) { finish(); return }
        payType = intent.getStringExtra("PayType") ?: payType

        binding.topBar.setTitle("确认订单").setTextColor(ContextCompat.getColor(mContext, R.color.black))
        val backBtn = binding.topBar.addLeftImageButton(R.drawable.ic_base_back, R.id.topbar_left_back)
        backBtn.setOnClickListener(DebouncedClickListener(backBtn,400, this))

        // An empty referer starts a config fetch; wxpay navigations re-read payReferer each time,
        // so a later fetch result can still be used.
        referer = FuncSwitchUtils.instance.payReferer
        if (TextUtils.isEmpty(referer)) FuncSwitchUtils.fetchSwitchConfig()

        binding.webView.settings.javaScriptEnabled = true
        webAppInterface = WebAppInterface(mContext)
        // Page script reaches webAppInterface as AndroidJs; onPause and showConfirmDialog hide the
        // loading dialog of this same instance.
        binding.webView.addJavascriptInterface(webAppInterface, "AndroidJs")
        binding.webView.settings.defaultTextEncodingName = "UTF-8"
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    dismissMessageDialog()
                }
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error cancels the load instead of proceeding.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Every branch returns true, so the WebView never loads a URL by itself; each
                // wxpay http(s) page is reloaded with a Referer header taken from payReferer or a
                // fixed fallback.
                if (payType == "wxpay") {
                    if (url.startsWith("weixin://")) {
                        launchWeChatIntent(url)
                    } else {
                        referer = FuncSwitchUtils.instance.payReferer
                        if (referer.isEmpty()) referer = "https://www.referer.example/"
                        val headers = HashMap<String, String>()
                        headers["Referer"] = referer
                        binding.webView.loadUrl(url, headers)
                    }
                } else {
                    // URLs with neither an app scheme nor an http prefix are dropped here.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        launchAlipayIntent(url)
                        return true
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        binding.webView.loadUrl(url)
                        return true
                    }
                }
                return true
            }
        }

        showMessageDialog()
        println("orderUrl=$orderUrl")
        binding.webView.loadUrl(orderUrl)
    }

    private fun launchWeChatIntent(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
            mContext.startActivity(intent)
            // Set only if startActivity succeeds; when no app handles the scheme, the tip is shown
            // instead and no confirm dialog follows.
            resumePending = true
        } catch (e: Exception) {
            e.printStackTrace()
            showSuccessTipDelayed(binding.topBar, "请先安装微信，再发起支付")
        }
    }

    private fun launchAlipayIntent(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
            mContext.startActivity(intent)
            resumePending = true
            // On this path RESULT_OK is set as soon as the payment app opens, before any confirm
            // dialog.
            setResult(RESULT_OK)
        } catch (e: Exception) {
            e.printStackTrace()
            showSuccessTipDelayed(binding.topBar, "请先安装支付宝，再发起支付")
        }
    }

    override fun onDestroy() {
        // Refreshes the config on exit so a later payment can read a current payReferer.
        FuncSwitchUtils.fetchSwitchConfig()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
        // Recorded so onResume can measure how long the activity was away.
        pauseTime = System.currentTimeMillis()
        webAppInterface.hideLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        println("onResume")
        // Ignore resumes that follow only a very short pause
        if (System.currentTimeMillis() - pauseTime < 600) return
        if (resumePending) {
            resumePending = false
            showConfirmDialog()
        }
    }

    private class DebouncedClickListener(
        private val clickView: View,
        private val interval: Long,
        private val activity: H5PayActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            // Finishes only when more than interval ms have passed since the last recorded click
            // on this view: with 400, a second tap 300 ms after the first is ignored. Checkable
            // views skip the check.
            if (now - ViewClickUtils.getLastClickTime(clickView) > interval || clickView is Checkable) {
                ViewClickUtils.setLastClickTime(clickView, now)
                activity.finish()
            }
        }
    }

    private fun showConfirmDialog() {
        webAppInterface.hideLoadingDialog()
        val dialog = Dialog(mContext, R.style.dialog)
        // Back and outside touches cannot close it, so only the two buttons dismiss it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_confirm)

        // Both buttons share this listener: each dismisses the dialog, sets RESULT_OK and
        // finishes.
        val listener = View.OnClickListener {
            dialog.dismiss()
            setResult(RESULT_OK)
            finish()
        }
        dialog.findViewById<View>(R.id.confirm_btn)!!.singleClick(listener)
        dialog.findViewById<View>(R.id.cancel_btn)!!.singleClick(listener)

        dialog.show()
    }
}
