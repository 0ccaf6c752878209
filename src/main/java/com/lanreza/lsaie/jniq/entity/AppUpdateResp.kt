/*
 * Wraps an update response: status code, message and an AppUpdateModel payload.
 */
package com.lanreza.lsaie.jniq.entity

class AppUpdateResp {
    //"code": 200, "msg": "", "obj": { }
    var code = 0
    var msg = ""
    var obj = AppUpdateModel()
}
