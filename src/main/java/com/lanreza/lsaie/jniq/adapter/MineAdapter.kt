/*
 * Binds each string of the list into the title view of one item_mine row, and the list order
 * becomes the row positions.
 */
package com.lanreza.lsaie.jniq.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanreza.lsaie.jniq.R

/**
 * “我的”页的入口列表，每项一行标题
 */
class MineAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mine, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.title, item)
    }
}
