/*
 * Runs block in a child coroutineScope with onStart first, sends thrown errors to onError, and
 * always calls onFinally.
 */
package com.telvirel.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runLaunch(
    onStart: (() -> Unit)?,
    block: suspend CoroutineScope.() -> Unit,
    onFinally: (() -> Unit)?,
    onError: ((Throwable) -> Unit)?
) {
    try {
        coroutineScope {
            onStart?.invoke()
            block()
        }
    } catch (it: Throwable) {
        // With no handler, or once the scope is no longer active, the error is only printed;
        // errors thrown by onError are printed too.
        if (onError != null && isActive) {
            try {
                onError.invoke(it)
            } catch (it: Throwable) {
                it.printStackTrace()
            }
        } else {
            it.printStackTrace()
        }
    } finally {
        onFinally?.invoke()
    }
}
