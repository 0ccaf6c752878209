/*
 * Text tabs where the first tab is selected from the start, and a tab is drawn selected when its
 * position matches selectedPosition.
 */
package com.lanreza.lsaie.jniq.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R

class TextTabAdapter : SelectableAdapter<String, BaseViewHolder>(R.layout.item_tab_text) {

    init {
        this.selectedPosition = 0
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.root,item)
        val itemTxt = helper.getView<TextView>(R.id.root)
        // The lookup is by value, so with duplicate titles only the first one's position counts.
        itemTxt.isSelected = this.selectedPosition == getItemPosition(item)
    }
}
