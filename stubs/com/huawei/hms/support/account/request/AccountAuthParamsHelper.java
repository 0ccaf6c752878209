// Stand-in for HMS Account Kit (com.huawei.hms.support.account, not served): it only lets the app
// run; as on a phone without HMS Core, sign-in fails with status 2032 (HMS_CORE_NOT_INSTALLED).
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    private final AccountAuthParams mParams;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mParams = params;
    }

    public AccountAuthParams createParams() {
        return mParams;
    }
}
