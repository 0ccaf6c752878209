package com.zendarel.media.picker.result

import com.zendarel.media.picker.model.MediaModel

/**
 * 选择结果: isPicker 为 true 时 items 至少有一项, requestCode 为启动时参数里的 requestCode
 */
class MediaPickerResult(
    val isPicker: Boolean,
    val requestCode: Int,
    private val items: List<MediaModel>,
) {
    /**
     * Throws IndexOutOfBoundsException when items is empty, so check isPicker first.
     */
    val first: MediaModel
        get() = items[0]

    val firstPath: String
        get() = first.path
}
