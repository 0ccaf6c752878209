/*
 * Helpers for media files: registering a file with the system media store, formatting millisecond
 * durations, and reading image bounds and audio or video metadata. Both suspend functions run
 * their blocking MediaMetadataRetriever work on the IO dispatcher and release the retriever
 * whether or not the read succeeds.
 */
package com.zendarel.media.picker.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.util.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaUtils {

    /**
     * 扫描文件, 让相册/系统媒体库能看到新文件
     */
    @JvmStatic
    fun refreshSystemMedia(context: Context, path: String) {
        // Returns at once while the scan runs asynchronously, with no MIME types and no completion
        // callback.
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    /**
     * 毫秒转时长文字: 01:05, 超过一小时 1:01:05
     */
    @JvmStatic
    fun formatDuration(duration: Long): String {
        // Integer division drops leftover milliseconds, e.g. 3665000 ms is 3665 s, which is hours
        // 1, minutes 1 and seconds 5, giving "1:01:05".
        val seconds = duration / 1000
        val hours = seconds / 3600
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    @JvmStatic
    fun formatDuration(duration: Int): String = formatDuration(duration.toLong())

    /**
     * 图片宽高(只读文件头)
     */
    @JvmStatic
    fun getImageSize(path: String): Size {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, which are -1 when the file does not decode.
        BitmapFactory.decodeFile(path, options)
        return Size(options.outWidth, options.outHeight)
    }

    /**
     * 音视频时长, 毫秒
     */
    suspend fun getDuration(path: String): Long = withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // A missing duration gives 0. A failing setDataSource or an unparsable value is not
            // caught here and reaches the caller.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } finally {
            retriever.release()
        }
    }

    /**
     * 1 有音频, 0 只有视频没有音频, -1 不是音视频文件
     */
    suspend fun checkAudio(path: String): Int = withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            when {
                // Audio is checked first, so a video with sound and an audio-only file both give
                // 1. Any RuntimeException while reading gives -1.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes" -> 1
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes" -> 0
                else -> -1
            }
        } catch (e: RuntimeException) {
            -1
        } finally {
            retriever.release()
        }
    }
}
