/*
 * Check response whose data starts as an empty MobileLoginCheckDataModel, never null.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class MobileLoginCheckModel{
    var code: Int=0
    var msg: String=""
    var data: MobileLoginCheckDataModel = MobileLoginCheckDataModel()
}
