/*
 * Lists video history entries with thumbnail, name, time and size, and has an edit mode in which
 * rows show a selection checkbox. Selection is kept as a set of adapter positions, changed through
 * toggleSelected or setRangeSelected, which refresh only the affected rows. setEditMode rebinds
 * every row so the checkbox and shadow follow the new mode.
 */
package com.lanreza.lsaie.jniq.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel

class VideoHistoryAdapter :
    BaseQuickAdapter<VideoHistoryModel, BaseViewHolder>(R.layout.item_video_history) {

    private var editMode = false
    /** 已选中位置集合 */
    val selectedPositions = HashSet<Int>()

    override fun convert(holder: BaseViewHolder, item: VideoHistoryModel) {

        Glide.with(context)
            .load(item.videoLocalPath)
            .error(R.mipmap.ic_launcher)
            .into(holder.getView<ImageView>(R.id.image))



        // 文件名
        holder.setText(R.id.tv_file_name, item.fileName)

        // 时间
        holder.setText(R.id.tv_time, item.timeDesc)

        // 大小
        holder.setText(R.id.tv_size, item.sizeDesc)

        val cbSelect = holder.getView<ImageView>(R.id.cb_select)

        // Keys are positions, not entries, so removing or reordering items changes which entries
        // appear selected.
        val selected = selectedPositions.contains(getItemPosition(item))
        cbSelect.isSelected = selected

        cbSelect.visibility = if (editMode) View.VISIBLE else View.GONE
        // The shadow shows only outside edit mode.
        holder.setGone(R.id.shadow, editMode)

    }

    /**
     * 设置区间选中状态
     */
    fun setRangeSelected(start: Int, end: Int, selected: Boolean) {

        // The range is inclusive: start 2 and end 5 touch positions 2, 3, 4 and 5, and refresh 4
        // rows.
        for (position in start..end) {
            if (selected) {
                selectedPositions.add(position)
            } else {
                selectedPositions.remove(position)
            }
        }

        notifyItemRangeChanged(start, end - start + 1)
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Resubmits the current data so every visible row rebinds with the new mode.
        setList(data);
    }

    fun toggleSelected(position: Int) {

        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }

        notifyItemChanged(position)
    }
}
