package com.lanreza.lsaie.jniq.entity

class SwitchSetModel {
    /**
     * code : 200
     * msg : 成功
     * data : {"if_need_vip":true,"payReferer":"线路3","payMethod":3}
     */
    var code: Int = 0
    var msg: String = ""
    /**
     * data defaults to a fresh SwitchSetData, so it is never null before parsing.
     */
    var data: SwitchSetData = SwitchSetData()
}
