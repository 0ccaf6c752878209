// Stand-in for QMUI Android's arch module class com.qmuiteam.qmui.arch.QMUIActivity (qmui-arch 2.0.1,
// not served): an AppCompatActivity whose back press goes through doOnBackPressed().
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        doOnBackPressed();
    }
}
