/*
 * Mobile login result holding a token, a number, a prefetch flag and a message.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class MobileLoginModel {
    var token: String = ""
    var mobile: String = ""
    var isPrefetchResult: Boolean = false
    var msg: String = ""
}
