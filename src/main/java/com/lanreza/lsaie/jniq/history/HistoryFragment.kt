/*
 * Shows video history records stored with LitePal in a two-column grid, where tapping a record
 * opens it in a player and records whose file is gone can be deleted. onFirstVisible sets up the
 * top bar, adapter callbacks and buttons, then loads records newest first. An event with a given
 * tag reloads the list. The adapter's selectedPositions is the shared selection state, which the
 * checkbox handler, select-all and batch delete all change, each followed by
 * updateDeleteVisibility. The top bar's right button shows or hides the edit panel and switches
 * the adapter's edit mode.
 */
package com.lanreza.lsaie.jniq.history

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.ad.BaseAdFragment
import com.lanreza.lsaie.jniq.activity.SimplePlayerActivity
import com.lanreza.lsaie.jniq.adapter.VideoHistoryAdapter
import com.lanreza.lsaie.jniq.binding.ListTopBarBinding
import com.lanreza.lsaie.jniq.dialog.ConfirmDialog
import com.lanreza.lsaie.jniq.dialog.FileInfoDialog
import com.lanreza.lsaie.jniq.entity.GridSpaceItemDecoration
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class HistoryFragment : BaseAdFragment() {
    private lateinit var mBinding: ListTopBarBinding
    private lateinit var mAdapter: VideoHistoryAdapter

    /**
     * Runs on the main thread because it touches the adapter. Only tag 10001 reloads the whole
     * list from the database, and other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == 10001) {
            loadHistory()
        }
    }

    override fun createContentView(): View {
        // mBinding is lateinit, so this must run before any member that reads it.
        mBinding = ListTopBarBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    override fun onFirstVisible() {
        mBinding.topbar.addLeftTextButton("文件", R.id.topbar_left_button).setTextColor(Color.WHITE)
        mBinding.topbar.addRightTextButton("多选", R.id.topbar_right_button).let {
            it.setTextColor(ContextCompat.getColor(mContext, R.color.text_select_color))
            // The same button is passed as the debounce key and as the button whose label changes.
            // The fragment reference gives the listener its binding and adapter.
            val clickListener = DebounceClickListener(it, 400, this, it)
            it.textSize = 14f
            it.setOnClickListener(clickListener)
        }

        mAdapter = VideoHistoryAdapter()
        mAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, mBinding.container, false))
        mAdapter.addChildClickViewIds(R.id.chkVideo, R.id.imgInfo)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.chkVideo -> {
                    mAdapter.toggleSelected(position)
                    // The select-all state follows the count after each toggle. With 3 of 5
                    // selected it shows as unselected, and with 5 of 5 it shows as selected.
                    if (mAdapter.selectedPositions.size < mAdapter.data.size) {
                        mBinding.selectAllButton.text = "全选"
                        mBinding.selectAllButton.isSelected = false
                    } else {
                        mBinding.selectAllButton.text = "取消全选"
                        mBinding.selectAllButton.isSelected = true
                    }
                    updateDeleteVisibility()
                }
                R.id.imgInfo -> {
                    val model = mAdapter.getItem(position)
                    // If the file no longer exists, the user is offered deletion of the record
                    // instead of file info.
                    if (File(model.videoLocalPath).exists()) {
                        FileInfoDialog(mContext, model.fileName, model.videoLocalPath).show()
                    } else {
                        confirmDeleteRecord(position)
                    }
                }
                else -> {

                }
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (mBinding.editPanel.visibility != View.VISIBLE) {
                val model = mAdapter.getItem(position)
                if (File(model.videoLocalPath).exists()) {
                    // Paths ending in .wmv or .avi only get a toast and are not played. The suffix
                    // match is case-sensitive.
                    if (model.videoLocalPath.endsWith(".wmv")
                        || model.videoLocalPath.endsWith(".avi")) {
                        Toast.makeText(requireActivity(), "由于视频格式版权限制，该视频不支持播放", Toast.LENGTH_SHORT).show()
                    } else {
                        SimplePlayerActivity.starter.start(
                            mContext,
                            model.fileName,
                            model.videoLocalPath
                        )
                    }
                } else {
                    confirmDeleteRecord(position)
                }
            }
        }

        mBinding.list.layoutManager = GridLayoutManager(mContext, 2)
        mBinding.list.addItemDecoration(GridSpaceItemDecoration(2, 15, 15))
        mBinding.list.adapter = mAdapter

        loadHistory()
        updateDeleteVisibility()

        mBinding.deleteButton.setOnClickListener(::onDeleteSelectedClick)
        mBinding.selectAllButton.setOnClickListener(::onSelectAllClick)
    }

    class DebounceClickListener(
        private val target: View,
        private val intervalMillis: Long,
        private val fragment: HistoryFragment,
        private val button: Button
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(target)
            // A click within intervalMillis of the last accepted one on the same view is dropped.
            // For example, with 400 ms, clicks at 1000 and 1300 differ by 300, which is not above
            // 400, so the second click is ignored. Checkable views bypass this check. The time is
            // stored only for accepted clicks.
            if (currentClickTime - lastClickTime > intervalMillis || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, currentClickTime)
                // The edit panel's visibility is the mode flag. It is flipped first, then the
                // label and the adapter's edit mode are set from the new value.
                fragment.mBinding.editPanel.visibility =
                    if (fragment.mBinding.editPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE

                if (fragment.mBinding.editPanel.visibility == View.VISIBLE) {
                    button.text = "取消多选"
                    fragment.mAdapter.setEditMode(true)
                } else {
                    button.text = "多选"
                    fragment.mAdapter.setEditMode(false)
                }
            }
        }
    }

    private fun onSelectAllClick(view: View) {
        // The button's selected flag holds the select-all state. It is flipped, then the selection
        // is filled or cleared to match.
        mBinding.selectAllButton.isSelected = !mBinding.selectAllButton.isSelected

        if (mBinding.selectAllButton.isSelected) {
            mBinding.selectAllButton.text ="取消全选"
            // Marks the inclusive range from the first to the last index, for example 0 to 4 for
            // five items.
            mAdapter.setRangeSelected(0, mAdapter.data.size - 1, mBinding.selectAllButton.isSelected)
        } else {
            mBinding.selectAllButton.text ="全选"
            mAdapter.selectedPositions.clear()
        }
        updateDeleteVisibility()
        // Resets the list with its own data so each row redraws its checkbox for the new
        // selection.
        mAdapter.setList(mAdapter.data)
    }

    private fun loadHistory() {
        // Sorts by the time column descending and replaces whatever the adapter held.
        mAdapter.setList(
            LitePal.order("time desc").find(
                VideoHistoryModel::class.java
            ))
    }

    private fun updateDeleteVisibility() {
        mBinding.deleteButton.visibility = when(mAdapter.selectedPositions.isNotEmpty()) {
            true -> {
                View.VISIBLE
            }
            false -> {
                View.GONE
            }
        }
    }

    private fun confirmDeleteRecord(position: Int) {
        ConfirmDialog.show(
            mContext,
            content = "文件已被删除，是否删除该条记录？",
            rightText = "删除记录",
            rightTextColor = R.color.text_color_red,
            listener = object : ConfirmDialog.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog) {
                    // Deletes by the id of the row at the position captured when the dialog was
                    // opened. It then removes only that row, so no reload is needed.
                    LitePal.delete(
                        VideoHistoryModel::class.java,
                        mAdapter.getItem(position).id
                    )
                    mAdapter.removeAt(position)
                }
            }
        )
    }

    private fun onDeleteSelectedClick(view: View) {
        ConfirmDialog.show(
            mContext,
            content = "确定删除选中记录吗？",
            rightText = "删除",
            rightTextColor = R.color.text_color_red,
            listener = object : ConfirmDialog.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog) {
                    // When there are no records at all, confirming just shows a toast.
                    if (mAdapter.data.isEmpty()) {
                        Toast.makeText(requireActivity(), "已全部删除", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // A message dialog stays up from here until the reload and selection reset are
                    // done.
                    showMessageDialog("")

                    // Ids are read by position while the adapter still holds the old data. The
                    // list is only replaced after the loop, so positions don't shift mid-loop.
                    mAdapter.selectedPositions.forEach {
                        LitePal.delete(
                        VideoHistoryModel::class.java,
                        mAdapter.getItem(it).id
                        )
                    }

                    // Reloads from the database instead of removing rows one by one. The old
                    // selected positions then no longer match, which is why the selection is
                    // cleared next.
                    mAdapter.setList(
                        LitePal.order("time desc").find(
                            VideoHistoryModel::class.java
                        ))

                    mAdapter.selectedPositions.clear()
                    updateDeleteVisibility()
                    dismissMessageDialog()
                }
            }
        )
    }
}
