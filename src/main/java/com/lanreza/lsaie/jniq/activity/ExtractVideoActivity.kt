/*
 * Lets a logged-in user paste a share link, pick a video platform tab and extract that link's
 * video or image set. Tapping extract takes the last URL span in the input into linkUrl and shows
 * a CountdownDialog. The dialog's callback posts an extraction log to the server, and a 200 reply
 * leads through onAdClosed to extractFromPlatform. There, VideoExtractor is given linkUrl with a
 * type derived from platformIndex. Its callbacks count the use and open the matching preview
 * screen. linkUrl and platformIndex are shared state between the click handlers and the extraction
 * path.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.adapter.TextTabAdapter
import com.lanreza.lsaie.jniq.base.VideoExtractor
import com.lanreza.lsaie.jniq.binding.ChatInputBinding
import com.lanreza.lsaie.jniq.dialog.CountdownDialog
import com.lanreza.lsaie.jniq.entity.ResultModel
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginIndexActivity
import com.lanreza.lsaie.jniq.util.DeviceInfo
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class ExtractVideoActivity : BaseAdActivity(), VideoExtractor.OnDownloadListener, VideoExtractor.OnImageListListener {
    private lateinit var binding: ChatInputBinding
    private lateinit var presenter: VideoExtractor
    private var platformIndex = 0
    private var linkUrl = ""

    /**
     * Users who are not logged in are sent to the login screen, and the extraction screen is not
     * opened for them.
     */
    companion object LAUNCHER {
        fun launch(context: Context) {
            if(!UserSession.getInstance().isLoggedIn()) {
                LoginIndexActivity.startLoginIndex(context, false)
            } else {
                context.startActivity<ExtractVideoActivity>()
            }
        }
    }

    override fun createContentView(): View {
        binding = ChatInputBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // linkUrl is set only by the extract button handler, so it stays empty until a link has
        // been parsed.
        if (linkUrl.isEmpty()) {
            showSuccessTipDelayed(binding.topBar, "未获取到有效提取链接")
        } else {
            // Posting to the top bar runs the extraction on a later main-thread pass instead of
            // inside the current callback.
            binding.topBar.post { extractFromPlatform() }
        }
    }

    /**
     * Starts an extraction of linkUrl for the selected platform tab.
     */
    private fun extractFromPlatform() {
        // The tab position becomes the platform type unchanged except for tab 1: tab 0 gives type
        // 0, tab 1 gives 5, tab 2 gives 2 and tab 3 gives 3.
        when (platformIndex) {
            // the second tab is requested with platform type 5
            1 -> presenter.extractVideo(linkUrl, 5)
            else -> presenter.extractVideo(linkUrl, platformIndex)
        }
    }

    /**
     * Both result callbacks count usage under the same key, whether a video file or an image list
     * comes back.
     */
    override fun onDownloaded(savePath: String, url: String) {
        FuncSwitchUtils.countFuncUse("funcExtractVideo")
        ExtractPreviewSaveVideoActivity.start(mContext, savePath)
    }

    override fun onImageListLoaded(imageUrls: ArrayList<String>) {
        FuncSwitchUtils.countFuncUse("funcExtractVideo")
        ExtractPreviewSaveImageActivity.ActivityLauncher.start(mContext, imageUrls)
    }

    override fun init() {
        binding.topBar.setTitle("提取视频")
        val back = binding.topBar.addLeftBackImageButton()
        back.singleClick { finish() }
        setupPlatformList()
        val paste = binding.pasteButton
        paste.singleClick {
            val text = App.getInstance().clipboardText
            if (text.isNullOrEmpty()) {
                showErrorTipDelayed(binding.topBar, "剪切板无可粘贴内容")
            } else {
                // On a successful paste the prompt and paste button are hidden and the input is
                // shown in their place.
                binding.input.setText(text)
                binding.input.visibility = View.VISIBLE
                binding.pasteButton.visibility = View.GONE
                binding.titleText.visibility = View.GONE
            }
        }
        binding.input.setLinkTextColor(Color.parseColor("#5AC688"))
        // presenter is lateinit and is created only here, so onResume and onStop depend on init
        // having already run.
        presenter = VideoExtractor(baseActivity)
        presenter.setDownloadListener(this)
        presenter.setImageListListener(this)
        val doExtract = binding.extractButton
        doExtract.singleClick {
            val link = binding.input.text.toString()
            if (link.isEmpty()) {
                showErrorTipDelayed(binding.topBar, "请先输入视频链接")
            } else {
                binding.input.setText(link)
                binding.input.setSelection(link.length)
                // Only the last URL span is used, so if two links are pasted the later one is
                // extracted.
                val urls = binding.input.urls
                if (urls == null || urls.isEmpty()) {
                    showErrorTipDelayed(binding.topBar, "未解析到视频链接")
                } else {
                    val urlSpan = urls[urls.size - 1]
                    linkUrl = urlSpan.url
                    // The log request, and any extraction after it, run only inside the callback
                    // given to CountdownDialog, not at click time.
                    val dialog = CountdownDialog(mContext) {
                        showNonCancelableDialog()
                        val param = RxHttp.postForm("api/extractLog/saveUserExtractLog")
                        param.add("userId", UserSession.getInstance().userId)
                        // A login type of "1" sends the account username; every other login type
                        // sends the nickname.
                        if ("1" == UserSession.getInstance().user.loginType) {
                            param.add("username", UserSession.getInstance().user.username)
                        } else {
                            param.add("username", UserSession.getInstance().user.nickName)
                        }
                        DeviceInfo.apply {
                            param.add("phoneModel", getModel())
                            param.add("phoneType", getManufacturer())
                            param.add("phoneSystemVersion", getSystemVersion())
                        }
                        param.add("link", linkUrl)
                        // RxLife.toMain delivers the reply on the main thread, tied to this
                        // activity's lifecycle.
                        param.asClass(ResultModel::class.java).to(RxLife.toMain(this))
                            .subscribe({ response: ResultModel? ->
                                dismissMessageDialog()
                                // Only a 200 code continues into onAdClosed, which starts the
                                // extraction; any other code or a thrown error only shows a
                                // failure tip.
                                if (response!!.code == 200) {
                                    onAdClosed()
                                }else {
                                    showSuccessTipDelayed(binding.topBar, "提取失败，请稍后再试或联系客服！")
                                }
                            }) { throwable: Throwable? ->
                                dismissMessageDialog()
                                showSuccessTipDelayed(binding.topBar, "提取失败，请稍后再试或联系客服！！！")
                            }
                    }
                    dialog.show()
                }
            }
        }
        binding.tipText.post { showInstructions() }
    }

    /**
     * Volume is muted while the screen is in front and restored in onStop.
     */
    override fun onResume() {
        presenter.muteVolume()
        super.onResume()
    }

    override fun onStop() {
        presenter.restoreVolume()
        super.onStop()
    }

    /** Runs [block] on click, ignoring repeated clicks within 400 ms unless the view is checkable. */
    private inline fun <T : View> T.singleClick(crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The timestamp is updated only when a click is accepted. For example, clicks at 0,
            // 300 and 500 ms run, are ignored and run again, because 300 is not over 400 but 500
            // is.
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(this) > 400L || this is Checkable) {
                ViewClickUtils.setLastClickTime(this, currentTimeMillis)
                block(this)
            }
        }
    }

    private fun setupPlatformList() {
        // The order of this list sets platformIndex, so reordering it changes the type sent for
        // each tab.
        val platformItems = listOf("抖音", "哔哩哔哩", "小红书", "快手")
        val platformAdapter = TextTabAdapter()
        binding.list.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        binding.list.adapter = platformAdapter
        platformAdapter.setList(platformItems)
        // platformIndex changes only when setSelectedPosition returns true, so it follows the
        // adapter's selection.
        platformAdapter.setOnItemClickListener { _, _, position ->
            if (platformAdapter.setSelectedPosition(position)) platformIndex = position
        }
    }

    private fun showInstructions() {
        val content =
            SpannableStringBuilder("1.打开视频平台。选择需要提取视频，找到“分享按钮”并点击“分享按钮”（有一些平台是纯图标）\n\n2.复制视频链接。找到分享面板里面的“复制链接”，点击“复制链接”进行复制分享链接。\n\n3.粘贴视频链接。打开app，选择首页“提取视频”或“直接输入复制链接”，进入提取视频界面。\n\n4.提取视频。视频提取成功后可以进行在线预览或者保存视频。")
        // The four spans colour fixed character ranges of the text above; for example, 2 to 9
        // covers seven characters. Any edit to the text shifts these offsets, so they must be
        // updated with it.
        content.setSpan(ForegroundColorSpan(Color.parseColor("#EB6666")), 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.parseColor("#EB6666")), 50, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.parseColor("#EB6666")), 94, 101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.parseColor("#EB6666")), 142, 147, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tipText.text = content
    }
}
