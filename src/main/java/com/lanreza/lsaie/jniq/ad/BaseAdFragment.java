/*
 * Fragment counterpart of BaseAdActivity's feature gate, sharing its static currentActivityName
 * marker, so that a fragment's class name can be the screen waiting for AdCloseEvent.
 */
package com.lanreza.lsaie.jniq.ad;

import android.os.Bundle;

import com.lanreza.lsaie.jniq.base.BaseFragment;
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 所有需要做广告处理的基类
 */
public abstract class BaseAdFragment extends BaseFragment {

    /**
     * 广告界面关闭事件。
     * 子类重写 onAdClosed() 用于关闭相关界面。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (this.getClass().getName().equals(BaseAdActivity.currentActivityName)) {
            BaseAdActivity.currentActivityName = null;
            onAdClosed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets adClose receive AdCloseEvent.
        registerEventBus();
    }

    /**
     * 检测广告配置，如果有权限使用功能则执行子类的
     * onAdClosed(), 否者打开登录或开通vip的界面。
     */
    protected void checkAdSwitch(String function) {
        if (FuncSwitchUtils.canUseFunc(function)) {
            onAdClosed();
        } else {
            // Stores the fragment's class name in the activity's marker, which adClose here
            // compares against; BaseAdActivity.adClose does not match it unless an activity has
            // the same class name.
            BaseAdActivity.currentActivityName = this.getClass().getName();
            AdManager.getInstance().openLoginOrVip(activity);
        }
    }

    /**
     * 广告已经关闭。
     */
    protected void onAdClosed() {

    }


}
