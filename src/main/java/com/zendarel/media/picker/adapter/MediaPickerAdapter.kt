/*
 * Binds one media row of the picker list: it loads or clears the cover, builds the info line,
 * shows the selection state and wires the tap handlers that change the selection. Every bind
 * resets visibility, check state and number from scratch, because row views are recycled.
 * selectedItems is an ordered list shared by all rows and is the single record of what is
 * selected. A row's number is its 1-based place in that list, so removing one item rebinds every
 * row selected after it. needPreview decides whether tapping the row previews the item or toggles
 * its selection.
 */
package com.zendarel.media.picker.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.R
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaPickerAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener) :
    BaseMediaPickerAdapter(parameter, listener, R.layout.media_picker_item_row) {
    /**
     * One formatter is built per adapter and reused for every row's modified date, which it
     * renders as year, month and day separated by dots.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    /**
     * Runs for each bound row. Any view state set here must be set on every path, or a recycled
     * view keeps what its previous item showed.
     */
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        //封面
        val cover = holder.getView<QMUIRadiusImageView2>(R.id.mediaPicker_cover)
        //音频
        if (item.type == 3) {
            // Type 3 is treated as audio. Cancelling the Glide request stops an image load started
            // for this view's previous item from landing on an audio row.
            Glide.with(context).clear(cover)
            // The tint is applied only when an icon color other than the default was configured.
            if (parameter.audioIconColorRes != R.color.colorPrimary) cover.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
        } else {
            // Removes a tint left over from an audio item that used this recycled view before.
            cover.clearColorFilter()
            //glide加载
            Glide.with(context).load(item.path).into(cover)
        }
        //标题
        holder.setText(R.id.mediaPicker_name, item.name)
        // Audio and type 2 items show their duration, and other types show pixel size. For
        // example, a 1920 by 1080 image gives "1920x1080", followed by the date and the size, each
        // separated by double tabs.
        val info = StringBuffer()
        if (item.type == 2 || item.type == 3) {
            info.append(item.durationTransform).append("\t\t")
        } else {
            info.append(item.width).append("x").append(item.height).append("\t\t")
        }
        info.append(dateFormat.format(Date(item.lastModifed))).append("\t\t")
            .append(item.sizeTransform)
        holder.setText(R.id.mediaPicker_info, info.toString())
        //没有查询到的时候创建报错
        val mediaPickerItem = holder.getView<ConstraintLayout>(R.id.mediaPicker_item)
        val checkBox = holder.getView<CheckBox>(R.id.mediaPicker_check)
        val checkMask = holder.getView<View>(R.id.mediaPicker_check_mask)
        val numAndCheck = holder.getView<TextView>(R.id.mediaPicker_num_oval)
        val audioOp = holder.getView<ImageView>(R.id.mediaPicker_audio_op)

        if (parameter.isLight) {
            //文字与选择框改为白色
            holder.setTextColor(R.id.mediaPicker_name, Color.WHITE)
            checkBox.buttonTintList = ColorStateList.valueOf(Color.WHITE)
            numAndCheck.setBackgroundResource(R.drawable.media_picker_bg_check_num_oval)
        }
        //选中状态放置
        checkBox.visibility = View.GONE
        checkMask.visibility = View.GONE
        checkBox.isChecked = selectedItems.contains(item)
        numAndCheck.visibility = View.GONE
        val index = selectedItems.indexOf(item)
        // The number is the item's place in selection order. For example, the third selected item
        // has index 2 and shows "3", while unselected rows show nothing.
        numAndCheck.text = if (index < 0) "" else (index + 1).toString()
        //设置音频样式
        if (item.type == 3) {
            //显示播放样式
            audioOp.visibility = View.VISIBLE
            //样式处理
            if (playingPosition == getItemPosition(item)) {
                // The row whose adapter position equals playingPosition is the one playing, so it
                // shows pause, and all other audio rows show play.
                audioOp.setImageResource(R.drawable.media_picker_pause)
            } else {
                audioOp.setImageResource(R.drawable.media_picker_play)
            }
        } else {
            audioOp.visibility = View.GONE
        }
        //设置点击
        if (parameter.needPreview) {
            // In preview mode a tap on the row opens the preview, so selection moves to the number
            // oval or the check mask.
            if (parameter.showNum) {
                numAndCheck.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.VISIBLE
                checkMask.visibility = View.VISIBLE
            }
            mediaPickerItem.setOnClickListener { v ->
                listener.onPreview(cover, item)
            }
            if (parameter.showNum) {
                numAndCheck.setOnClickListener { v ->
                    if (selectedItems.contains(item)) {
                        //清除
                        val sindex = selectedItems.indexOf(item)
                        // Removing an item shifts every later one down by one, so each is rebound
                        // from the removed index onward to refresh its number. For example,
                        // removing the first of three selected items makes the other two show 1
                        // and 2.
                        selectedItems.removeAt(sindex)
                        for (i in sindex until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        // The tapped row is updated in place instead of being rebound.
                        numAndCheck.text = ""
                    } else
                    //没到达最大数量,进行添加
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                            // A new item is appended, so its number equals the new list size.
                            numAndCheck.text = selectedItems.size.toString()
                        } else //到达数量
                            if (parameter.max == 1) {
                                //刷新原来的item
                                val oldPosition = getItemPosition(selectedItems[0])
                                // With a single-choice limit, a tap on a full selection replaces
                                // the old item and rebinds the old row so its mark clears.
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                                numAndCheck.text = selectedItems.size.toString()
                            } else {
                                // With a larger limit the tap is refused, and only the listener is
                                // told.
                                listener.onMaxReached()
                            }
                }
            } else {
                // Follows the same toggle rules as the number oval, but shows the result through
                // the checkbox state.
                checkMask.setOnClickListener { v ->
                    if (selectedItems.contains(item)) {
                        //清除
                        val sindex = selectedItems.indexOf(item)
                        selectedItems.removeAt(sindex)
                        for (i in sindex until selectedItems.size) {
                            notifyItemChanged(getItemPosition(selectedItems[i]))
                        }
                        checkBox.isChecked = false
                    } else
                    //没到达最大数量,进行添加
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                            checkBox.isChecked = true
                        } else //到达数量
                            if (parameter.max == 1) {
                                //刷新原来的item
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                                checkBox.isChecked = true
                            } else {
                                listener.onMaxReached()
                            }
                }
            }
        } else {
            // Without preview the whole row toggles selection. Both the checkbox and the number
            // are updated because only one of them is visible.
            if (parameter.showNum) {
                numAndCheck.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.VISIBLE
            }
            mediaPickerItem.setOnClickListener {
                if (selectedItems.contains(item)) {
                    //清除
                    val sindex = selectedItems.indexOf(item)
                    selectedItems.removeAt(sindex)
                    for (i in sindex until selectedItems.size) {
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    }
                    checkBox.isChecked = false
                    numAndCheck.text = ""
                } else
                //没到达最大数量,进行添加
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                        checkBox.isChecked = true
                        numAndCheck.text = selectedItems.size.toString()
                    } else //到达数量
                        if (parameter.max == 1) {
                            //刷新原来的item
                            val oldPosition = getItemPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(oldPosition)
                            checkBox.isChecked = true
                            numAndCheck.text = selectedItems.size.toString()
                        } else {
                            listener.onMaxReached()
                        }
            }
        }
    }
}
