/*
 * Hosts the app's three-tab home screen. init builds the tab strip, then creates the pager with
 * three fragments and links it to the strip without rebuilding tabs from adapter titles, so the
 * tabs keep the icons from setupTabs in the same order as the fragments. It then loads the user
 * session, fetches the feature-switch config and checks the app version. onResume clears
 * frameContainer for VIP users. onDestroy deletes the app's temp cache path before the base
 * teardown runs.
 */
package com.lanreza.lsaie.jniq.activity

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.adapter.PagerFragmentAdapter
import com.lanreza.lsaie.jniq.base.BaseFragment
import com.lanreza.lsaie.jniq.binding.TabPagerBinding
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.history.HistoryFragment
import com.lanreza.lsaie.jniq.history.MineFragment
import com.lanreza.lsaie.jniq.history.VideoToolsFragment
import com.lanreza.lsaie.jniq.util.CheckVersionUtils
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.FuncSwitchUtils

class MainActivity : BaseAdActivity() {

    private lateinit var binding: TabPagerBinding

    // 创建 Tab 项
    private fun createTab(
        builder: QMUITabBuilder,
        normalIconRes: Int,
        selectedIconRes: Int
    ): QMUITab {
        // One builder is reused for every tab, and each call overwrites both drawables before
        // build, so no tab keeps the previous tab's icons.
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIconRes))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIconRes))
        return builder.build(this)
    }

    // 设置 ViewPager 适配器
    private fun setupPager() {
        val fragments = arrayListOf<BaseFragment>(
            VideoToolsFragment(),
            HistoryFragment(),
            MineFragment()
        )
        binding.viewPager.adapter = PagerFragmentAdapter(supportFragmentManager, fragments)
        // The limit equals the fragment count (3), so every page stays alive off screen and is not
        // recreated when the user switches tabs.
        binding.viewPager.offscreenPageLimit = fragments.size
        // Passing false means the tabs are not rebuilt from the adapter's page titles, which keeps
        // the icon tabs added in setupTabs.
        binding.tabSegment.setupWithViewPager(binding.viewPager, false)
    }

    // 设置 Tab 导航
    private fun setupTabs() {
        // With swiping disabled, pages change only when the user taps a tab.
        binding.viewPager.setSwipeable(false)
        val tabBuilder = binding.tabSegment.tabBuilder().apply {
            setSelectedIconScale(1.0f)
            setDynamicChangeIconColor(false)
            // Binding a tab tints its icons unless both states opt out, so the icons keep their own colours.
            skinChangeNormalWithTintColor(false)
            skinChangeSelectedWithTintColor(false)
        }
        // 视频工具
        binding.tabSegment.addTab(
            createTab(tabBuilder, R.mipmap.tab_tools_normal, R.mipmap.tab_tools_selected)
        )
        // 历史
        binding.tabSegment.addTab(
            createTab(tabBuilder, R.mipmap.tab_history_normal, R.mipmap.tab_history_selected)
        )
        // 我的
        binding.tabSegment.addTab(
            createTab(tabBuilder, R.mipmap.tab_mine_normal, R.mipmap.tab_mine_selected)
        )
        // The strip is refreshed once, after all three tabs have been added.
        binding.tabSegment.notifyDataChanged()
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // Tabs are added before the pager is bound to the strip.
        setupTabs()
        setupPager()
        UserSession.getInstance().loadUser()
        FuncSwitchUtils.fetchSwitchConfig()
        CheckVersionUtils.checkAppVersion()
    }

    override fun createContentView(): View {
        binding = TabPagerBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun onDestroy() {
        // The temp cache is deleted before the base class teardown runs.
        FileUtils.deleteFile(App.getInstance().cacheTempPath)
        super.onDestroy()
    }

    // 恢复行为
    override fun onResume() {
        super.onResume()

        // Each time the screen resumes, a VIP session removes whatever views sit in
        // frameContainer, so that content disappears once the session reports VIP.
        if (UserSession.getInstance().isVipUser()) {
            if (binding.frameContainer.childCount > 0) {
                binding.frameContainer.removeAllViews()
            }
        }
    }
}
