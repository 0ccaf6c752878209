/*
 * Shows color swatches, where each item is a number applied as a color filter to the swatch image
 * and the selected swatch shows a check mark.
 */
package com.lanreza.lsaie.jniq.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R

class ColorPickerAdapter :
    SelectableAdapter<Any, BaseViewHolder>(R.layout.item_color_picker) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        bindColor(holder, (item as Number).toInt())
    }

    protected fun bindColor(holder: BaseViewHolder, color: Int) {
        val imageView = holder.getView<ImageView>(R.id.iv_color)
        imageView.setColorFilter(color)
        // The position is found by value, so the first item equal to this color decides whether
        // the mark shows.
        holder.setVisible(R.id.select_img, selectedPosition == getItemPosition(color))
    }
}
