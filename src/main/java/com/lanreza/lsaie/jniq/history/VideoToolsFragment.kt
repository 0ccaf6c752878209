/*
 * Shows a panel of video tool buttons and sends each tap either straight to an activity or through
 * a media picker. The picker's request code decides what happens after a file is chosen: an editor
 * or converter activity opens, or audio is pulled out here with FFmpeg. The compress, convert and
 * audio buttons wait for the ad flow: onClick stores the tapped view in pendingView, and
 * onAdClosed reads that field to launch the matching picker. extractAudio sets mediaType, and the
 * error and save callbacks branch on that value.
 */
package com.lanreza.lsaie.jniq.history

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.lanreza.lsaie.jniq.R
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.activity.ExtractVideoActivity
import com.lanreza.lsaie.jniq.activity.VideoCompressActivity
import com.lanreza.lsaie.jniq.activity.VideoConvertActivity
import com.lanreza.lsaie.jniq.activity.VideoEditActivity
import com.lanreza.lsaie.jniq.base.BaseVideoFragment
import com.lanreza.lsaie.jniq.binding.ToolbarButtonsBinding
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

class VideoToolsFragment : BaseVideoFragment(), View.OnClickListener {

    /**
     * Holds the last tapped view; every click overwrites it, and onAdClosed clears it after use.
     */
    private var pendingView: View? = null
    /**
     * Assigned in onAttach; launching it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>

    private lateinit var binding: ToolbarButtonsBinding
    /**
     * Stays empty until extractAudio sets "audio"; onExtractError and onSaveFinished branch on
     * this value.
     */
    private var mediaType: String = ""

