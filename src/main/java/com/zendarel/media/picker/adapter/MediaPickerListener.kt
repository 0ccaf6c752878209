/*
 * Callbacks the picker list makes: an item tapped for preview, or the selection limit reached.
 */
package com.zendarel.media.picker.adapter

import android.view.View
import com.zendarel.media.picker.model.MediaModel

interface MediaPickerListener {
    //needPreview 时点击条目
    fun onPreview(view: View, item: MediaModel)

    //已选数量到达 max
    fun onMaxReached()
}
