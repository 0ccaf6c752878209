/*
 * Order status response; data is an integer status defaulting to 0.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class OrderStatusModel {
    var code: Int=0
    var msg: String =""
    var data: Int=0

}
