/*
 * Connects the Activity Result API to MediaPickerActivity. The parameter object goes out as an
 * intent extra, and the returned item list and request code come back as one MediaPickerResult.
 */
package com.zendarel.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.zendarel.media.picker.MediaPickerActivity
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult

/**
 * 打开选择页, 返回选中的媒体
 */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent =
        Intent(context, MediaPickerActivity::class.java)
            .putExtra(MediaPickerActivity.EXTRA_PARAMETER, input)

    /**
     * isPicker is true only for RESULT_OK with a non-empty list. A cancel, or a missing or empty
     * list, gives false with an empty list, and the request code is 0 when no intent came back.
     * Callers must check isPicker before reading first.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val items = intent?.getParcelableArrayListExtra<MediaModel>(MediaPickerActivity.EXTRA_RESULT)
        return MediaPickerResult(
            resultCode == Activity.RESULT_OK && !items.isNullOrEmpty(),
            intent?.getIntExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, 0) ?: 0,
            items ?: emptyList(),
        )
    }
}
