// Stand-in for Anko Commons' Context.runOnUiThread (org.jetbrains.anko, Helpers.kt): runs f at once
// on the main thread, or posts it there from any other thread.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else ContextHelper.handler.post { f() }
}

private object ContextHelper {
    val handler = Handler(Looper.getMainLooper())
}
