/*
 * Base activity that shows a banner when the layout has a slot for one, and gates paid features
 * behind login, VIP or an ad-close signal. Its static fields are shared by all activities and by
 * BaseAdFragment: currentActivityName marks the one screen waiting for an AdCloseEvent, and
 * lastAdShowTime enforces a gap between banners across screens. A screen calls checkAdSwitch or
 * startAdTracking, AdManager.openLoginOrVip either navigates or posts AdCloseEvent, and adClose
 * then calls the subclass's onAdClosed only on the marked screen.
 */
package com.lanreza.lsaie.jniq.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.base.BaseActivity;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.lanreza.lsaie.jniq.loginAndVip.model.UserEvent;
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdActivity extends BaseActivity
{

    /**
     * Holds a class name, not an instance, so any live instance of that class that receives the
     * event qualifies; the first one to handle it clears the marker.
     */
    public static String currentActivityName = null;

    public static long lastAdShowTime = 0;
    /**
     * 广告频率，默认两次广告不低于 2分钟。
     */
    public static long adIntervalMillis = 2 * 60 * 1000;
    public static long lastAdTime = 0;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe handlers below to receive UserEvent and AdCloseEvent.
        registerEventBus();

        // Screens whose layout lacks banner_container make no banner request.
        ViewGroup banner = this.findViewById(R.id.banner_container);
        if (banner != null) {
            showBannerAd(banner);
        }
    }

    private void showBannerAd(ViewGroup adContainer)
    {
        if (AdConfig.adsEnabled && !AdConfig.debugMode) {
            // Channel 5 never gets banners. Otherwise a banner is requested only when 120000 ms
            // have passed since the last one on any screen, so a screen opened 90 s after the
            // previous banner gets none; the initial value 0 lets the first request through.
            if (AdConfig.channel != 5 &&
                    (System.currentTimeMillis() - lastAdShowTime) >= adIntervalMillis) {
                lastAdShowTime = System.currentTimeMillis();
                AdManager manager = AdManager.getInstance();
                manager.setActivity(this);
                manager.showBannerAd(adContainer);
            }
        }
    }

    /**
     * 登录和会员状态发生变化。
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void doUserEvent(UserEvent event)
    {
        // Reacts only when the user is now VIP and this screen is the one waiting for a result.
        if (UserSession.getInstance().isVipUser()
                && this.getClass().getName().equals(currentActivityName)) {
            onUserVipChanged();
        }
    }

    /**
     * 广告界面关闭事件。
     * 子类重写 onAdClosed() 用于关闭相关界面。
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void adClose(AdCloseEvent event)
    {
        // The marker is cleared before onAdClosed, so a second matching receiver does not run it
        // again.
        if (this.getClass().getName().equals(currentActivityName)) {
            currentActivityName = null;
            onAdClosed();
        }
    }

    /**
     * 会员状态变化了。
     */
    protected void onUserVipChanged()
    {

    }

    /**
     * 广告已经关闭。
     */
    protected void onAdClosed()
    {

    }

    /**
     * When canUseFunc allows the feature, onAdClosed runs directly; otherwise this screen is
     * marked and the user is sent to login or the VIP center.
     */
    protected void checkAdSwitch(String function)
    {
        if (FuncSwitchUtils.canUseFunc(function)) {
            onAdClosed();
        } else {
            currentActivityName = this.getClass().getName();
            AdManager.getInstance().openLoginOrVip(baseActivity);
        }
    }

    /**
     * 开始广告时间，用户是VIP（登录情况下），跳过广告。
     */
    protected void startAdTracking()
    {
        FuncSwitchUtils.checkUserVip();
        // For a VIP user, openLoginOrVip posts AdCloseEvent, which comes back to adClose and runs
        // onAdClosed on this screen.
        currentActivityName = this.getClass().getName();

        AdManager.getInstance().openLoginOrVip(baseActivity);
    }
}
