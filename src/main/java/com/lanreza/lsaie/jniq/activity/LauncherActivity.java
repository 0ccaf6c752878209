/*
 * Runs the launch screen: it restores session state, fetches ad settings from the server, starts
 * the ad SDK, and shows a splash ad before opening MainActivity. init() either calls
 * requestAdConfig() or, when ads are off locally, goes straight to scheduleLaunch(false). Both
 * paths reach scheduleLaunch, which waits 500 ms and then calls initAdSdk. SDK success leads to
 * loadSplashAd; SDK failure and every splash failure or close end in navigateToMain. The steps
 * share the static AdConfig flags debugMode and showSplash, so a flag set early, such as debugMode
 * after an empty feed code id, changes which branch is taken later.
 */
package com.lanreza.lsaie.jniq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.ad.AdConfig;
import com.lanreza.lsaie.jniq.ad.AdSdkHelper;
import com.lanreza.lsaie.jniq.ad.AdSizeUtils;
import com.lanreza.lsaie.jniq.ad.BaseAdActivity;
import com.lanreza.lsaie.jniq.base.BaseActivity;
import com.lanreza.lsaie.jniq.binding.FrameOnlyBinding;
import com.lanreza.lsaie.jniq.loginAndVip.model.AdConfigModel;
import com.lanreza.lsaie.jniq.manager.AppSettings;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Stays hidden until a rendered splash ad is shown. The ad SDK puts its view in here, and
     * onDestroy clears it.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * The error counter starts at 1. Errors at counts 1 and 2 trigger a retry, and at count 3 the
     * launch goes on, so there are at most three requests.
     */
    private int retryCount = 1;

    /**
     * Every exit path comes through here. Analytics starts here, after requestAdConfig may have
     * replaced AppSettings.umengId. finish() stops Back from returning to the launcher.
     */
    private void navigateToMain() {
        initUmeng();
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    private void initUmeng() {
        UMConfigure.init(this,
                AppSettings.umengId,
                getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * The SDK callbacks switch to the UI thread with runOnUiThread before they start activities or
     * touch the splash container.
     */
    private void initAdSdk(boolean splashAllowed) {
        Log.i("广告TAG", "开始初始化");
        AdSdkHelper.initAds(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i("广告TAG", "初始化成功");
                runOnUiThread(() -> showSplashIfReady(splashAllowed));
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("广告TAG", "初始化失败");
                // Setting debugMode here makes any later code that reads AdConfig.debugMode treat
                // ads as suppressed for the rest of the session.
                AdConfig.debugMode = true;
                runOnUiThread(() -> skipToMain());
            }

            private void skipToMain() {
                navigateToMain();
            }

            private void showSplashIfReady(boolean allowSplash) {
                // Any one of three conditions skips the ad: the server turned the splash off, the
                // caller passed false (the local ads-off path), or debugMode is set.
                if (!AdConfig.showSplash || !allowSplash || AdConfig.debugMode) {
                    navigateToMain();
                    return;
                }
                loadSplashAd();
            }
        });
    }

    /**
     * Goes on to the main screen without an ad when the SDK is not ready.
     */
    private void loadSplashAd() {
        if (!AdSdkHelper.isReady()) {
            navigateToMain();
            return;
        }
        // 获取屏幕宽高
        int screenWidth = AdSizeUtils.getScreenWidth(this);
        int screenHeight = AdSizeUtils.getScreenHeight(this);

        // Only the express height depends on the screen height. The raw screen size is passed
        // separately below as the accepted image size.
        float expressWidth = AdSizeUtils.getExpressWidth(this);
        float expressHeight = AdSizeUtils.getExpressHeight(this, screenHeight);

        // The slot uses getFeedCodeId(), which requestAdConfig fills from the response's
        // getSplashCodeId(). An empty value never gets here, because scheduleLaunch sets debugMode
        // for it.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFeedCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .build();

        TTAdNative ttAdManager = AdSdkHelper.getAdManager().createAdNative(this);
        TTAdNative.CSJSplashAdListener listener = new TTAdNative.CSJSplashAdListener() {
            // Nothing happens when the ad loads. Display waits for onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                navigateToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // Without an ad the launcher goes on to the main screen.
                if (ad == null) {
                    navigateToMain();
                    return;
                }
                // The container becomes visible only when there is an ad to show, so the launch
                // layout stays plain until then.
                mSplashContainer.setVisibility(View.VISIBLE);
                ad.showSplashView(mSplashContainer);

                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    // When the user closes or skips the ad, the app moves on to the main screen.
                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        navigateToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                navigateToMain();
            }
        };
        // 超时时间设置
        final int timeOut = 3000;
        // The SDK gets 3000 ms to load. Both the load-failure and the render-failure callbacks go
        // to the main screen.
        ttAdManager.loadSplashAd(adSlot, listener, timeOut);
    }

    /**
     * Posts a form to the server and turns the response into AdConfig and AppSettings values, then
     * continues with onConfigReady(). A failed request calls this method again.
     */
    private void requestAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryAdIdByPackage");
        // The package name sent is the fixed prefix followed by the app_name string resource.
        request.add("packageName", "com.lanreza.lsaie.jniq." + App.getInstance().getString(R.string.app_name));
        // RxLife.toMain delivers the callbacks on the main thread and ties the subscription to
        // this activity's lifecycle.
        request.asClass(AdConfigModel.class)
                .to(com.rxjava.rxlife.RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        System.out.println(adConfigModel);
                        // Settings are applied only when both code is 200 and status is 1. In
                        // every other case only closeAd is read.
                        if (adConfigModel.getCode() == 200 && 1 == adConfigModel.getStatus()) {

                            // Response fields are copied into AdConfig in this fixed mapping.
                            // Later steps read only some of them, for example getFeedCodeId().
                            AdConfig.setSplashCodeId(adConfigModel.getAdAppId());//广告appId
                            AdConfig.setFeedCodeId(adConfigModel.getSplashCodeId());//开屏广告
                            AdConfig.setAppKey(adConfigModel.getVideoCodeId());
                            AdConfig.setChannel(adConfigModel.getDialogCodeId());
                            AdConfig.setRewardCodeId(adConfigModel.getBannerCodeId());
                            // The channel string selects the store; a matching store value of
                            // "1.5.5" sets debugMode, which suppresses ads.
                            switch (App.getInstance().getString(R.string.channel)) {
                                // A channel not listed in this switch leaves debugMode unchanged.
                                case "huawei":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getHuawei());
                                    break;
                                case "xiaomi":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getXiaomi());
                                    break;
                                case "oppo":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getOppo());
                                    break;
                                case "vivo":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getVivo());
                                    break;
                                case "honor":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getHonor());
                                    break;
                                case "tecent":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getTencent());
                                    break;
                                case "baidu":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getBaidu());
                                    break;
                                case "three":
                                    AdConfig.debugMode = "1.5.5".equalsIgnoreCase(adConfigModel.getThree());
                                    break;
                            }
                            // This check comes after the switch, so closeAd == 1 turns ads off
                            // even when the channel check left debugMode false.
                            if (adConfigModel.getCloseAd() == 1){ // 整体开关   1==true  0==false
                                AdConfig.debugMode = true;
                            }

                            // Both lines write the same field, so AdConfig.channel ends up holding
                            // getAdGeneralMode().
                            AdConfig.channel = adConfigModel.getVacationNormal(); // 日常或者假期
                            AdConfig.channel = adConfigModel.getAdGeneralMode(); // 广告或者正常
                            // A value of 1 hides the splash and any other value shows it. For
                            // example, 0 sets showSplash to true.
                            AdConfig.showSplash = adConfigModel.getIsShowSplashAd() != 1;//是否显示开屏
                            // The server id replaces the stored one only when it is longer than 5
                            // characters. Otherwise AppSettings.umengId keeps its current value.
                            if (adConfigModel.getUmengId() != null && adConfigModel.getUmengId().length() > 5) {
                                AppSettings.umengId = adConfigModel.getUmengId();
                            }

                        } else {
                            // On a non-success response, closeAd alone decides: 1 sets debugMode
                            // to true, and 0 or any other value sets it to false.
                            AdConfig.debugMode = (1 == adConfigModel.getCloseAd()); // 整体开关   1==true  0==false
                        }
                        onConfigReady();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry trace: a first error at count 1 retries and raises the count to 2,
                        // a second error retries and raises it to 3, and a third error moves on
                        // without settings.
                        if (retryCount > 2) {

                            onConfigReady();
                        } else {
                            retryCount++;
                            requestAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The server path always allows the splash, so only the AdConfig flags can suppress it.
     */
    private void onConfigReady() {
        scheduleLaunch(true);
    }

    /**
     * An empty feed code id forces debugMode, which later makes showSplashIfReady skip the ad. SDK
     * setup then runs 500 ms later on the main looper.
     */
    private void scheduleLaunch(boolean splashAllowed) {
        if (TextUtils.isEmpty(AdConfig.getFeedCodeId())) {
            AdConfig.debugMode = true;
        }
        new Handler(getMainLooper()).postDelayed(() -> initAdSdk(splashAllowed), 500);
    }

    @Override
    protected View createContentView() {
        return FrameOnlyBinding.inflate(LayoutInflater.from(mContext)).getRoot();
    }

    /**
     * Turning off the transition animation here applies to every finish() call, including the one
     * in navigateToMain.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // When the launcher is brought to the front of an existing task, it closes right away so
        // the launch sequence does not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        UserSession.getInstance().loadUserFromPrefs(false);
        UserSession.getInstance().logoutIfNeeded();
        // Resetting the static ad timers gives every launch a fresh start for the ad pacing kept
        // in BaseAdActivity.
        BaseAdActivity.lastAdTime = 0;
        BaseAdActivity.lastAdShowTime = 0;
        if (AppSettings.pendingReset) {
            AppSettings.applyPendingReset();
        }
        // With ads off locally, no network request is made. The SDK is still set up, but the false
        // flag rules out the splash.
        if (AdConfig.adsEnabled) {
            requestAdConfig();
        } else {
            scheduleLaunch(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any splash view the ad SDK added to the container.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
