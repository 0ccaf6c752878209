/*
 * Reads a local video's display width and height, duration, byte size and modification time with
 * MediaMetadataRetriever on a new background thread. The resulting MediaModel, or null after any
 * exception, goes to the caller's callback.
 */
package com.lanreza.lsaie.jniq.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.zendarel.media.picker.model.MediaModel
import java.io.File
import kotlin.concurrent.thread

/**
 * Description: 本地媒体信息
 */
object MediaLocalUtils {
    /**
     * 在后台线程读取本地视频的宽高、时长，回调为视频类型的 MediaModel；读取失败时回调 null
     * @param videoPath 视频地址
     */
    @JvmStatic
    fun getVideoInfo(context: Context, videoPath: String, callback: (mediaInfo: MediaModel?) -> Unit) {
        // The callback is called on this worker thread, not on the main thread.
        thread {
            val file = File(videoPath)
            val mmr = MediaMetadataRetriever()
            val mediaInfo = try {
                mmr.setDataSource(context, Uri.fromFile(file))
                // A missing key yields 0. Text that is not a number throws and ends in the null
                // result.
                var width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                var height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
                // 旋转 90/270 度的视频按显示方向交换宽高
                if (rotation == 90 || rotation == 270) {
                    // For example, a 1920x1080 video stored with rotation 90 is reported as
                    // 1080x1920.
                    width = height.also { height = width }
                }
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
                MediaModel(0, 2, videoPath, file.name, width, height, duration, file.length(), file.lastModified())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                // The retriever is released whether reading succeeded or not.
                mmr.release()
            }
            callback(mediaInfo)
        }
    }
}
