package com.lanreza.lsaie.jniq.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.lanreza.lsaie.jniq.App
import java.io.File
import kotlin.concurrent.thread

/**
 * Description: 视频工具
 */
object VideoUtils {
    /**
     * 获取视频封面数据
     * @param videoPath 视频地址
     * @param count 封面数量
     * @param callback 获取帧封面回调
     */
    @JvmStatic
    fun getCoverData(videoPath: String, count: Int, callback: FrameCallback) {
        // Runs on a new background thread, so both callbacks arrive off the main thread and UI
        // work must be posted back.
        getVideoInfo(videoPath) { mmr ->
            val durationNum = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            if (durationNum != null) {
                // Dividing by count + 1 keeps every sample strictly inside the clip, e.g. 10000 ms
                // with count 4 gives 2000, 4000, 6000, 8000.
                val intervalTime = durationNum.div(count + 1)
                for (i in 1..count) {
                    val item = intervalTime * i
                    // Guards short clips where the integer interval rounds so the last sample
                    // would reach the end.
                    if (item >= durationNum) {
                        break
                    }
                    // Duration is in milliseconds but getFrameAtTime takes microseconds, hence the
                    // times 1000; the frame comes from the nearest sync point at or before it.
                    val frame = mmr.getFrameAtTime(item * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
                    if (frame != null) {
                        callback.loadItemFrame(frame)
                    }
                }
            }
            // Released whether or not a duration was read; with no duration no frames are
            // delivered.
            mmr.release()
            // 在后台线程中全部帧处理完成后回调
            callback.loadOver()
        }
    }

    interface FrameCallback {
        fun loadItemFrame(frame: Bitmap)
        fun loadOver()
    }

    /**
     * Opens the retriever on a new thread; the block owns it and must release it.
     */
    private fun getVideoInfo(videoPath: String, block:(mmr : MediaMetadataRetriever)->Unit) {
        thread {
            val mmr = MediaMetadataRetriever()
            // Only http and https are treated as remote; anything else is taken as a local file
            // path. A source that can't be read leaves the retriever without one, so the block
            // reads no duration.
            try {
                if (videoPath.startsWith("http:") || videoPath.startsWith("https:")) {
                    mmr.setDataSource(videoPath, HashMap())
                } else {
                    mmr.setDataSource(App.getInstance(), Uri.fromFile(File(videoPath)))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            block(mmr)
        }
    }
}
