package com.zendarel.media.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter

/**
 * selectedItems keeps selection order, and MediaPickerAdapter shows each item's 1-based place in
 * it as the number badge.
 */
abstract class BaseMediaPickerAdapter(
    val parameter: MediaPickerParameter,
    val listener: MediaPickerListener,
    layoutResId: Int,
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    //已选中的条目, 按选择顺序
    val selectedItems: MutableList<MediaModel> = ArrayList()

    //正在播放的音频位置, -1 为无
    var playingPosition = -1
}
