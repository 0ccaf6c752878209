/*
 * Shows a list of extracted image URLs as a horizontal, paging strip, and lets the user open,
 * save, or pull text from the image that is fully on screen. Each of the three buttons stores an
 * action code in actionMode and starts an ad or switch check in the base class. When onAdClosed
 * fires, processCurrentItem reads that code and routes either to onSave or to text extraction.
 * Images are downloaded through Glide into SaveImageTarget, which writes a JPEG and caches its
 * path per URL in savePaths. It then opens the file, shows a tip, or hands the file to
 * ExtractText, which reports back through onExtractStart and onResult.
 */
package com.lanreza.lsaie.jniq.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.adapter.UrlImageAdapter
import com.lanreza.lsaie.jniq.base.BasePaySaveActivity
import com.lanreza.lsaie.jniq.base.ExtractText
import com.lanreza.lsaie.jniq.binding.SavePageBinding
import com.lanreza.lsaie.jniq.loginAndVip.ui.BasePayActivity
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginIndexActivity
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.util.BitmapUtils
import com.lanreza.lsaie.jniq.util.FileOpenUtil
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import org.jetbrains.anko.startActivity
import java.io.File

class ExtractPreviewSaveImageActivity : BasePaySaveActivity(), ExtractText.ExtractListener {

    companion object ActivityLauncher {
        fun start(context: Context, url: ArrayList<String>) {
            // Guests go to the login page and the URL list is not passed on, so the caller has to
            // start this screen again after login.
            if (UserSession.getInstance().isLoggedIn) {
                context.startActivity<ExtractPreviewSaveImageActivity>("url" to url)
            } else {
                // 未登录时先进入登录页
                LoginIndexActivity.startLoginIndex(context, false)
            }
        }
    }
    private lateinit var mBinding: SavePageBinding
    private lateinit var mAdapter: UrlImageAdapter
    private lateinit var mExtractText: ExtractText
    /**
     * Holds the adapter position of the image being handled; text extraction resets it to -1
     * afterwards, but onSave leaves it at the last position.
     */
    private var selectedIndex = -1

    private val imageUrls = ArrayList<String>()
    /**
     * Maps each image URL to the local JPEG written for it, so a second open, save or extract of
     * the same image can reuse the file instead of downloading again.
     */
    private val savePaths = HashMap<String, String>()

    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Path of the most recently saved or reused JPEG; onExtractStart reads it, so it must be set
     * before ExtractText.extract runs.
     */
    private var savedPath: String = ""
    /**
     * -1 means no button has been pressed yet; 1 opens, 2 saves, 3 extracts text. onAdClosed
     * ignores ad closes while it is -1.
     */
    private var actionMode = -1

