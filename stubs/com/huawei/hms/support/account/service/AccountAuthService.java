// Stand-in for HMS Account Kit (com.huawei.hms.support.account, not served): it only lets the app
// run; as on a phone without HMS Core, sign-in fails with status 2032 (HMS_CORE_NOT_INSTALLED).
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {

    Task<AuthAccount> silentSignIn();

    Intent getSignInIntent();
}
