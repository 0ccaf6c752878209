/*
 * Loads the VIP activity config from the server, keeps a countdown coupon per product in sync with
 * rows stored through LitePal, and picks the coupon for the selected goods. initViews reads the
 * enabled flag, loads stored coupons and starts the request. The reply fills couponList and
 * configModel, merges start times into storage, then asks for the price config. Coupons match
 * goods by vipType against the product key, and each change of goods or coupon state ends in
 * onCouponChanged.
 */
package com.lanreza.lsaie.jniq.loginAndVip.ui

import android.text.TextUtils
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.ad.AdConfig
import com.lanreza.lsaie.jniq.loginAndVip.model.ActivityConfigModel
import com.lanreza.lsaie.jniq.loginAndVip.model.CouponModel
import com.lanreza.lsaie.jniq.loginAndVip.model.VipActivityModel
import com.lanreza.lsaie.jniq.manager.UserSession
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp

/**
 * 1、获取VIP商品和价格配置
 * 2、管理活动配置和优惠券
 */
abstract class BaseVipPageActivity : BasePayActivity() {

    /**
     * Stamps every server coupon with the current time and writes each row keyed by viptype, then
     * reloads localCoupons from the table.
     */
    private fun saveCouponStartTime() {
        couponList?.forEach {
            it.couponStartTime = System.currentTimeMillis()
            it.saveOrUpdate("viptype=?", it.vipType)
        }
        localCoupons = LitePal.findAll(CouponModel::class.java)
    }

    private var couponList: ArrayList<CouponModel>? = null//全部coupon
    /**
     * Stored copy read from LitePal, reloaded after bulk writes so later merges compare against
     * the table.
     */
    private var localCoupons: MutableList<CouponModel>? = null

    private fun onActivityConfigLoaded(t: VipActivityModel) {
        if (t.code == 200) {
            vipActivity = t
            couponList = t.couponList as ArrayList<CouponModel>?
            configModel = t.obj ?: ActivityConfigModel()
            // An empty or missing coupon list skips this block, so stored rows are neither merged
            // nor deleted.
            if ((couponList?.size ?: 0) > 0) {
                // Since initViews enables coupons on Huawei, activateCoupon takes its fill-missing
                // path here, and syncCoupons then overwrites those fresh stamps with any stored
                // start time of the same vipType.
                if (AdConfig.isHuawei()) {
                    activateCoupon()
                }
                syncCoupons()
                onSelectedGoodsChanged()
            }
            // The activity start time is saved once, only when none is stored and the config asks
            // for it.
            if (getActivityStartTime() <= 0 && configModel.isNeedSaveStartTime()) {
                saveSpTime("key_activity_start_time")
            }
            // The VIP price config is requested only after a code-200 reply. A failed request or
            // another code reports the same 10001 to onVipLoadError.
            loadVipConfig(10001)
        } else onVipLoadError(10001)
    }

    private fun onActivityConfigError(t: Throwable?) {
        onVipLoadError(10001)
    }

