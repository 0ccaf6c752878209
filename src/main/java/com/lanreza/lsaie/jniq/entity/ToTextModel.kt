package com.lanreza.lsaie.jniq.entity

/**
 * Reply of the flash recognition service:
 * {"code":0,"message":"success","flash_result":[{"text":"...","channel_id":0,"sentence_list":[...]}]}
 */
class ToTextModel {
    var code: Int = 0
    var message: String = ""
    /**
     * Stays null when the reply has no flash_result, so check it before reading text.
     */
    val flash_result: List<FlashResult>? = null

    class FlashResult {
        var text: String = ""
    }
}
