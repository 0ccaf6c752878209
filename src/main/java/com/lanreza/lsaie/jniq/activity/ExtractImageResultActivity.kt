/*
 * Shows the image URLs passed in the intent as a horizontal list that snaps one page at a time,
 * and lets the user save the image on screen or extract text from it. Both buttons record the
 * fully visible position. Saving asks for storage permission, loads the bitmap with Glide, writes
 * it to the app directory and caches the local path per URL. For text, the pending position is
 * handled in onAdClosed: a cached path is reused, or the image is saved first, and the path goes
 * to ExtractText, whose callbacks show progress and then the result.
 */
package com.lanreza.lsaie.jniq.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.adapter.UrlImageAdapter
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.base.ExtractText
import com.lanreza.lsaie.jniq.binding.TopBarImageListBinding
import com.lanreza.lsaie.jniq.util.BitmapUtils
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import com.lanreza.lsaie.jniq.util.click.setOnViewClickListener

/**
 * 名称：图片提取后
 */
class ExtractImageResultActivity : BaseVideoActivity(), ExtractText.ExtractListener {
    private lateinit var binding: TopBarImageListBinding
    private val imageUrls = ArrayList<String>()
    /**
     * Maps an image URL to the local file it was saved to, so a repeat save or extraction of the
     * same image skips the download.
     */
    private val savedPaths = HashMap<String, String>()
    /**
     * Index recorded by a button tap; -1 means nothing is pending.
     */
    private var selectedPosition = -1
    /**
     * Kept so onExtractStart passes the same file to extractImage that was given to extract.
     */
    private var savedPath = ""
    private lateinit var adapter: UrlImageAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var extractText: ExtractText

    override fun createContentView(): View {
        binding = TopBarImageListBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully visible, so this
        // range check skips that case and an already cleared selection. Posting to the top bar
        // runs the work on the main thread after the current message.
        if (selectedPosition in 0 until adapter.itemCount) {
            binding.topBar.post {
                processPendingSelection()
            }
        }
    }

    /**
     * The position is reset to -1 right away, before any async save finishes; the save callback
     * uses the captured url, not the position.
     */
    private fun processPendingSelection() {
        val url = adapter.getItem(selectedPosition)

        // 检查图片是否已保存
        val path = savedPaths[url]
        // An unsaved image is saved with isExtractText true, so the callback starts extraction
        // instead of showing the saved tip.
        if (path.isNullOrEmpty()) {
            requestSavePermission(url, true) { localPath ->
                savedPath = localPath
                // 触发提取文案的流程
                extractText.extract(savedPath)
            }
        } else {
            savedPath = path
            extractText.extract(savedPath)
        }

        // 重置选择位置
        selectedPosition = -1
    }

    override fun onResult() {
        FuncSwitchUtils.countFuncUse("funcExtractTxt")
        // Empty recognized text shows the no-text dialog instead of opening the result screen.
        if (extractText.getRecordModel().text.isEmpty()) {
            extractText.showNoTextDialog()
        } else
            ExtractVideoTxtActivity.start(mContext, extractText.getRecordModel().path)
    }

    /**
     * Listener callback; relies on savedPath being set before extract was called.
     */
    override fun onExtractStart() {
        // 显示提取文字的进度
        showNonCancelableDialog("正在提取文案")
        // 开始提取文字
        extractText.extractImage(savedPath)
    }

    override fun init() {
        // 获取传递过来的 URL 列表
        val urls = intent.getStringArrayListExtra("url")
        // A missing or empty list leaves nothing to show, so the screen closes.
        if (urls.isNullOrEmpty()) {
            finish()
            return
        }
        imageUrls.clear()
        imageUrls.addAll(urls)

        // 设置标题
        binding.topBar.setTitle("提取结果")

        // 左箭头按钮事件
        binding.topBar.addLeftBackImageButton().setOnViewClickListener { finish() }

        // 初始化Adapter
        adapter = UrlImageAdapter()

        // 初始化 RecyclerView
        layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        binding.list.layoutManager = layoutManager
        binding.list.adapter = adapter

        // 添加 SnapHelper 实现吸附效果
        val snapHelper = PagerSnapHelper()
        // Snapping makes one page settle fully in view, which both buttons need to find a
        // position.
        snapHelper.attachToRecyclerView(binding.list)

        // 初始化适配器数据
        adapter.setNewInstance(imageUrls)

        // 提取文字工具类
        extractText = ExtractText(baseActivity, binding.topBar)
        extractText.setListener(this)

        // 设置提取文案按钮点击事件
        binding.textExtractButton.setOnViewClickListener {
            // Can be -1 mid-scroll; onAdClosed checks the range before using it.
            selectedPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            checkAdSwitch("funcExtractTxt")
        }

        // 设置保存图片按钮点击事件
        binding.saveButton.setOnViewClickListener {
            selectedPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (selectedPosition in 0 until adapter.itemCount) {
                val url = adapter.getItem(selectedPosition)
                val path = savedPaths[url]
                // Only unsaved images are downloaded; a cached path just shows the saved tip
                // again.
                if (path.isNullOrEmpty()) {
                    requestSavePermission(url)
                } else {
                    showWarningTipDelayed(binding.topBar, "图片已保存，可在系统相册查看")
                }
            }
        }
    }

    /**
     * With the defaults this is a plain save that ends with the saved tip. Only the granted case
     * is handled here.
     */
    private fun requestSavePermission(
        url: String,
        isExtractText: Boolean = false,
        onSaved: (String) -> Unit = {},
    ) {
        PermissionHelper.requestPermissions(
            this, "用于保存图片到手机本地",
            object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    saveImage(url, isExtractText, onSaved)
                }
            }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun saveImage(url: String, isExtractText: Boolean, onSaved: (String) -> Unit) {
        showNonCancelableDialog("正在保存图片")
        Glide.with(this).asBitmap().load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?,
                ) {
                    // 保存Bitmap到本地存储
                    val localPath = BitmapUtils.saveJpgToAppDir(mContext, resource)
                    // Cached before the callback, so a later tap on either button reuses this
                    // file.
                    savedPaths[url] = localPath
                    MediaUtils.refreshSystemMedia(mContext, localPath)
                    if (isExtractText) {
                        onSaved(localPath) // 保存成功后回调
                    } else {
                        showWarningTipDelayed(binding.topBar, "图片已保存，可在系统相册查看")
                    }
                }

                // The progress dialog is dismissed and the message depends on isExtractText; both
                // buttons only close the dialog.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    dismissMessageDialog()
                    // 显示错误提示
                    QMUIDialog.MessageDialogBuilder(mContext).run {
                        setMessage(
                            if (isExtractText) "提取文案失败，请重新进行提取图片后再提取文案！"
                            else "图片保存失败，请重新进行提取后保存！"
                        )
                        addAction("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                        }
                        show()
                    }
                }
            })
    }
}