    /**
     * The permission prompt comes before the download. The progress dialog shown on grant is
     * dismissed by SaveImageTarget on both success and failure. fromExtract decides whether the
     * saved file goes on to text extraction.
     */
    private fun saveImageWithPermission(url: String, fromExtract: Boolean = false) {
        PermissionHelper.requestPermissions(
            this,
            "用于保存图片到手机本地,以及进行图片的分享",
            object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    showNonCancelableDialog("正在保存图片")
                    Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .into(SaveImageTarget(this@ExtractPreviewSaveImageActivity, url, fromExtract))
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private class OpenModeClickListener(
        private val target: View,
        private val delayMillis: Long,
        private val activity: ExtractPreviewSaveImageActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // With a last click at 1000 ms, a click at 1300 ms (300 ≤ 400) is ignored and one at
            // 1500 ms (500 > 400) runs. Checkable views skip the delay check.
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, currentTimeMillis)
                // Set before runSelectedAction so that processCurrentItem knows, once the ad
                // closes, to open the file rather than only save it.
                activity.actionMode = 1
                activity.runSelectedAction()
            }
        }
    }

    private class SaveModeClickListener(
        private val target: View,
        private val delayMillis: Long,
        private val activity: ExtractPreviewSaveImageActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, currentTimeMillis)
                // Mode 2 takes the same route through onSave as mode 1, but ends with a tip
                // instead of opening the file.
                activity.actionMode = 2
                activity.runSelectedAction()
            }
        }
    }

    private class ExtractTextClickListener(
        private val target: View,
        private val delayMillis: Long,
        private val activity: ExtractPreviewSaveImageActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, currentTimeMillis)
                activity.actionMode = 3
                // Mode 3 goes through the switch check for the text feature, not through the ad
                // tracking used by modes 1 and 2.
                activity.startFunction("funcExtractTxt")
            }
        }
    }

    private fun runSelectedAction() = startAdTracking()

    private fun startFunction(function: String) = checkAdSwitch(function)

    private fun bindClickListeners() {
        mBinding.footerText.setOnClickListener(
            OpenModeClickListener(mBinding.footerText, 400L, this)
        )
        mBinding.subtitleText.setOnClickListener(
            SaveModeClickListener(mBinding.subtitleText, 400L, this)
        )
        mBinding.titleText.setOnClickListener(
            ExtractTextClickListener(mBinding.titleText, 400L, this)
        )
    }

    override fun getPayContentView(): View {
        return mBinding.topBar
    }

    override fun initViews() {

        val urls = intent.getStringArrayListExtra("url")
        // Without URLs there is nothing to page through, so the screen closes before any view
        // setup.
        if (urls.isNullOrEmpty()) {
            finish()
            return
        }
        imageUrls.clear()
        imageUrls.addAll(urls)
        mBinding.topBar.setTitle("提取结果")
        mBinding.topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }

        mAdapter = UrlImageAdapter()
        mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mBinding.recyclerView.layoutManager = mLayoutManager
        mBinding.recyclerView.adapter = mAdapter
        val snapHelper: SnapHelper = PagerSnapHelper()
        // PagerSnapHelper settles on one full page per swipe, which is why
        // findFirstCompletelyVisibleItemPosition is used later to pick the current image.
        snapHelper.attachToRecyclerView(mBinding.recyclerView)
        mAdapter.setList(imageUrls)
        bindClickListeners()

        bindViews(mBinding.vipView, mBinding.payView)
        if (!checkVip(false)) {
            initVip(0)
        }

        mExtractText = ExtractText(baseActivity, mBinding.topBar)
        mExtractText.setListener(this)

    }

    override fun createContentView(): View {

        // initViews and every click path read mBinding, so this inflation must happen before them.
        mBinding = SavePageBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (actionMode == -1) {
            return
        }
        // Handling is posted to the top bar's message queue rather than run inline inside the ad
        // callback.
        mBinding.topBar.post { processCurrentItem() }
    }

    // 按当前操作类型处理列表中当前可见的图片
    private fun processCurrentItem() {
        val mode = actionMode
        if (mode != 1 && mode != 2) {
            if (mode == 3) {
                // Returns -1 when no item is fully visible, for example mid-swipe, and the range
                // check below then does nothing. With three URLs and the second page settled, it
                // gives 1.
                selectedIndex = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                if (selectedIndex in 0 until mAdapter.itemCount) {
                    val url = mAdapter.getItem(selectedIndex)
                    // With no cached file, the image is downloaded first, and SaveImageTarget
                    // calls extract itself because fromExtract is true.
                    if (savePaths[url].isNullOrEmpty()) {
                        saveImageWithPermission(url, true)
                    } else {
                        // The cached path is stored in savedPath before extract, so onExtractStart
                        // picks up the same file.
                        savedPath = savePaths[url].toString()
                        mExtractText.extract(savedPath)
                    }
                }
                selectedIndex = -1
            }
        } else {
            onSave()
        }
    }

    override fun onResult() {
        FuncSwitchUtils.countFuncUse("funcExtractTxt")
        // Empty extracted text shows a dialog; otherwise the result screen opens with the record's
        // path. The use count is recorded in both cases.
        if (mExtractText.getRecordModel().text.isEmpty()) {
            mExtractText.showNoTextDialog()
        } else {
            ExtractVideoTxtActivity.start(mContext, mExtractText.getRecordModel().path)
        }
    }

    override fun onExtractStart() {
        showNonCancelableDialog("正在提取文案")
        // savedPath was set by processCurrentItem or SaveImageTarget just before extract was
        // called.
        mExtractText.extractImage(savedPath)
    }

    override fun getPageType(): Int {
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_SAVE.type
    }

    /**
     * Glide callback for one download. It holds the activity, the source URL used as the savePaths
     * key, and whether the result goes to text extraction.
     */
    private class SaveImageTarget(
        private val activity: ExtractPreviewSaveImageActivity,
        private val url: String,
        private val extractText: Boolean
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            activity.dismissMessageDialog()
            // The bitmap is written as a JPEG into the app directory; the media refresh that
            // follows makes it visible in the system gallery.
            val savePath = BitmapUtils.saveJpgToAppDir(activity.mContext, resource)
            // 保存路径映射关系（键为图片地址）
            activity.savePaths[url] = savePath
            activity.savedPath = savePath
            MediaUtils.refreshSystemMedia(activity.mContext, savePath)
            if (extractText) {
                activity.mExtractText.extract(savePath)
            } else {
                // For a plain download, actionMode picks the outcome: 1 opens the file, and any
                // other value only shows the saved tip.
                if (activity.actionMode == 1) {
                    FileOpenUtil.openFile(activity.mContext, savePath)
                } else {
                    activity.showWarningTipDelayed(
                        activity.mBinding.topBar, "图片已保存，可在系统相册查看"
                    )
                }
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            activity.dismissMessageDialog()
            val builder = QMUIDialog.MessageDialogBuilder(activity.mContext)
            // The message depends on whether the download was for text extraction; both buttons
            // only dismiss the dialog.
            builder.setMessage(if (extractText) "提取文案失败，请重新进行提取图片后再提取文案！" else "图片保存失败，请重新进行提取后保存分享！")
            builder.addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            builder.addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }
            builder.show()
        }
    }

    override fun onSave() {
        // Same fully-visible lookup as in processCurrentItem; mid-swipe it yields -1 and nothing
        // happens.
        selectedIndex = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        if (selectedIndex in 0 until mAdapter.itemCount) {
            val url = mAdapter.getItem(selectedIndex)
            // A cached path counts only if its file is still on disk; if the file was deleted, the
            // image is downloaded again below.
            if (!savePaths[url].isNullOrEmpty() && File(savePaths[url].toString()).exists()) {
                // The open button opens the saved file, as it does after a first download.
                if (actionMode == 1) {
                    FileOpenUtil.openFile(mContext, savePaths[url].toString())
                } else showWarningTipDelayed(
                    mBinding.topBar,
                    "图片已保存，可在系统相册查看"
                )
                return
            }
            // Reached for new images and for deleted files; SaveImageTarget then finishes the open
            // or save after the download.
            saveImageWithPermission(url)
        }
    }

}
