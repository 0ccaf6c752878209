/*
 * Binds a mutable property reference to one MineFragment, reading and writing its mAdapter field.
 */
package com.lanreza.lsaie.jniq.fragment

import com.lanreza.lsaie.jniq.adapter.MineAdapter
import com.lanreza.lsaie.jniq.history.MineFragment
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MAdapterReference(receiver: MineFragment) : MutablePropertyReference0Impl(receiver, MineFragment::class.java, "mAdapter", "getMAdapter()Lcom/lanreza/lsaie/jniq/adapter/MineAdapter;", 0) {
    override fun get() = (receiver as MineFragment).mAdapter

    /**
     * Null or non-MineAdapter values make the cast throw before the fragment is touched.
     */
    override fun set(value: Any?) { (receiver as MineFragment).mAdapter = value as MineAdapter }
}
