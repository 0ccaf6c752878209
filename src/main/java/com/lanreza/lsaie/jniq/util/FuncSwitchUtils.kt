package com.lanreza.lsaie.jniq.util

import android.util.Log
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.entity.SwitchSetData
import com.lanreza.lsaie.jniq.entity.SwitchSetModel
import com.lanreza.lsaie.jniq.manager.UserSession
import rxhttp.wrapper.param.RxHttp

/**
 * The app server's switch config (VIP requirement, pay methods, pay referer) and the free uses of
 * the gated functions: each function may be used FREE_USE_COUNT times, after that only by a VIP.
 */
class FuncSwitchUtils private constructor() {
    /**
     * Volatile because the network callback replaces it while other threads read it.
     */
    @Volatile
    private var switchData = SwitchSetData()

    val payReferer: String
        get() = switchData.payReferer

    fun getPayMethod(): Int = switchData.payMethod

    fun getWxPayMethod(): Int = switchData.wxPayMethod

    companion object {
        private const val FREE_USE_COUNT = 1

        @JvmField
        val instance = FuncSwitchUtils()

        fun getPayMethod(): Int = instance.getPayMethod()

        /**
         * Loads the switch config; until it arrives (or when it fails) the defaults stay in force.
         */
        @JvmStatic
        fun fetchSwitchConfig() {
            RxHttp.postForm("api/getSwitchSet")
                .add("packageName", App.getInstance().packageName)
                .asClass(SwitchSetModel::class.java)
                .subscribe({ model ->
                    if (model.code == 200) {
                        // Replaced whole, and only on code 200, so a failed reply keeps the
                        // previous config.
                        instance.switchData = model.data
                    }
                }, { e -> Log.w("FuncSwitchUtils", "switch config not loaded", e) })
        }

        /**
         * A VIP may always use the function; otherwise only while it has free uses left, or when
         * the config does not require VIP.
         */
        @JvmStatic
        fun canUseFunc(function: String): Boolean {
            // Checked in this order: VIP, then the switch, then the free count.
            if (UserSession.getInstance().isVipUser) return true
            if (!instance.switchData.if_need_vip) return true
            // With FREE_USE_COUNT at 1, the first use is free and the second needs VIP. Counts are
            // per function name in "VipSp" and do not depend on the user.
            return usePrefs().getInt2(function, 0) < FREE_USE_COUNT
        }

        /**
         * Counts one use of the function.
         */
        @JvmStatic
        fun countFuncUse(function: String) {
            val prefs = usePrefs()
            // The count only grows. Nothing here resets it.
            prefs.putInt2(function, prefs.getInt2(function, 0) + 1)
        }

        /**
         * Reloads a logged-in user from the server (a UserEvent follows) and tells whether the user
         * now known is a VIP.
         */
        @JvmStatic
        fun checkUserVip(): Boolean {
            val session = UserSession.getInstance()
            if (session.isLoggedIn) {
                session.loadUser()
            }
            // loadUser is asynchronous, so this reports the status from before the reload. The new
            // status arrives with the UserEvent.
            return session.isVipUser
        }

        private fun usePrefs() = PrefsHelper(App.getInstance(), "VipSp")
    }
}
