/*
 * VIP activity response; obj and couponList are nullable and start null.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class VipActivityModel {
    var code: Int = 0
    var msg: String = ""
    var obj: ActivityConfigModel? = null
    val couponList: List<CouponModel>? = null
}
