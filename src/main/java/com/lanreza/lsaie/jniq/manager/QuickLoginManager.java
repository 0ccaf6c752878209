package com.lanreza.lsaie.jniq.manager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.loginAndVip.model.MobileLoginModel;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * One-click phone login over NetEase Yidun QuickLogin: prefetches the masked number of the SIM
 * that carries mobile data, then asks for the login token that the Yidun check turns into the
 * phone number.
 */
public class QuickLoginManager {
    private static volatile QuickLoginManager instance;

    private final MutableLiveData<MobileLoginModel> prefetchResult = new MutableLiveData<>();
    /**
     * Never null: it starts empty and is only replaced by whole new models.
     */
    private MobileLoginModel loginInfo = new MobileLoginModel();
    private boolean initialized;

    private QuickLoginManager() {
    }

    public static QuickLoginManager getInstance() {
        if (instance == null) {
            synchronized (QuickLoginManager.class) {
                if (instance == null) {
                    instance = new QuickLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so init runs once even when prefetch and token requests start on different
     * threads.
     */
    private synchronized QuickLogin quickLogin() {
        QuickLogin quickLogin = QuickLogin.getInstance();
        if (!initialized) {
            quickLogin.init(App.getInstance(), "YOUR_BUSINESS_ID");
            initialized = true;
        }
        return quickLogin;
    }

    /**
     * The last prefetch result (empty mobile until a prefetch succeeded).
     */
    public MobileLoginModel getLoginInfo() {
        return loginInfo;
    }

    /**
     * The prefetched number with its middle four digits hidden, e.g. 138****1234.
     */
    public String getMaskedPhone() {
        String mobile = loginInfo.getMobile();
        // A number that is not 11 characters long, or is already masked, comes back unchanged.
        if (mobile.length() != 11 || mobile.contains("*")) {
            return mobile;
        }
        // e.g. 13812341234 becomes 138****1234.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public LiveData<MobileLoginModel> prefetchResult() {
        return prefetchResult;
    }

    public void startPrefetch() {
        quickLogin().prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                MobileLoginModel model = new MobileLoginModel();
                // Nulls become empty strings so readers such as getMaskedPhone need no null
                // checks.
                model.setToken(YDToken == null ? "" : YDToken);
                model.setMobile(mobileNumber == null ? "" : mobileNumber);
                model.setPrefetchResult(true);
                // The model is replaced whole, not edited. postValue hands it to observers on the
                // main thread.
                loginInfo = model;
                prefetchResult.postValue(model);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                // A failed prefetch also replaces loginInfo, so an earlier number is no longer
                // shown.
                MobileLoginModel model = new MobileLoginModel();
                model.setToken(YDToken == null ? "" : YDToken);
                model.setMsg(msg == null ? "" : msg);
                model.setPrefetchResult(false);
                loginInfo = model;
                prefetchResult.postValue(model);
            }
        });
    }

    /**
     * A SIM is ready and names its carrier, so the carrier gateway can be asked for the number.
     */
    public boolean isCarrierAvailable() {
        TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY
                && !TextUtils.isEmpty(manager.getSimOperator());
    }

    public void requestToken(QuickLoginTokenListener listener) {
        quickLogin().onePass(listener);
    }

    /**
     * Closes the carrier's authorization page.
     */
    public void stopAuth() {
        quickLogin().quitActivity();
    }

    /**
     * Forgets the prefetched number; a new prefetch is needed before the next one-click login.
     */
    public void reset() {
        // Nothing is posted to prefetchResult, so observers keep the last value.
        loginInfo = new MobileLoginModel();
    }
}
