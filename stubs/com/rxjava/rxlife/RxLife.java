// Stand-in for RxLife's com.rxjava.rxlife.RxLife (liujingxing/rxlife, RxJava 3 flavour): converters
// that tie an Observable's subscription to a LifecycleOwner, so it is disposed when the owner is
// destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    /** Binds to owner's lifecycle and delivers every event on the main thread. */
    public static <T> RxConverter<T> toMain(LifecycleOwner owner) {
        return new RxConverter<>(owner);
    }
}
