// Stand-in for the 7moor customer-service SDK (com.moor.imkf.utils.YKFUtils, not served): it only
// lets the app run; init keeps nothing, as the app calls nothing else of the SDK.
package com.moor.imkf.utils;

import android.app.Application;

public class YKFUtils {

    public static void init(Application application) {
    }
}
