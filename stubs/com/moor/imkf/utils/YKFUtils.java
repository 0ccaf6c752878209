// Stand-in for the 7moor customer-service SDK (com.moor.imkf.utils.YKFUtils, not served): it only
// lets the app run; init keeps the application the SDK would work with.
package com.moor.imkf.utils;

import android.app.Application;

public class YKFUtils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
