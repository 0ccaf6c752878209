/*
 * Base for screens that save a file behind a membership paywall. Non-members see a goods view and
 * a pay view. Picking goods updates the price, paying calls startPay, and a successful payment
 * runs checkVip(true), which swaps the paywall for a debounced save button and calls the
 * subclass's onSave. bindViews must run before initVip and before any paywall method, since both
 * views are lateinit. On back press, non-members get a purchase prompt, and members get a leave
 * confirmation unless setFinishAllowed(true) was called.
 */
package com.lanreza.lsaie.jniq.base

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.dialog.ConfirmDialog
import com.lanreza.lsaie.jniq.dialog.PurchaseDialog
import com.lanreza.lsaie.jniq.loginAndVip.model.VipGoodsModel
import com.lanreza.lsaie.jniq.loginAndVip.ui.BasePayActivity
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import com.lanreza.lsaie.jniq.view.SavePayView
import com.lanreza.lsaie.jniq.view.SaveVipView

@SuppressLint("")
abstract class BasePaySaveActivity : BasePayActivity(), SaveVipView.VipInfoListener,
    SavePayView.VipPayListener {

    /**
     * When true, members leave on back press with no confirmation.
     */
    private var finishAllowed = false
    private lateinit var mSaveVipInfo: SaveVipView
    private lateinit var mSaveVipPay: SavePayView

    private class ConfirmDialogListener(
        private val onConfirm: () -> Unit,
        private val activity: BasePaySaveActivity,
    ) : ConfirmDialog.ConfirmListener {
        /**
         * The left button confirms leaving: it runs the callback, then closes the activity.
         */
        override fun onLeftClick(dialog: ConfirmDialog) {
            super.onLeftClick(dialog)
            onConfirm()
            activity.finish()
        }

        override fun onRightClick(dialog: ConfirmDialog) {
            dialog.dismiss()
        }
    }

    private class DebouncedClickListener(
        private val target: View,
        private val delayMillis: Long,
        private val activity: BasePaySaveActivity,
    ) : View.OnClickListener {
        /**
         * Clicks within delayMillis of the last recorded click are dropped, so with a 400 ms
         * delay, taps at 1000 and 1300 ms give one save; Checkable targets are never throttled.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now - ViewClickUtils.getLastClickTime(target) <= delayMillis && target !is Checkable) {
                return
            }
            ViewClickUtils.setLastClickTime(target, now)
            activity.onSave()
        }
    }

    /**
     * For members only, this hides the paywall, optionally saves, and returns true; for
     * non-members it does nothing and returns false.
     */
    protected open fun checkVip(save: Boolean): Boolean {
        if (UserSession.getInstance().isVipUser()) {
            this.showPayView()
            if (save) {
                this.onSave()
            }
            return true
        }
        return false
    }

    protected override fun loadVipConfig(pageType: Int) {
        // Only this page type passes the goods list to the info view.
        if (pageType == 10002) {
            this.mSaveVipInfo.setVipData(this.getVipGoodsList())
        }
    }

    protected override fun onPaySuccess() {
        this.checkVip(true)
    }

    protected override fun init() {
        super.init()
        // Goods are fetched only for the save page and only for non-members, since members never
        // see the paywall.
        if (this.getPageType() == PageTypeEnum.PAGE_TYPE_SAVE.type && !UserSession.getInstance().isVipUser()) {
            this.loadVipGoods()
        }
    }

    override fun onPay(payWay: String) {
        val amount = this.selectedGoods?.productPrice
        // A missing or empty price means no goods are selected or loaded, so payment is refused
        // with a message.
        if (amount == null || amount.isEmpty()) {
            this.showPayMessage("会员数据加载失败")
        } else {
            // The first argument is true only when payWay is exactly "wxpay".
            this.startPay(
                TextUtils.equals(payWay, "wxpay"),
                this.getSelectedGoods()
            )
        }
    }

    abstract fun onSave()

    override fun onVipCheck(model: VipGoodsModel, position: Int) {
        this.setSelectedGoods(model)
        this.mSaveVipPay.setPriceText(model.productPrice)
        this.mSaveVipPay.setOriginPriceData(model.productOriginalPrice)
    }

    protected fun isFinishAllowed() = this.finishAllowed

    protected open fun showPayView() {
        var layoutParams: ConstraintLayout.LayoutParams
        val rootScrollView = this.findViewById<View>(R.id.scroll_view) as? NestedScrollView
        if (rootScrollView != null) {
            // Anchors the scroll view's bottom to the parent, so it fills the space left by the
            // hidden paywall views.
            layoutParams = rootScrollView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        }
        this.mSaveVipInfo.setVisibility(View.GONE)
        this.mSaveVipPay.setVisibility(View.GONE)
        val saveBtn = this.findViewById<View>(R.id.bc_root) as? LinearLayout
        if (saveBtn != null) {
            saveBtn.setVisibility(View.VISIBLE)
            // 设置防抖点击监听器
            saveBtn.setOnClickListener(DebouncedClickListener(saveBtn, 400L, this))
        }
    }

    protected fun initVip(buyKnowType: Int = 1) {
        this.mSaveVipPay.setVipPayListener(this)
        this.mSaveVipInfo.setVipInfoListener(this)
        this.mSaveVipInfo.setBuyKnowText(buyKnowType)
    }

    protected override fun doOnBackPressed() {
        if (!UserSession.getInstance().isVipUser()) {
            // Cancelling the purchase prompt performs the default back action.
            PurchaseDialog.show(mContext, object : PurchaseDialog.PurchaseListener {

                override fun onCancel() {
                    super@BasePaySaveActivity.doOnBackPressed()
                }

                override fun doBuy() {
                    super.doBuy()
                }
            })
        } else if (this.finishAllowed) {
            super.doOnBackPressed()
        } else {
            // The default back action runs only if the dialog's left button is pressed, and the
            // activity finishes right after it.
            this.showSaveDialog { super.doOnBackPressed() }
        }
    }

    protected fun bindViews(saveVipView: SaveVipView, vipPayView: SavePayView) {
        this.mSaveVipInfo = saveVipView
        this.mSaveVipPay = vipPayView
    }

    protected fun setFinishAllowed(allowed: Boolean) {
        this.finishAllowed = allowed
    }

    private fun showSaveDialog(onConfirm: () -> Unit) {
        ConfirmDialog.show(
            mContext,
            content = this.getDialogMessage(),
            rightTextColor = R.color.main_color,
            listener = ConfirmDialogListener(onConfirm, this)
        )
    }

    /**
     * Subclasses may override the leave-confirmation text.
     */
    protected open fun getDialogMessage() = "您确定放保存当前文件吗？"
}
