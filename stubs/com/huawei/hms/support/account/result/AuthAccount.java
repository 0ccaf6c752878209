// Stand-in for HMS Account Kit (com.huawei.hms.support.account, not served): it only lets the app
// run; as on a phone without HMS Core, sign-in fails with status 2032 (HMS_CORE_NOT_INSTALLED).
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private String displayName;

    private String openId;

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }
}