    private fun fillMissingStartTimes() {
        couponList?.forEach {
            // A start time below 1000 counts as unset, so only those rows get the current time and
            // running countdowns continue.
            if (it.couponStartTime < 1000) {
                it.couponStartTime = System.currentTimeMillis()
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
        localCoupons?.forEach {
            if (it.couponStartTime < 1000) {
                it.couponStartTime = System.currentTimeMillis()
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
    }

    private fun syncCoupons() {
        if (isCouponEnabled) {
            // If several stored rows share a vipType, the last match's start time wins; each
            // server coupon is then written, updating or creating its row.
            couponList?.forEach { new ->
                localCoupons?.forEach { old ->
                    if (TextUtils.equals(old.vipType, new.vipType)) {
                        new.couponStartTime = old.couponStartTime
                    }
                }
                //填充
                new.saveOrUpdate("viptype=?", new.vipType)
            }
            // Stored rows whose vipType the server no longer sends are deleted.
            localCoupons?.forEach { old ->
                var haveData = false
                couponList?.forEach { new ->
                    if (TextUtils.equals(old.vipType, new.vipType)) {
                        haveData = true
                    }
                }
                if (!haveData) old.delete()
            }
            localCoupons = LitePal.findAll(CouponModel::class.java)
        }
    }

    private fun fetchActivityConfig() {
        val param = RxHttp.postForm("api/vip/queryActivityConfig")
        param.add("key", activityKey)
        param.add("userId", UserSession.getInstance().getUserId())
        param.add("isNewOld", 1)
        // RxLife delivers the reply on the main thread, bound to this activity's lifecycle.
        param.asClass(VipActivityModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { t -> onActivityConfigLoaded(t) },
                { t -> onActivityConfigError(t) }
            )
    }

    /**
     * 订单价格请求相关
     */
    private var activityKey = "YOUR_ACTIVITY_KEY"
    /**
     * Holds the last code-200 reply; an empty model until one arrives.
     */
    protected var vipActivity = VipActivityModel()
        private set
    private var configModel = ActivityConfigModel()//从接口获取的配置列表

    protected val activityConfig: ActivityConfigModel
        get() = configModel

    protected fun loadActivity() {
        fetchActivityConfig()
        loadVipGoods(false)
    }

    protected fun activateCoupon() {
        // The persisted flag makes initViews enable coupons again on the next launch.
        mSpUtils.putBoolean2(
            "key_is_has_coupon",
            true
        )
        if (!isCouponEnabled) {
            saveCouponStartTime()//新开的优惠券，保存初始开始时间
        } else {
            fillMissingStartTimes()//填充缺失的couponStartTime
        }
        isCouponEnabled = true//倒计时优惠券总开关
        if (getSelectedGoods() != null) {
            onSelectedGoodsChanged()
        }
    }

    override fun initViews() {
        isCouponEnabled = (
            mSpUtils.getBoolean2(
                "key_is_has_coupon",
                false
            ) || AdConfig.isHuawei()
        )//从本地加载后续需要的coupon&&startTime
        localCoupons = LitePal.findAll(CouponModel::class.java)
        // Stored rows are wiped while coupons are off, though localCoupons still holds the list
        // read just before.
        if (!isCouponEnabled) {
            LitePal.deleteAll(CouponModel::class.java)
        }
        //获取网络配置
        fetchActivityConfig()
    }
    /**
     * COUPON配置
     */

    protected var selectedCoupon: CouponModel? = null
        private set
    override fun onRetryTimeout() {
        super.onRetryTimeout()
        // Zeroes the start time of the selected product's coupon in memory and in storage; 0 still
        // passes getCurrentCoupon's non-negative test.
        couponList?.forEach { coupon ->
            if (TextUtils.equals(getSelectedGoods()?.productKey, coupon.vipType)) {
                coupon.couponStartTime = 0
            }
        }
        localCoupons?.forEach { coupon ->
            if (TextUtils.equals(getSelectedGoods()?.productKey, coupon.vipType)) {
                coupon.couponStartTime = 0
                coupon.saveOrUpdate("viptype=?", coupon.vipType)
            }
        }
        // Notifies with the previously chosen coupon rather than a fresh lookup.
        onCouponChanged(selectedCoupon)
    }

    override fun getCurrentCoupon(): CouponModel? {//根据选择的商品选择coupon
        // Before any server list arrives this returns null without asking the superclass;
        // otherwise the first coupon matching the product key with a non-negative start time wins.
        if (couponList == null) return null
        couponList?.forEach { coupon ->
            if (TextUtils.equals(
                    getSelectedGoods()?.productKey,
                    coupon.vipType
                ) && coupon.couponStartTime >= 0
            ) {
                return coupon
            }
        }
        return super.getCurrentCoupon()
    }

    protected abstract fun onCouponChanged(coupon: CouponModel?)
    override fun getRetentionCoupon(): CouponModel? {
        // Returns the coupon chosen at the last goods change, not a new lookup.
        return selectedCoupon
    }

    override fun onSelectedGoodsChanged() {
        super.onSelectedGoodsChanged()
        selectedCoupon = getCurrentCoupon()//选择商品之后，改变了商品，就需要根据商品选择coupon
        onCouponChanged(selectedCoupon)
    }

    protected fun clearCouponStartTimes() {
        // Server copies are zeroed only in memory, stored rows are saved, and the cleared flag
        // makes the next initViews delete stored coupons unless on Huawei.
        couponList?.forEach { it.couponStartTime = 0 }
        localCoupons?.forEach {
            it.couponStartTime = 0
            it.saveOrUpdate("viptype=?", it.vipType)
        }
        isCouponEnabled = false
        mSpUtils.putBoolean2("key_is_has_coupon", false)
        onCouponChanged(selectedCoupon)
    }//关闭优惠券
}
