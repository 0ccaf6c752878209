/*
 * Maps the build's channel_id string resource to a numeric channel code; getValue returns null for
 * any channel name missing from the table.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model

import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R

object ChannelIdConfig {
    private val values = hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17,
        "honor" to 21
    )

    @JvmStatic
    fun getValue(): Int? = values[App.getInstance().getString(R.string.channel_id)]
}
