/*
 * Carries a plain status code and message from a response.
 */
package com.lanreza.lsaie.jniq.entity

class ResultModel {
    /**
     * code : 200
     * msg :
     */
    var code: Int = 0
    var msg: String = ""
}
