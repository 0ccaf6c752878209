/*
 * Displays one image per item, where each item is a number holding a drawable resource id set on
 * the row's image view.
 */
package com.lanreza.lsaie.jniq.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R

class ImageResAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_image_res) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a Number makes this cast throw.
        bindImageRes(holder, (item as Number).toInt())
    }

    protected fun bindImageRes(holder: BaseViewHolder, imageRes: Int) {
        holder.setImageResource(R.id.image_res, imageRes)
    }
}
