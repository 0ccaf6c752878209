/*
 * Holds one process-wide VIP configuration, which stays null until something assigns it.
 */
package com.lanreza.lsaie.jniq.util

import com.lanreza.lsaie.jniq.loginAndVip.model.VipConfigModel

object VipConfigHolder {
   @JvmStatic
   var vipConfig: VipConfigModel? = null
}
