/*
 * Stores a text entry with its creation time through LitePal, while the check selection flag stays
 * out of the table.
 */
package com.lanreza.lsaie.jniq.entity

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class CopywritingModel : LitePalSupport() {
    var id: Long = 0

    var teleprompter = 0
    var text = ""
    var time = System.currentTimeMillis()

    //不保存到数据库中
    @Column(ignore = true)
    var check = false

    //原始文档地址
    var docPath: String = ""
}
