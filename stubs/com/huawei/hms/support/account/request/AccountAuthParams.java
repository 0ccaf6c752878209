// Stand-in for HMS Account Kit (com.huawei.hms.support.account, not served): it only lets the app
// run; as on a phone without HMS Core, sign-in fails with status 2032 (HMS_CORE_NOT_INSTALLED).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    AccountAuthParams() {
    }
}