    override fun createContentView(): View {
        binding = ToolbarButtonsBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    /**
     * Listeners are attached only here, so taps before the first visibility do nothing.
     */
    override fun onFirstVisible() {
        binding.run {
            container.setOnClickListener(this@VideoToolsFragment)
            extractButton.setOnClickListener(this@VideoToolsFragment)

            cutButton.setOnClickListener(this@VideoToolsFragment)
            speedButton.setOnClickListener(this@VideoToolsFragment)
            compressButton.setOnClickListener(this@VideoToolsFragment)
            eraserButton.setOnClickListener(this@VideoToolsFragment)
            convertButton.setOnClickListener(this@VideoToolsFragment)
            audioButton.setOnClickListener(this@VideoToolsFragment)
            editButton.setOnClickListener(this@VideoToolsFragment)
            watermarkButton.setOnClickListener(this@VideoToolsFragment)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach, before the fragment reaches CREATED, as the Activity Result API
        // requires.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (!result.isPicker) return@registerForActivityResult
            // Each button's code comes back unchanged. For example, the cut button sends 1, and
            // the result opens VideoEditActivity with mode 2; codes 3 and 5 pass result.first
            // instead of a path.
            when (result.requestCode) {
                1 -> VideoEditActivity.LAUNCHER.launch(mContext, result.firstPath, 2)
                2 -> VideoEditActivity.LAUNCHER.launch(mContext, result.firstPath, 3)
                3 -> VideoCompressActivity.start(
                    context,
                    result.first
                )
                4 -> VideoEditActivity.LAUNCHER.launch(mContext, result.firstPath, 0)
                5 -> VideoConvertActivity.start(
                    context,
                    result.first
                )
                // Code 6 does not open an activity; extraction runs inside this fragment.
                6 -> extractAudio(result.firstPath)
                7 -> VideoEditActivity.LAUNCHER.launch(mContext, result.firstPath, 4)
                8 -> VideoEditActivity.LAUNCHER.launch(mContext, result.firstPath, 1)
            }
        }
    }

    override fun onClick(v: View?) {
        // Kept until onAdClosed, because the compress, convert and audio buttons only open their
        // picker after the ad is closed.
        pendingView = v

        // Views are matched against binding fields, and the container and extract button share one
        // branch.
        when(v) {
            binding.container,binding.extractButton ->
                ExtractVideoActivity.LAUNCHER.launch(mContext)

            binding.cutButton -> pickerLauncher.launch(
                buildPickerParameter(1))

            binding.speedButton -> pickerLauncher.launch(
                buildPickerParameter(2))

            binding.eraserButton -> pickerLauncher.launch(
                buildPickerParameter(4))

            binding.editButton -> pickerLauncher.launch(
                buildPickerParameter(7))

            binding.watermarkButton -> pickerLauncher.launch(
                buildPickerParameter(8))

            // the remaining functions are opened once the ad is closed, see onAdClosed
            else -> checkAdSwitch("funcVideoEdit-${pendingView?.id}")
        }

    }

    /**
     * Every picker uses the same single-column video setup; only requestCode changes, so the
     * result callback tells tools apart by that alone.
     */
    private fun buildPickerParameter(requestCode: Int): MediaPickerParameter {
        return MediaPickerParameter()
            .video()
            .spanCount(1)
            .statusThemeDark()
            .isLight(true)
            .pageColor(Color.parseColor("#121323"))
            .sureTextColorRes(R.color.main_color)
            .permissionBtnBorderColorRes(R.color.white)
            .permissionBtnColorRes(R.color.white)
            .tipColor(Color.LTGRAY)
            .requestCode(requestCode)
    }


    override fun onAdClosed() {
        // Posting to the container runs the block later on the view's UI thread queue, not inside
        // the ad callback.
        binding.container.post(Runnable {
            // With no stored view, the block shows the failure toast and returns without opening a
            // picker.
            val view: View = pendingView ?: run {
                Toast.makeText(
                    requireActivity(), "操作失败啦", Toast.LENGTH_SHORT
                ).show()
                return@Runnable
            }
            // Only these three views open a picker here; any other stored view is just cleared.
            // Use is counted with the same key string passed to checkAdSwitch.
            if (view == binding.compressButton) {
                pickerLauncher.launch(buildPickerParameter(3))
                FuncSwitchUtils.countFuncUse("funcVideoEdit-${pendingView?.id}");
            } else if (view == binding.convertButton) {
                pickerLauncher.launch(buildPickerParameter(5))
                FuncSwitchUtils.countFuncUse("funcVideoEdit-${pendingView?.id}");
            }
            else if (view == binding.audioButton) {
                pickerLauncher.launch(buildPickerParameter(6))
                FuncSwitchUtils.countFuncUse("funcVideoEdit-${pendingView?.id}");
            }
            // Clearing the field stops a later ad close from opening the same picker again.
            pendingView = null
        })
    }
    
    private fun extractAudio(path: String?) {
        mediaType = "audio"
        showFFmpegProgress("正在提取中，请不要锁屏或切换APP")
        // Builds the audio directory, a slash, a generated name and ".mp3", e.g.
        // "<audioPath>/<name>.mp3".
        val savePath = App.getInstance().getAudioPath() + "/" + FileUtils.createFileName() + ".mp3"
        
        val commandList = RxFFmpegCommandList()
        // Builds the FFmpeg arguments: -i input, -vn to drop the video stream, -acodec mp3, and
        // then the output file.
        commandList.append("-i").append(path).append("-vn").append("-acodec").append("mp3").append(savePath)

        // Runs without blocking; the base class's subscriber receives the save path and the
        // "VideoAudio" type, with showVideo set to false.
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .subscribe(getRxFFmpegSubscriber(
                savePath, type = "VideoAudio", showVideo = false))
    }

    override fun onExtractError(error: String?) {
        QMUIDialog.MessageDialogBuilder(mContext).apply {
            // A null or empty error gets a fallback whose first word depends on mediaType; any
            // other error text is shown as it is.
            setMessage(if (error.isNullOrEmpty()) (if (mediaType == "audio") "提取" else "倒放") + "失败，视频有误或格式不支持！" else error)
            // Not cancelable, so only the button closes the dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            addAction("确定") { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
            show()
        }
    }

    override fun onSaveFinished(savePath: String) {
        // Saves of other types are ignored here.
        if (mediaType == "audio")
        {
            // Asks the system to index the new file so other apps can see it.
            MediaUtils.refreshSystemMedia(mContext, savePath)
            showWarningTipDelayed(binding.audioButton,"提取成功\n可在系统文件管理-音频查看")
        }
    }

}
