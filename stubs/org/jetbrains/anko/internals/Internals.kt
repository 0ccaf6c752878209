// Stand-in for Anko Commons' org.jetbrains.anko.internals.AnkoInternals (Kotlin/anko 0.10.x): starts
// an activity with the given pairs put into its intent as extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(
        ctx: Context,
        activity: Class<out Activity>,
        params: Array<out Pair<String, Any?>>
    ) {
        val intent = Intent(ctx, activity)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        ctx.startActivity(intent)
    }

    private fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        params.forEach {
            // A null value throws here, whereas Anko itself puts a null extra for it.
            when (val value = it.second) {
                is Int -> intent.putExtra(it.first, value)
                is CharSequence -> intent.putExtra(it.first, value)
                is Boolean -> intent.putExtra(it.first, value)
                is Parcelable -> intent.putExtra(it.first, value)
                is Serializable -> intent.putExtra(it.first, value)
                else -> throw IllegalArgumentException("Intent extra ${it.first} has wrong type ${value?.javaClass?.name}")
            }
        }
    }
}
