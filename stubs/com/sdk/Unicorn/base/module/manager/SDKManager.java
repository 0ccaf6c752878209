// Stand-in for the China Unicom login SDK that NetEase quick login bundles
// (com.sdk.Unicorn.base.module.manager.SDKManager, not served): with no carrier connection opened
// by the quick-login stand-in, releasing it has nothing to close.
package com.sdk.Unicorn.base.module.manager;

import android.content.Context;

public class SDKManager {

    public static void releaseConnect(Context context) {
    }
}
