/*
 * Holds the options for one opening of the picker screen. They are set through chained calls that
 * each return the same instance, and the object then travels to that screen as a Parcelable. The
 * Parcel constructor starts from the defaults and overwrites all fourteen fields in exactly the
 * order writeToParcel writes them. A new field must take the same position in both, or every later
 * field is read shifted.
 */
package com.zendarel.media.picker.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.zendarel.media.picker.R

/**
 * 选择器参数, 链式设置后交给 MediaPickerContract 启动选择页
 */
class MediaPickerParameter() : Parcelable {
    //1 图片 2 视频
    var type = 1
    //列数
    var spanCount = 1
    //状态栏深色主题(浅色图标)
    var statusThemeDark = false
    //深色页面上的浅色文字
    var isLight = false
    /**
     * pageColor and tipColor hold color values, while the fields ending in Res hold color resource
     * ids that still have to be resolved, so the two kinds cannot be swapped.
     */
    var pageColor = Color.WHITE
    var sureTextColorRes = R.color.colorPrimary
    var permissionBtnBorderColorRes = R.color.colorPrimary
    var permissionBtnColorRes = R.color.colorPrimary
    var tipColor = Color.GRAY
    //原样带回结果
    var requestCode = 0
    //最多选择数量
    var max = 1
    var needPreview = false
    var showNum = false
    var audioIconColorRes = R.color.colorPrimary

    /**
     * Each setter goes through apply and returns this, so calls chain, e.g.
     * MediaPickerParameter().video().spanCount(3).requestCode(7).
     */
    fun video() = apply { type = 2 }

    fun spanCount(spanCount: Int) = apply { this.spanCount = spanCount }

    fun statusThemeDark() = apply { statusThemeDark = true }

    fun isLight(isLight: Boolean) = apply { this.isLight = isLight }

    fun pageColor(pageColor: Int) = apply { this.pageColor = pageColor }

    fun sureTextColorRes(sureTextColorRes: Int) = apply { this.sureTextColorRes = sureTextColorRes }

    fun permissionBtnBorderColorRes(colorRes: Int) = apply { permissionBtnBorderColorRes = colorRes }

    fun permissionBtnColorRes(colorRes: Int) = apply { permissionBtnColorRes = colorRes }

    fun tipColor(tipColor: Int) = apply { this.tipColor = tipColor }

    fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    /**
     * Booleans are read back by comparing with 1, matching the 1 or 0 that writeToParcel stores
     * for them.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        spanCount = parcel.readInt()
        statusThemeDark = parcel.readInt() == 1
        isLight = parcel.readInt() == 1
        pageColor = parcel.readInt()
        sureTextColorRes = parcel.readInt()
        permissionBtnBorderColorRes = parcel.readInt()
        permissionBtnColorRes = parcel.readInt()
        tipColor = parcel.readInt()
        requestCode = parcel.readInt()
        max = parcel.readInt()
        needPreview = parcel.readInt() == 1
        showNum = parcel.readInt() == 1
        audioIconColorRes = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(spanCount)
        parcel.writeInt(if (statusThemeDark) 1 else 0)
        parcel.writeInt(if (isLight) 1 else 0)
        parcel.writeInt(pageColor)
        parcel.writeInt(sureTextColorRes)
        parcel.writeInt(permissionBtnBorderColorRes)
        parcel.writeInt(permissionBtnColorRes)
        parcel.writeInt(tipColor)
        parcel.writeInt(requestCode)
        parcel.writeInt(max)
        parcel.writeInt(if (needPreview) 1 else 0)
        parcel.writeInt(if (showNum) 1 else 0)
        parcel.writeInt(audioIconColorRes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaPickerParameter> {
        override fun createFromParcel(parcel: Parcel): MediaPickerParameter = MediaPickerParameter(parcel)

        override fun newArray(size: Int): Array<MediaPickerParameter?> = arrayOfNulls(size)
    }
}
