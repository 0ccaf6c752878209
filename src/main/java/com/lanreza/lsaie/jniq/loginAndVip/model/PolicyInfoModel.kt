/*
 * Policy response wrapper whose obj starts as an empty PolicyInfoObjModel, so toString prints that
 * object's text rather than null.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class PolicyInfoModel {
    var code: Int = 0
    var msg: String = ""
    var obj: PolicyInfoObjModel = PolicyInfoObjModel()
    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }

}
