// Stand-in for QMUI Android's arch module class com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
// (qmui-arch 2.0.1, not served). The real one keeps the stack of living activities for QMUI's
// swipe-back; nothing here swipes back or reads that stack, so init, the one member the app calls,
// keeps nothing.
package com.qmuiteam.qmui.arch;

import android.app.Application;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public final class QMUISwipeBackActivityManager {

    @MainThread
    public static void init(@NonNull Application application) {
    }
}
