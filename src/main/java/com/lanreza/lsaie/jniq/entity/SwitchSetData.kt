/*
 * Holds switch settings: a VIP requirement, a pay route label and pay method codes from the
 * companion constants, defaulting to both.
 */
package com.lanreza.lsaie.jniq.entity

class SwitchSetData {
    /**
     * if_need_vip : true
     * payReferer : 线路3
     * payMethod : 3
     */
    var if_need_vip: Boolean = false
        get() = true
    var payReferer: String = ""
    var payMethod: Int = PAY_METHOD_BOTH
    var wxPayMethod: Int = PAY_METHOD_BOTH

    companion object {
        const val PAY_METHOD_BOTH = 1
        const val PAY_METHOD_WECHAT = 2
        const val PAY_METHOD_ALIPAY = 3
    }
}
