/*
 * Persists a local video's size, time and display strings; the file name is derived from the path
 * each time it is read.
 */
package com.lanreza.lsaie.jniq.entity

import com.lanreza.lsaie.jniq.util.FileUtils
import org.litepal.crud.LitePalSupport

/**
 *视频的本地绝对路径
 */
class VideoHistoryModel(var videoLocalPath: String) : LitePalSupport() {
    var id: Long = 0
    var size: Long = 0
    var time: Long = 0
    var timeDesc = ""
    var sizeDesc = ""

    val fileName: String get() = FileUtils.getFileName(videoLocalPath)
}
