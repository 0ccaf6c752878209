/*
 * Payload type held by MobileLoginCheckModel; phone defaults to empty.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class MobileLoginCheckDataModel {
    var phone: String =""
    // 当前字段说明: 用户手机号
}
