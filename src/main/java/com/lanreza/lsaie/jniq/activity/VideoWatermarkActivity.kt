/*
 * Lets the user lay a watermark over a video and burn it in with FFmpeg. The video plays under an
 * image view that holds the merged watermark, and a drawing view and a sticker view of the same
 * size sit on top of it. Three modes edit live content, each marked by a selected button:
 * flipButton for drawing, filterButton for image stickers and eraseButton for text stickers.
 * Before the mode changes or the video is exported, that content is either merged into the image
 * as a saved PNG layer or discarded. savedImages and stickerHistory back one undo button, whose
 * selected state shows whether anything can still be undone.
 */
package com.lanreza.lsaie.jniq.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.adapter.ColorPickerAdapter
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.binding.ConstraintInputBinding
import com.lanreza.lsaie.jniq.binding.VideoEditorBinding
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.BitmapUtils
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.view.stickers.Sticker
import com.lanreza.lsaie.jniq.view.stickers.StickerRecord
import com.lanreza.lsaie.jniq.view.stickers.StickerUtils
import com.lanreza.lsaie.jniq.view.stickers.StickerView
import com.lanreza.lsaie.jniq.view.stickers.TextSticker
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class VideoWatermarkActivity : BaseVideoActivity() {
    private lateinit var binding: VideoEditorBinding
    private lateinit var video: MediaModel
    /**
     * True when launched with params_form. A finished save is then posted over EventBus and the
     * screen closes, and exportVideo asks the subscriber not to show the video.
     */
    private var paramsForm = false
    /**
     * Bound to the main looper because handleMessage touches views. It polls the player every 50
     * ms while the video plays.
     */
    private val progressHandler = ProgressHandler(Looper.getMainLooper())
    /**
     * Set while the user drags the seek bar, so polling doesn't move the thumb under the finger.
     */
    private var seeking = false
    /**
     * Paths of saved PNGs, one per merge. Each holds what binding.image showed right after that
     * merge, so undo can reload the previous one.
     */
    private val savedImages = ArrayList<String>()
    /**
     * Undo records for sticker actions in the current mode. The list is cleared whenever stickers
     * are merged or discarded.
     */
    private val stickerHistory = ArrayList<StickerRecord>()
    private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>
    private lateinit var colorAdapter: ColorPickerAdapter

    override fun createContentView(): View {
        binding = VideoEditorBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun onExtractError(err: String?) {
        // Back and outside touches can't close this dialog; only the 确定 action dismisses it, and
        // the screen stays open.
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(if (err.isNullOrEmpty()) "添加水印失败，视频有误或格式不支持！" else err)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onSaveFinished(savePath: String) {
        // Only the params_form case is handled here: the path goes out as event 10000 and the
        // screen finishes. Otherwise this override does nothing.
        if (paramsForm) {
            EventBus.getDefault().post(EventBusBean(10000, savePath))
            finish()
        }
    }

    override fun init() {
        val model = intent.getParcelableExtra<MediaModel>("model")
        // A missing model ends the screen before anything reads the lateinit video field.
        if (model == null) {
            finish()
            return
        }
        video = model
        paramsForm = intent.getBooleanExtra("params_form", false)

        initResultLauncher("VideoWatermark")

        binding.topBar.setTitle("添加水印")
        binding.topBar.addLeftBackImageButton().setOnClickListener { onBackClick(it) }
        binding.topBar.addRightImageButton(R.drawable.ic_round_check_24, R.id.top_save).also {
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            it.setOnClickListener { v -> onConfirmClick(v) }
        }

        binding.video.run {
            // The dark background covers the blank surface until onVideoPrepared makes it
            // transparent.
            setBackgroundColor(Color.parseColor("#1E1F2F"))
            setOnPreparedListener { onVideoPrepared(it) }
            setVideoPath(video.path)
        }

        // Posted so the container is laid out first. Before layout its width and height are 0, and
        // the ratios in fitVideoLayout would be meaningless.
        binding.container.post { fitVideoLayout() }

        binding.stickerButton.setOnClickListener { onPlayPauseClick(it) }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for every change, whether from the user or from ProgressHandler. The player
                // itself seeks only when the drag ends.
                binding.subtitleText.text = MediaUtils.formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                binding.video.seekTo(binding.seekBar.progress)
            }
        })

        // The pen tool is chosen by default.
        binding.cropButton.isSelected = true
        binding.cropButton.setOnClickListener { onPenClick(it) }
        binding.graffitiView.setListener { onDrawingChanged(it) }
        binding.rotateButton.setOnClickListener { onEraserClick(it) }
        binding.textButton.setOnClickListener { onUndoClick(it) }

        initColorPicker()
        initStickerListener()

        // Drawing mode is chosen by default.
        binding.flipButton.isSelected = true
        binding.flipButton.setOnClickListener { onPaintModeClick(it) }
        // Registered here because the Activity Result API requires registration before the
        // activity is started.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { onImagePicked(it) }
        binding.filterButton.setOnClickListener { onStickerTabClick(it) }
        binding.eraseButton.setOnClickListener { onTextTabClick(it) }
    }

    override fun onPause() {
        super.onPause()
        if (binding.video.isPlaying) {
            binding.video.pause()
            progressHandler.stopUpdates()
        }
    }

    override fun onResume() {
        super.onResume()
        // Seeking to 100 ms shows a frame instead of a black surface after the user returns.
        binding.video.seekTo(100)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onConfirmClick(v: View) {
        // Export reads only binding.image, so live content of the current mode must be merged or
        // dropped first. Either dialog choice still goes on to exportVideo.
        if (binding.flipButton.isSelected && binding.graffitiView.isDraw()) {
            confirmDrawingDiscard { exportVideo() }
            return
        }
        if (binding.filterButton.isSelected && binding.stickerView.hasSticker()) {
            confirmDiscard("图片") { exportVideo() }
            return
        }
        if (binding.eraseButton.isSelected && binding.stickerView.hasSticker()) {
            confirmDiscard("文字") { exportVideo() }
            return
        }
        exportVideo()
    }

    private fun onVideoPrepared(player: MediaPlayer) {
        // The duration in ms sets the seek bar range, so progress values are player positions.
        binding.seekBar.max = player.duration
        binding.titleText.text = MediaUtils.formatDuration(player.duration)
        binding.video.setBackgroundColor(Color.TRANSPARENT)
        // Shows a frame at 100 ms as soon as the player is ready, matching onResume.
        binding.video.seekTo(100)
    }

    private fun fitVideoLayout() {
        val imageParams = binding.image.layoutParams
        val videoRatio = video.width.toFloat() / video.height.toFloat()
        val containerRatio = binding.container.width.toFloat() / binding.container.height.toFloat()
        // Wider than the container means fit to width. For example, a 1920×1080 video (1.78) in a
        // 1080×1200 container (0.9) gives 1080×607. A 720×1280 video (0.5625) in the same
        // container takes the else branch and gives 675×1200.
        if (videoRatio > containerRatio) {
            imageParams.width = binding.container.width
            imageParams.height = (binding.container.width / videoRatio).toInt()
        } else {
            imageParams.width = (videoRatio * binding.container.height).toInt()
            imageParams.height = binding.container.height
        }
        binding.image.layoutParams = imageParams

        // The drawing and sticker views get the image's size, so what is drawn or captured covers
        // the same rectangle as the merged image.
        val graffitiParams = binding.graffitiView.layoutParams
        graffitiParams.width = imageParams.width
        graffitiParams.height = imageParams.height
        binding.graffitiView.layoutParams = graffitiParams
        binding.graffitiView.isVisible = true

        val stickerParams = binding.stickerView.layoutParams
        stickerParams.width = imageParams.width
        stickerParams.height = imageParams.height
        binding.stickerView.layoutParams = stickerParams
    }

    private fun onPlayPauseClick(v: View) {
        // Playback and polling start and stop together, and the polling calls also swap the button
        // icon.
        if (binding.video.isPlaying) {
            binding.video.pause()
            progressHandler.stopUpdates()
        } else {
            binding.video.start()
            progressHandler.startUpdates()
        }
    }

    private inner class ProgressHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Reschedules itself only while the video plays. Once playback stops, including at the
            // end, it cancels and restores the play icon.
            if (binding.video.isPlaying) {
                if (!seeking) {
                    val position = binding.video.currentPosition
                    binding.seekBar.progress = position
                    binding.subtitleText.text = MediaUtils.formatDuration(position)
                }
                startUpdates()
            } else {
                stopUpdates()
            }
        }

        fun startUpdates() {
            // Message 101 every 50 ms is the only message this handler uses.
            sendEmptyMessageDelayed(101, 50)
            binding.stickerButton.setImageResource(R.drawable.ic_round_pause_24)
        }

        fun stopUpdates() {
            removeMessages(101)
            binding.stickerButton.setImageResource(R.drawable.ic_round_play_arrow_24)
        }
    }

    private fun onPenClick(v: View) {
        // Pen and eraser act as a two-way switch on cropButton and rotateButton. Clicking the
        // active one does nothing.
        if (binding.cropButton.isSelected) return
        binding.cropButton.isSelected = true
        binding.rotateButton.isSelected = false
        binding.graffitiView.setEraser(false)
    }

    private fun onEraserClick(v: View) {
        if (binding.rotateButton.isSelected) return
        binding.rotateButton.isSelected = true
        binding.cropButton.isSelected = false
        binding.graffitiView.setEraser(true)
    }

    private fun onDrawingChanged(isDraw: Boolean) {
        // Undo stays enabled while anything can still be undone. This covers pending strokes,
        // sticker history or any saved layer.
        binding.textButton.isSelected = isDraw || stickerHistory.isNotEmpty() || savedImages.isNotEmpty()
    }

    private fun onUndoClick(v: View) {
        // In drawing mode, strokes are undone first, and the last merged layer goes only when the
        // view reports nothing left. In the sticker modes, sticker records go first and then
        // layers.
        if (binding.flipButton.isSelected) {
            if (!binding.graffitiView.undo()) {
                undoLastLayer()
            }
        } else {
            undoLastAction()
        }
        // Recomputed after every undo with the same rule as onDrawingChanged.
        binding.textButton.isSelected = binding.graffitiView.isDraw() || stickerHistory.isNotEmpty() || savedImages.isNotEmpty()
    }

    private fun undoLastLayer() {
        // Example: after merging a drawing and then stickers, savedImages is [p1, p2]. Undo
        // removes p2 and loads p1, and another undo empties the list and clears the image.
        if (savedImages.isEmpty()) {
            // With no saved path, the image is cleared anyway and undo is marked as empty.
            if (binding.image.drawable != null) {
                binding.image.setImageDrawable(null)
            }
            binding.textButton.isSelected = false
            return
        }
        savedImages.removeLast()
        if (savedImages.isEmpty()) {
            binding.image.setImageDrawable(null)
            binding.textButton.isSelected = false
        } else {
            // The current image stays as the placeholder while Glide loads the previous path.
            Glide.with(mContext)
                .load(savedImages.last())
                .placeholder(binding.image.drawable)
                .into(binding.image)
        }
    }

    private fun undoLastAction() {
        if (stickerHistory.isEmpty()) {
            undoLastLayer()
            return
        }
        // Only the newest record is undone, and it is removed after its effect is reversed.
        val record = stickerHistory.last()
        // Record types: 101 added, 102 dragged, 103 zoomed, 104 text colour changed, 105 deleted
        when (record.type) {
            // Undoing an add removes the sticker, while undoing a delete adds it back.
            101 -> binding.stickerView.remove(record.sticker)
            102, 103 -> {
                // Restores the matrix stored with the record when the drag or zoom was reported.
                record.sticker.setMatrix(record.matrix)
                binding.stickerView.invalidate()
            }
            104 -> {
                (record.sticker as TextSticker).setTextColor(record.color)
                binding.stickerView.invalidate()
                val index = colorAdapter.getItemPosition(record.color)
                colorAdapter.setSelectedPosition(index)
                binding.graffitiView.setColor(record.color)
            }
            105 -> binding.stickerView.addSticker(record.sticker, false)
        }
        stickerHistory.removeLast()
    }

    private fun onPaintModeClick(v: View) {
        if (binding.flipButton.isSelected) return
        // Pending stickers are resolved before drawing mode takes over. The mode flags change at
        // once, and the sticker view is hidden only after a dialog choice, or right away when
        // there is nothing to resolve.
        if (binding.eraseButton.isSelected && binding.stickerView.hasSticker()) {
            confirmDiscard("文字") { binding.stickerView.visibility = View.GONE }
        } else if (binding.filterButton.isSelected && binding.stickerView.hasSticker()) {
            confirmDiscard("图片") { binding.stickerView.visibility = View.GONE }
        } else {
            binding.stickerView.visibility = View.GONE
        }
        binding.flipButton.isSelected = true
        binding.filterButton.isSelected = false
        binding.eraseButton.isSelected = false
    }

    private fun initColorPicker() {
        // The items are colour ints, which are cast back to Int on click and in
        // showTextInputDialog.
        val colors = mutableListOf<Any>(
            Color.WHITE,
            Color.BLACK,
            Color.parseColor("#D84528"),
            Color.parseColor("#EBB75B"),
            Color.parseColor("#F5E64D"),
            Color.parseColor("#C5F158"),
            Color.parseColor("#4CA732"),
            Color.parseColor("#5FC4EE"),
            Color.parseColor("#3773EB"),
            Color.parseColor("#1334B6"),
            Color.parseColor("#8559E8"),
            Color.parseColor("#E697EF"),
            Color.parseColor("#E16E8B"),
            Color.parseColor("#D93BAE")
        )
        colorAdapter = ColorPickerAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                onColorItemClick(adapter, view, position)
            }
        }
        binding.list.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        (binding.list.itemAnimator as SimpleItemAnimator).apply {
            // Turned off so that redrawing a newly selected item doesn't crossfade.
            supportsChangeAnimations = false
        }
        binding.list.adapter = colorAdapter
        colorAdapter.setNewInstance(colors)
    }

    private fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Acts only when setSelectedPosition returns true. The colour always becomes the pen
        // colour, and in text mode the current text sticker is also recoloured, with its old
        // colour recorded first for undo.
        if (colorAdapter.setSelectedPosition(position)) {
            val color = colorAdapter.getItem(position) as Int
            binding.graffitiView.setColor(color)
            if (binding.eraseButton.isSelected) {
                val sticker = binding.stickerView.getCurrentSticker()
                if (sticker is TextSticker) {
                    stickerHistory.add(StickerRecord(sticker, sticker.textColor))
                    sticker.setTextColor(color)
                    binding.stickerView.invalidate()
                    binding.textButton.isSelected = true
                }
            }
        }
    }

    private fun onStickerTabClick(v: View) {
        // A second click in image mode opens the picker again. Otherwise the previous mode's
        // content is resolved and then the picker opens, but the flags and visibility below switch
        // at once, before any dialog is answered.
        if (binding.filterButton.isSelected) {
            launchImagePicker()
        } else {
            if (binding.flipButton.isSelected && binding.graffitiView.isDraw()) {
                confirmDrawingDiscard { launchImagePicker() }
            } else if (binding.eraseButton.isSelected && binding.stickerView.hasSticker()) {
                confirmDiscard("文字") { launchImagePicker() }
            } else {
                launchImagePicker()
            }
            binding.flipButton.isSelected = false
            binding.filterButton.isSelected = true
            binding.eraseButton.isSelected = false
            binding.stickerView.visibility = View.VISIBLE
        }
    }

    private fun onTextTabClick(v: View) {
        // Works like onStickerTabClick, but for text mode: a second click opens the input again,
        // and a first click resolves pending drawing or image stickers before the input opens.
        if (binding.eraseButton.isSelected) {
            showTextInputDialog()
        } else {
            if (binding.flipButton.isSelected && binding.graffitiView.isDraw()) {
                confirmDrawingDiscard { showTextInputDialog() }
            } else if (binding.filterButton.isSelected && binding.stickerView.hasSticker()) {
                confirmDiscard("图片") { showTextInputDialog() }
            } else {
                showTextInputDialog()
            }
            binding.flipButton.isSelected = false
            binding.filterButton.isSelected = false
            binding.eraseButton.isSelected = true
            binding.stickerView.visibility = View.VISIBLE
        }
    }

    private fun initStickerListener() {
        // Only drag end, zoom end and delete produce undo records here; the other callbacks are
        // empty.
        binding.stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerSizeChange(size: Int) {
            }

            override fun onTextStickerEditClicked(sticker: Sticker?) {
            }

            override fun onStickerClicked(sticker: Sticker?) {
            }

            override fun onStickerDoubleTapped(sticker: Sticker?) {
            }

            override fun onStickerDragFinished(sticker: Sticker?, matrix: Matrix?) {
                if (sticker != null && matrix != null) {
                    stickerHistory.add(StickerRecord(102, sticker, matrix))
                    binding.textButton.isSelected = true
                }
            }

            override fun onStickerDeleted(sticker: Sticker?) {
                if (sticker != null) {
                    stickerHistory.add(StickerRecord(105, sticker))
                    binding.textButton.isSelected = true
                }
            }

            override fun onStickerZoomFinished(sticker: Sticker?, matrix: Matrix?) {
                if (sticker != null && matrix != null) {
                    stickerHistory.add(StickerRecord(103, sticker, matrix))
                    binding.textButton.isSelected = true
                }
            }

            override fun onCheckedSticker(sticker: Sticker) {
                // Selecting a text sticker syncs the pen colour and the palette selection to its
                // text colour.
                if (sticker is TextSticker) {
                    val index = colorAdapter.getItemPosition(sticker.textColor)
                    binding.graffitiView.setColor(sticker.textColor)
                    colorAdapter.setSelectedPosition(index)
                }
            }
        })
    }

    private fun launchImagePicker() {
        pickerLauncher.launch(MediaPickerParameter()
            .statusThemeDark()
            .isLight(true)
            .pageColor(0xFF121323.toInt())
            .sureTextColorRes(R.color.qmui_config_color_gray_1)
            .permissionBtnBorderColorRes(R.color.white)
            .permissionBtnColorRes(R.color.white)
            .tipColor(Color.LTGRAY))
    }

    private fun onImagePicked(result: MediaPickerResult) {
        // Only a picked result adds an image sticker. The add record is made in the callback that
        // StickerUtils calls with the new sticker.
        if (result.isPicker) {
            StickerUtils.addImgSticker(binding.stickerView, result.firstPath) {
                recordAddedSticker(it)
            }
            // Undo is marked as available right away, without waiting for the callback.
            binding.textButton.isSelected = true
        }
    }

    private fun recordAddedSticker(sticker: Sticker) {
        stickerHistory.add(StickerRecord(101, sticker))
    }

    private fun showTextInputDialog() {
        // Opens a full-screen input dialog: firstImage closes it, and secondImage adds the text as
        // a sticker together with an add (101) record.
        val dialog = Dialog(mContext, R.style.FullScreenDialog)
        val inputBinding = ConstraintInputBinding.inflate(LayoutInflater.from(mContext))
        inputBinding.run {
            firstImage.setOnClickListener { dialog.dismiss() }
            secondImage.setOnClickListener {
                val text = input.text.toString()
                // Empty text keeps the dialog open and shows a toast.
                if (text.isEmpty()) {
                    Toast.makeText(this@VideoWatermarkActivity, "请输入文字", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    // The new text takes the palette's selected colour. The cast relies on a colour
                    // always being selected.
                    val sticker = StickerUtils.addTextSticker(binding.stickerView, text, colorAdapter.getSelectedItem() as Int)
                    stickerHistory.add(StickerRecord(101, sticker))
                    binding.textButton.isSelected = true
                }
            }
            dialog.setContentView(root)
            dialog.setOnShowListener {
                // The keyboard is requested with a 200 ms delay once the dialog is showing.
                QMUIKeyboardHelper.showKeyboard(input, 200)
            }
            // MATCH_PARENT both ways makes the input dialog fill the screen.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.show()
        }
    }

    private fun appendBitmapLayer(overlay: Bitmap) {
        // Combines the current image bitmap, if there is one, with the new bitmap through
        // BitmapUtils.overlayBitmap. Otherwise the new bitmap is saved and shown as is.
        var resultBitmap = overlay
        val drawable = binding.image.drawable
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            resultBitmap = BitmapUtils.overlayBitmap(drawable.bitmap, resultBitmap)
        }
        val savedPath = BitmapUtils.savePngToDir(mContext, resultBitmap, App.getInstance().videoEditTempPath)
        // undoLastLayer reloads these paths, newest last.
        savedImages.add(savedPath)
        binding.image.setImageBitmap(resultBitmap)
        binding.textButton.isSelected = true
    }

    private fun confirmDrawingDiscard(action: () -> Unit) {
        // Both choices reset the drawing view and then run action. 确定 first merges the strokes
        // into the image as a new layer.
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage("是否应用当前涂鸦？取消应用将会清空当前涂鸦！")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
                binding.graffitiView.reset()
                action()
            }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                val bitmap = binding.graffitiView.getDrawBitmap()
                appendBitmapLayer(bitmap)
                binding.graffitiView.reset()
                action()
            }
            .show()
    }

    private fun confirmDiscard(actionName: String, action: () -> Unit) {
        // Both choices remove all stickers and clear stickerHistory, because its records refer to
        // stickers that are no longer on the view. 确定 first captures the sticker view as a bitmap
        // and merges it.
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage("是否应用当前$actionName？取消应用将会清空当前${actionName}！")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
                binding.stickerView.removeAllStickers()
                stickerHistory.clear()
                action()
            }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                // The view is locked for the capture and unlocked only after the stickers are
                // removed.
                binding.stickerView.setLocked(true)
                val bitmap = BitmapUtils.captureView(binding.stickerView)
                appendBitmapLayer(bitmap)
                binding.stickerView.removeAllStickers()
                binding.stickerView.setLocked(false)
                stickerHistory.clear()
                action()
            }
            .show()
    }

    private fun exportVideo() {
        if (binding.video.isPlaying) {
            // Pausing through performClick runs onPlayPauseClick, so polling stops and the icon
            // matches.
            binding.stickerButton.performClick()
        }
        var bitmap: Bitmap? = null
        val drawable = binding.image.drawable
        if (drawable is BitmapDrawable) bitmap = drawable.bitmap
        // With nothing merged yet, there is no watermark to burn in.
        if (bitmap == null) {
            showErrorTipDelayed(binding.topBar, "未添加水印")
            return
        }
        // Scaled to the video's own size, so the overlay at FFmpeg's default top-left position
        // covers the frame as the preview showed.
        bitmap = Bitmap.createScaledBitmap(bitmap, video.width, video.height, true)
        showFFmpegProgress("正在添加水印，请不要锁屏或切换APP")
        // The scaled watermark is written to a file because FFmpeg reads its second input from
        // one.
        val markPath = BitmapUtils.savePngToDir(mContext, bitmap, App.getInstance().videoEditTempPath)
        val outputPath = "${App.getInstance().videoEditTempPath}/${FileUtils.createFileName()}.mp4"
        val command = RxFFmpegCommandList()
        command.append("-i")
            .append(video.path)
            .append("-i")
            .append(markPath)
            .append("-filter_complex")
            .append("overlay")
            .append(outputPath)
        // The subscriber from getRxFFmpegSubscriber(outputPath, showVideo = !paramsForm) receives the result.
        // When the screen was opened with params_form, saving is left to onSaveFinished, which
        // posts the path and closes the screen.
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build())
            .subscribe(getRxFFmpegSubscriber(outputPath, showVideo = !paramsForm))
    }

    companion object Launcher {
        /**
         * Passes the extras under the same keys that init reads.
         */
        fun start(context: Context, model: MediaModel, paramsForm: Boolean) {
            context.startActivity<VideoWatermarkActivity>("model" to model, "params_form" to paramsForm)
        }
    }
}
