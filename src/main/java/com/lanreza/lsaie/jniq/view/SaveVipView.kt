/*
 * A compound view that inflates a layout holding a horizontal list of VIP goods and a
 * purchase-notice text. Each constructor reads the optional type attribute, then inflates the
 * layout and wires the adapter. setVipData fills the list, preselects an item and reports it
 * through VipInfoListener. Item taps report a new choice the same way.
 */
package com.lanreza.lsaie.jniq.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.adapter.VipGoodsAdapter
import com.lanreza.lsaie.jniq.loginAndVip.model.VipGoodsModel

@SuppressLint("SetTextI18n")
class SaveVipView : FrameLayout {

    private val mPageType = "SavePage"
    private var mType = 0

    private var mVipAdapter: VipGoodsAdapter?=null
    private var mVipList: ArrayList<VipGoodsModel>? = null

    private lateinit var mTextBuyKnow: TextView
    /**
     * Notice texts chosen by index through setBuyKnowText; index 0 is the three-point notice.
     */
    private val mBuyKnowText = arrayOf(
        "1.您发起支付后，系统会自动将您的图片保存至相册，支付完成后，请移步至相册进行查看。\n" +
                "2.单次:您支付的费用只为本次处理费用，下次处理将再次进行付费。\n" +
                "3.五次/月:您成功支付后，30天内您可以保存五次处理好的图片，并且无需再次付费，建议您购买本商品。",
        "1.您发起支付后，系统会自动将您的提取的内容保存至相册，支付完成确认保存后，请移步相册进行查看"
    )

    private var mVipInfoListener: VipInfoListener? = null
    /**
     * Cached selected goods item, updated both by taps and by setVipData.
     */
    private var mCurVipModel: VipGoodsModel? = null

    interface VipInfoListener {
        fun onVipCheck(model: VipGoodsModel, position: Int)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(attrs)
        init()
    }

    private fun init() {
        initVipInfo()
    }

    private fun initAdapter() {
        val recVip = findViewById<RecyclerView>(R.id.rec_vip)!!

        mVipAdapter = VipGoodsAdapter()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recVip.layoutManager = layoutManager
        recVip.adapter = mVipAdapter
        mVipAdapter?.setOnItemClickListener { _, _, position ->
            if(mVipAdapter?.setSelectedPosition(position)!!) {
                mCurVipModel = mVipAdapter!!.getSelectedItem() as VipGoodsModel
                mVipInfoListener?.onVipCheck(mVipAdapter!!.getSelectedItem() as VipGoodsModel, position)
            }
        }
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SaveVipView)
        // The type attribute of the SaveVipView styleable; without attributes mType stays 0.
        mType = ta.getInt(R.styleable.SaveVipView_type, mType)
        ta.recycle()
    }

    private fun initVipInfo() {
        // Attaching to this view lets the findViewById lookups here and in initAdapter find the
        // inflated children, so this must run first.
        LayoutInflater.from(context).inflate(R.layout.layout_vip_info, this, true)
        mTextBuyKnow = findViewById<TextView>(R.id.text_buy_know)!!
        initAdapter()
    }

    fun getPageType(): String = mPageType

    fun setBuyKnowText(index: Int) {
        // An out-of-range index leaves the current text unchanged.
        if (index < 0 || index >= mBuyKnowText.size) return
        mTextBuyKnow.text = mBuyKnowText[index]
    }

    fun setVipData(list: ArrayList<VipGoodsModel>) {
        mVipList = list

        // The list is stored in mVipList before this check, even if nothing is shown.
        if (mVipAdapter == null) return
        mVipAdapter!!.setList(list)

        // the last item flagged as selected wins
        var selectedPosition = 0
        // Example: flags [0, 1, 1] give position 2, and no flags give position 0.
        for ((index, model) in list.withIndex()) {
            if (model.isSelect == 1) {
                selectedPosition = index
            }
        }

        // An empty list selects nothing, keeps the previous mCurVipModel and skips the listener.
        if(list.isNotEmpty()){
            mCurVipModel =  list[selectedPosition]
            mVipAdapter!!.setSelectedPosition(selectedPosition)
            mVipInfoListener?.onVipCheck(mVipAdapter!!.getSelectedItem() as VipGoodsModel, selectedPosition)
        }
    }


    fun setVipInfoListener(l: VipInfoListener) {
        // Replaces any earlier listener; set it before setVipData to receive the initial
        // selection.
        mVipInfoListener = l
    }

}
