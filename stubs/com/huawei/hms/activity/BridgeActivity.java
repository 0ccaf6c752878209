// Stand-in for HMS Core SDK (com.huawei.hms.activity.BridgeActivity, not served): the screen the
// account sign-in intent opens. Without HMS Core it answers at once, as Account Kit does, with
// HwIDConstant.RETCODE.HMS_CORE_NOT_INSTALLED (2032). Needs <activity android:name="com.huawei.hms.activity.BridgeActivity"/>
// in the manifest, as the HMS SDK declares it.
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BridgeActivity extends Activity {

    public static final String EXTRA_STATUS_CODE = "status_code";

    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static final int HMS_CORE_NOT_INSTALLED = 2032;

    public static final String HMS_CORE_NOT_INSTALLED_MESSAGE = "HMS Core is not installed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS_CODE, HMS_CORE_NOT_INSTALLED);
        data.putExtra(EXTRA_STATUS_MESSAGE, HMS_CORE_NOT_INSTALLED_MESSAGE);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
