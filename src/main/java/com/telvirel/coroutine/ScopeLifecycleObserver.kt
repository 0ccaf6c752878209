/*
 * Calls close on scope and removes itself once the owner emits targetEvent; both lateinit fields
 * must be set before any event arrives.
 */
package com.telvirel.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ScopeLifecycleObserver : LifecycleEventObserver {

    internal lateinit var scope: a

    internal lateinit var targetEvent: Lifecycle.Event

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (targetEvent == event) {
            scope.close()
            source.lifecycle.removeObserver(this)
        }
    }


}
