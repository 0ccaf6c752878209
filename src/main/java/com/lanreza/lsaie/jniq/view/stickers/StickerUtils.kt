package com.lanreza.lsaie.jniq.view.stickers

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Builds image and text stickers and puts them, centred, into a StickerView.
 */
object StickerUtils {

    /**
     * Loads the image at path (no larger than the sticker view) and adds it as a sticker; the
     * callback gets the sticker once it is in the view.
     */
    fun addImgSticker(stickerView: StickerView, path: String, callback: (Sticker) -> Unit) {
        // callback is called only from onResourceReady, so a failed or cleared load never reaches
        // it.
        Glide.with(stickerView)
            .asBitmap()
            .load(path)
            .override(stickerView.width, stickerView.height)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The sticker keeps its own copy, so Glide may reuse the loaded bitmap later.
                    val bitmap = resource.copy(Bitmap.Config.ARGB_8888, false)
                    val sticker = DrawableSticker(BitmapDrawable(stickerView.resources, bitmap))
                    // true centres the sticker and shrinks it to at most half the view.
                    stickerView.addSticker(sticker, true)
                    callback(sticker)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Nothing to release: the sticker draws its own copy of the bitmap.
                }
            })
    }

    fun addTextSticker(stickerView: StickerView, text: String, color: Int): Sticker {
        val sticker = TextSticker(stickerView.context, text, color)
        stickerView.addSticker(sticker, true)
        return sticker
    }
}
