/*
 * Loads and shows express banner ads through the SDK's TTAdNative, and routes users who hit a paid
 * feature to login or the VIP center. The single instance is held only through a weak reference,
 * so it can be collected and rebuilt by getInstance, which also creates the TTAdNative lazily once
 * AdSdkHelper reports the SDK ready. Callers set the host activity with setActivity before
 * showBannerAd, which loads one ad, renders it and swaps it into the given container. When no
 * screen is needed, openLoginOrVip posts an AdCloseEvent that BaseAdActivity and BaseAdFragment
 * turn into onAdClosed.
 */
package com.lanreza.lsaie.jniq.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginIndexActivity;
import com.lanreza.lsaie.jniq.loginAndVip.ui.VipCenterActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Banner 展示管理。
 */
public class AdManager {

    /**
     * 展示 Banner 的界面
     */
    private Activity activity = null;
    /**
     * Stays null while the SDK is not ready; showBannerAd then does nothing.
     */
    private TTAdNative adNative = null;
    /**
     * A weak reference does not keep the manager alive, so state such as the stored activity is
     * lost whenever the instance is collected.
     */
    private static WeakReference<AdManager> instanceRef = new WeakReference<>(null);

    private AdManager() {
        if (AdSdkHelper.isReady()) {
            adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
    }

    private void postAdClose() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static AdManager getInstance() {
        AdManager manager = instanceRef.get();
        if (manager == null) {
            manager = new AdManager();
            instanceRef = new WeakReference<>(manager);
        }

        // Covers an instance built before the SDK finished starting: the native loader is created
        // on the first call after AdSdkHelper.isReady turns true.
        if (manager.adNative == null && AdSdkHelper.isReady()) {
            manager.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }

        return manager;
    }

    /**
     * Chooses the next step from the session: a user who is not logged in gets the login screen, a
     * VIP user gets an AdCloseEvent so the waiting screen proceeds at once, and a logged-in
     * non-VIP gets the VIP center. A null context also posts the close event instead of
     * navigating.
     */
    public void openLoginOrVip(Context context) {
        if (context == null) {
            postAdClose();
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginIndexActivity.startLoginIndex(context, false);
        } else if (UserSession.getInstance().isVipUser()) {
            postAdClose();
        } else {
            VipCenterActivity.start(context);
        }
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void showBannerAd(final ViewGroup container) {
        if (AdConfig.adsEnabled && !AdConfig.debugMode && adNative != null) {

            // The activity comes from setActivity; a missing or finishing one ends the call before
            // any request is made.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 加载广告
            float expressViewWidth = AdSizeUtils.getScreenWidthDp(activity);
            // Requests one ad sized to the full screen width in dp, with 0 passed as the height.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getRewardCodeId()).setSupportDeepLink(true).setAdCount(1).
                            setExpressViewAcceptedSize(expressViewWidth, 0).build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                // Load errors are only logged; the container is left as it was.
                @Override public void onError(int code, String message) {
                    Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
                }

                @Override public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list.get(0) == null) {
                        return;
                    }
                    TTNativeExpressAd ad = list.get(0);
                    // 15 * 1000 = 15000 ms between carousel slides.
                    ad.setSlideIntervalTime(15 * 1000);//设置轮播间隔 ms
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override public void onAdClicked(View view, int type) {

                        }

                        @Override public void onAdShow(View view, int type) {

                        }

                        @Override public void onRenderFail(View view, String msg, int code) {

                        }

                        // The view is added only after rendering succeeds, replacing whatever the
                        // container held before.
                        @Override public void onRenderSuccess(View view, float width, float height) {
                            View adView = ad.getExpressAdView();
                            if (adView != null && container != null) {
                                container.removeAllViews();
                                container.addView(adView);
                            }

                        }

                    });
                    ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override public void onShow() {

                        }

                        // When the user picks a dislike reason, the banner is removed by clearing
                        // the container.
                        @Override public void onSelected(int position, String value, boolean enforce) {
                            container.removeAllViews();
                        }

                        @Override public void onCancel() {

                        }
                    });
                    // Rendering starts here; the outcome arrives later in onRenderSuccess or
                    // onRenderFail.
                    ad.render();
                }
            });
        }
    }

}
