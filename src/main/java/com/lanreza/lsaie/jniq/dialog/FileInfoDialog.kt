/*
 * Shows a bottom sheet with a file's path and four actions: close, play, edit, and open with
 * another app. initView looks up the views, writes the path label, and attaches one listener per
 * action. Each listener keeps a reference to the dialog and reads its title and path through it.
 * Every listener throttles clicks the same way: it compares the current time with the last click
 * time stored for its view in ViewClickUtils, and acts only after more than 400 ms have passed or
 * when the view is Checkable. Each action that runs ends by dismissing the dialog.
 */
package com.lanreza.lsaie.jniq.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.SimplePlayerActivity
import com.lanreza.lsaie.jniq.activity.VideoEditActivity
import com.lanreza.lsaie.jniq.base.BaseBottomSheetDialog
import com.lanreza.lsaie.jniq.util.FileOpenUtil
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import java.io.File

class FileInfoDialog(mContext: Context, private val mTitle: String, private val mFilePath: String) : BaseBottomSheetDialog(mContext){
    override fun getLayoutId() = R.layout._dialog_fileinfo

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The !! assertions make initView throw if the layout lacks any of these ids.
        val ivClose = findViewById<ImageView>(R.id.iv_close_btn)!!
        val tvPath = findViewById<TextView>(R.id.tv_file_path)!!
        val tvPlay = findViewById<TextView>(R.id.tv_play)!!
        val tvEdit = findViewById<TextView>(R.id.tv_edit)!!
        val tvOpen = findViewById<TextView>(R.id.tv_open_file)!!

        tvPath.text = "文件地址：$mFilePath"

        // The 400 ms window rejects repeated taps. For example, taps at t=1000 and t=1300 differ
        // by 300, which is not more than 400, so the second tap does nothing.
        ivClose.setOnClickListener(CloseClickListener(ivClose,400L,this))
        tvPlay.setOnClickListener(PlayClickListener(tvPlay,400L,this))
        tvEdit.setOnClickListener(EditClickListener(tvEdit,400L,this))
        tvOpen.setOnClickListener(OpenFileClickListener(tvOpen,400L,this))
    }

    class CloseClickListener(private val view: View, private val intervalMillis: Long, private val dialog: FileInfoDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            // The time is stored only when the click is accepted, so ignored taps do not extend
            // the window. Checkable views skip the throttle entirely.
            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)
                dialog.dismiss()
            }
        }
    }

    class PlayClickListener(private val view: View, private val intervalMillis: Long, private val dialog: FileInfoDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)


                val context = dialog.context
                // Checking that the file exists first means a missing file shows a toast instead
                // of starting the player.
                if(!File(dialog.mFilePath).exists()){
                    Toast.makeText(context,"文件不存在！",Toast.LENGTH_SHORT).show()
                }
                else{
                    // The match ignores case, so ".AVI" or ".WMV" files get the notice too.
                    if(dialog.mFilePath.endsWith(".wmv", true) || dialog.mFilePath.endsWith(".avi", true))
                        Toast.makeText(context,"由于视频格式版权限制，该视频不支持播放",Toast.LENGTH_SHORT).show()
                    else
                        SimplePlayerActivity.starter.start(context, dialog.mTitle, dialog.mFilePath)
                }
                // The dialog is dismissed in all three cases: file missing, unsupported format, or
                // player started.
                dialog.dismiss()
            }
        }
    }


    class EditClickListener(private val view: View, private val intervalMillis: Long, private val dialog: FileInfoDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)
                val context = dialog.context
                VideoEditActivity.LAUNCHER.launch(context, dialog.mFilePath)
                dialog.dismiss()
            }
        }
    }

    class OpenFileClickListener(private val view: View, private val intervalMillis: Long, private val dialog: FileInfoDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)
                val context = dialog.context
                // Opening is handed to FileOpenUtil with the dialog's context. Dismissal follows
                // the call.
                FileOpenUtil.openFile(context, dialog.mFilePath)
                dialog.dismiss()
            }
        }
    }
}
