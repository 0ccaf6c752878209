// Stand-in for HMS Account Kit (com.huawei.hms.support.account, not served): it only lets the app
// run; as on a phone without HMS Core, sign-in fails with status 2032 (HMS_CORE_NOT_INSTALLED).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {

    private AccountAuthManager() {
    }

    /**
     * The params are ignored here; the real Account Kit uses them to choose the scopes and account
     * data it asks for.
     */
    public static AccountAuthService getService(final Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                return Tasks.fromException(new ApiException(
                        new Status(BridgeActivity.HMS_CORE_NOT_INSTALLED, BridgeActivity.HMS_CORE_NOT_INSTALLED_MESSAGE)));
            }

            @Override
            public Intent getSignInIntent() {
                return new Intent(activity, BridgeActivity.class);
            }
        };
    }

    /**
     * Reads the sign-in answer that BridgeActivity returned.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int statusCode = data.getIntExtra(BridgeActivity.EXTRA_STATUS_CODE, BridgeActivity.HMS_CORE_NOT_INSTALLED);
        String statusMessage = data.getStringExtra(BridgeActivity.EXTRA_STATUS_MESSAGE);
        return Tasks.fromException(new ApiException(new Status(statusCode, statusMessage)));
    }
}
