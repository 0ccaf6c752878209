/*
 * Shows the text saved for one video-to-text record and lets the user copy it. start passes a
 * path, and init loads the first ToTextRecordModel whose path matches it through LitePal. If the
 * extra or the record is missing, the screen finishes at once; otherwise the record's text fills
 * the input field. The copy button uses a debounced listener that reads the field's current
 * contents, so anything the user has edited is what gets copied. init reads binding, which only
 * createContentView assigns.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.binding.InputTopBarBinding
import com.lanreza.lsaie.jniq.entity.ToTextRecordModel
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class ExtractVideoTxtActivity : BaseAdActivity() {
    private lateinit var binding: InputTopBarBinding

    private lateinit var recordModel: ToTextRecordModel

    override fun init() {
        val path = intent.getStringExtra("path")
        if (path == null) {
            finish()
            return
        }
        // Records are matched on the path column; with several matches only the first is used, and
        // with none the screen closes.
        val toFind = LitePal.where("path=?", path).findFirst(ToTextRecordModel::class.java)
        if (toFind == null) {
            finish()
            return
        }
        recordModel = toFind
        binding.topbar.setTitle("文案提取结果")
        binding.topbar.addLeftBackImageButton().setOnClickListener { onBackClick(this, it) }
        binding.input.setText(recordModel.text)

        // Taps on the copy button closer than 400 ms to the last accepted tap are dropped.
        binding.next.setOnClickListener(DebouncedClickListener(binding.next, 400L, this))
    }

    override fun createContentView(): View{
        binding = InputTopBarBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    companion object {
        fun start(context: Context, path: String) {
            context.startActivity<ExtractVideoTxtActivity>("path" to path)
        }

        /**
         * These companion helpers take the activity as an argument, so the nested listener, which
         * only holds a host reference, can reach its binding and tip methods.
         */
        private fun showSuccess(activity: ExtractVideoTxtActivity, v: View, msg: String) {
            activity.showSuccessTipDelayed(v, msg)
        }

        private fun showWarning(activity: ExtractVideoTxtActivity, v: View, msg: String) {
            activity.showWarningTipDelayed(v,msg)
        }

        private fun getBinding(activity: ExtractVideoTxtActivity) = activity.binding

        private fun onBackClick(activity: ExtractVideoTxtActivity, view: View) {
            activity.finish()
        }
    }

    // 间隔内的重复点击被忽略，可选中的 View 不受此限制
    private class DebouncedClickListener(
            private val target: View,
            private val intervalMillis: Long,
            private val host: ExtractVideoTxtActivity
    ) : View.OnClickListener {
        /**
         * Example: if the last accepted tap was at 1000 ms, a tap at 1300 (300 ≤ 400) is ignored,
         * while a tap at 1500 (500 > 400) copies and stores 1500.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            val lastTime = ViewClickUtils.getLastClickTime(target)
            val isCheckable = target is Checkable
            if (now - lastTime > intervalMillis || isCheckable) {
                // The time is recorded before copying, so the next tap is measured from this
                // accepted one.
                ViewClickUtils.setLastClickTime(target, now)
                performCopy()
            }
        }

        private fun performCopy() {
            val binding = getBinding(host)
            val text = binding.input.text.toString()
            // An empty field shows a warning anchored on the top bar, and nothing is put on the
            // clipboard.
            if (text.isEmpty()) {
                showWarning(host, getBinding(host).topbar, "无可复制内容")
            } else {
                App.getInstance().copyText(text)
                showSuccess(host, getBinding(host).topbar, "内容已复制")
            }
        }
    }
}
