/*
 * Builds the "me" screen from a header binding and a five-row list. onFirstVisible wires the
 * header, the VIP panel and the rows, then renders the login state once. onResume renders it
 * again, but only after onFirstVisible has created the adapter. Row handling depends on list
 * position, so the labels in mutableListOf and the branches of the when must stay in the same
 * order.
 */
package com.lanreza.lsaie.jniq.history

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanreza.lsaie.jniq.activity.AboutUsActivity
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.ad.AdSdkHelper
import com.lanreza.lsaie.jniq.adapter.MineAdapter
import com.lanreza.lsaie.jniq.base.BaseFragment
import com.lanreza.lsaie.jniq.binding.ListHeaderBinding
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginIndexActivity
import com.lanreza.lsaie.jniq.loginAndVip.ui.VipCenterActivity
import com.lanreza.lsaie.jniq.manager.UserSession
import org.jetbrains.anko.startActivity

/**
 * 我的：顶部显示登录与会员状态，下方是会员中心、个性化推荐开关、隐私政策、用户协议、关于我们入口
 */
class MineFragment : BaseFragment() {
    private lateinit var mBinding: ListHeaderBinding
    /**
     * Set in onFirstVisible; onResume checks whether it is initialized to know that setup has
     * already run.
     */
    lateinit var mAdapter: MineAdapter

    override fun createContentView(): View {
        mBinding = ListHeaderBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    override fun onFirstVisible() {
        // 未登录时点击头部去登录
        mBinding.header.setOnClickListener {
            if (!UserSession.getInstance().isLoggedIn) {
                LoginIndexActivity.startLoginIndex(mContext, false)
            }
        }
        mBinding.vipPanel.setOnClickListener { VipCenterActivity.start(mContext) }

        // The second label is computed from the current switch state, so the row reads correctly
        // from the first render.
        mAdapter = MineAdapter(mutableListOf("会员中心", noticeLabel(), "隐私政策", "用户协议", "关于我们"))
        mAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> VipCenterActivity.start(mContext)
                1 -> {
                    // 个性化推荐：切换个性化广告开关
                    AdSdkHelper.setNoticeOpen(!AdSdkHelper.isNoticeOpen())
                    // The label is read after toggling, so it shows the new state; setData
                    // replaces only that row.
                    mAdapter.setData(position, noticeLabel())
                }
                2 -> PrivacyActivity.start(mContext, 0)
                3 -> PrivacyActivity.start(mContext, 1)
                4 -> mContext.startActivity<AboutUsActivity>()
            }
        }
        mBinding.content.layoutManager = LinearLayoutManager(mContext)
        mBinding.content.adapter = mAdapter
        showUserState()
    }

    override fun onResume() {
        super.onResume()
        // 从登录页、会员中心返回时刷新状态
        if (::mAdapter.isInitialized) {
            showUserState()
        }
    }

    private fun noticeLabel() = if (AdSdkHelper.isNoticeOpen()) "个性化推荐：已开启" else "个性化推荐：已关闭"

    private fun showUserState() {
        val session = UserSession.getInstance()
        if (session.isLoggedIn) {
            val user = session.user
            // 账号密码登录显示账号，其他方式显示昵称
            mBinding.title.text = if ("1" == user.loginType) user.username else user.nickName
            mBinding.subtitle.text = if (session.isVipUser) "VIP会员" else "普通用户"
        } else {
            mBinding.title.text = "点击登录"
            mBinding.subtitle.text = "登录后可开通会员"
        }
        // These lines sit outside the if, so they refresh whether or not the user is logged in,
        // based on isVipUser alone.
        mBinding.vipBadge.visibility = if (session.isVipUser) View.VISIBLE else View.GONE
        mBinding.vipAction.text = if (session.isVipUser) "已开通" else "立即开通"
    }
}
