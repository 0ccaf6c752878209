/*
 * Loads each URL string into a row's image with Glide, showing a placeholder while loading and a
 * fallback image on failure.
 */
package com.lanreza.lsaie.jniq.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R

class UrlImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val url = if (item.startsWith("//")) {
            "https:$item"
        } else {
            item
        }
        Glide.with(context).load(url) .placeholder(R.mipmap.more_default_image)
            .error(R.mipmap.more_error_image).into(helper.getView<ImageView>(R.id.iv_image))
    }
}
