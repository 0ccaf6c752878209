/*
 * Persists a to-text task record through LitePal: status, task id, URL, path and result text.
 */
package com.lanreza.lsaie.jniq.entity

import org.litepal.crud.LitePalSupport

class ToTextRecordModel : LitePalSupport() {
    var id: Long = 0
    var status = 0
    var taskId: Long = 0
    var url = ""
    var path = ""
    var text = ""
}
