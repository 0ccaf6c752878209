/*
 * Policy page id and link; toString prints only pageUrl and leaves out id.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

class PolicyInfoObjModel {
    var id: Int = 0 // 当前字段说明: ID标识 .
    var pageUrl: String = "" // 当前字段说明: 页面链接 .

    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }

}
