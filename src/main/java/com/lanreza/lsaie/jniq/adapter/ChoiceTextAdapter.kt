/*
 * Binds each string into a choice row's title and marks the row selected when its layout position
 * equals selectedPosition; by default the list holds four empty strings.
 */
package com.lanreza.lsaie.jniq.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R

class ChoiceTextAdapter(data: List<String> = mutableListOf("", "", "", "")) :
    SelectableAdapter<String, BaseViewHolder>(R.layout.item_choice, data){

    override fun convert(helper: BaseViewHolder, item: String) {
        val textView = helper.getView<TextView>(R.id.title)
        textView.text = item
        textView.isSelected = this.selectedPosition == helper.layoutPosition
    }

}
