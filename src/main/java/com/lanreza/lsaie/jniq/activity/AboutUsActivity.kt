/*
 * Builds the about screen from a three-text top-bar layout: createContentView inflates the
 * binding, and init then fills in the title, the back button and the texts. The second and third
 * texts appear only when AppSettings.showCustomerService is true.
 */
package com.lanreza.lsaie.jniq.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.binding.TopBarThreeTextBinding
import com.lanreza.lsaie.jniq.manager.AppSettings

/**
 * 关于我们页面
 */
class AboutUsActivity : BaseActivity() {

    private lateinit var mBinding: TopBarThreeTextBinding

    /**
     * mBinding is assigned here before its root is returned, because init reads this lateinit
     * field and would throw if it were still unset.
     */
    override fun createContentView(): View {
        mBinding = TopBarThreeTextBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        mBinding.topBar.setTitle("关于我们")
        mBinding.topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick)

        mBinding.firstText.text = "V1.5.5"

        if (AppSettings.showCustomerService) {
            mBinding.secondText.visibility = View.VISIBLE
            mBinding.thirdText.visibility = View.VISIBLE
            mBinding.secondText.text = "客服QQ: ${AppSettings.customerServiceQQ}"
            mBinding.thirdText.text =
                "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            // GONE rather than INVISIBLE, so the hidden texts leave no empty space in the layout.
            mBinding.secondText.visibility = View.GONE
            mBinding.thirdText.visibility = View.GONE
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }
}
