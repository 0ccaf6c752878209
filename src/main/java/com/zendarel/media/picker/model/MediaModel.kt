/*
 * Describes one media file that travels between screens as a Parcelable and gives display strings
 * for its duration and size. writeToParcel and the Parcel constructor handle the same nine fields
 * in the same order, so a model read back carries the values that were written.
 */
package com.zendarel.media.picker.model

import android.os.Parcel
import android.os.Parcelable
import com.zendarel.media.picker.utils.MediaUtils

/**
 * 媒体文件: type 1 图片, 2 视频, 3 音频; duration 毫秒, size 字节, lastModifed 毫秒
 */
class MediaModel(
    val id: Long,
    val type: Int,
    val path: String,
    val name: String,
    val width: Int,
    val height: Int,
    val duration: Long,
    val size: Long,
    val lastModifed: Long,
) : Parcelable {

    /**
     * Recomputed on each read through MediaUtils.formatDuration, e.g. 65000 ms gives "01:05".
     */
    val durationTransform: String
        get() = MediaUtils.formatDuration(duration)

    val sizeTransform: String
        get() = when {
            // Binary units with one decimal, e.g. 1023 gives "1023B", 1536 gives "1.5KB" and
            // 5242880 gives "5.0MB".
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format("%.1fKB", size / 1024f)
            size < 1024 * 1024 * 1024 -> String.format("%.1fMB", size / (1024f * 1024))
            else -> String.format("%.1fGB", size / (1024f * 1024 * 1024))
        }

    /**
     * Null strings come back as empty, so path and name are never null after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(duration)
        parcel.writeLong(size)
        parcel.writeLong(lastModifed)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * when it rebuilds objects.
     */
    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(parcel: Parcel): MediaModel = MediaModel(parcel)

        override fun newArray(size: Int): Array<MediaModel?> = arrayOfNulls(size)
    }
}
