/*
 * Response holder with a status code, two messages and a string payload.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class CodeLoginModel {
    var code: Int=0
    var msg: String=""
    var desc: String =""
    var obj: String =""


}
