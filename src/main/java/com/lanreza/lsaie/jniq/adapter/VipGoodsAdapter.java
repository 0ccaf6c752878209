/*
 * Shows VIP product rows with name, price, optional struck-through original price and optional
 * label. It builds on SelectableAdapter so the row at selectedPosition is drawn in its selected
 * state.
 */
package com.lanreza.lsaie.jniq.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.loginAndVip.model.VipGoodsModel;

public class VipGoodsAdapter extends SelectableAdapter<VipGoodsModel, BaseViewHolder> {
    public VipGoodsAdapter() {
        super(R.layout.item_vip);
        // The first product starts out selected.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipGoodsModel item) {
        // The label view is hidden when getPaperWork() is empty and shown otherwise.
        boolean mode = TextUtils.isEmpty(item.getPaperWork());
        helper.setVisible(R.id.tv_mode, !mode);
        helper.setText(R.id.tv_mode, item.getPaperWork());
        helper.setText(R.id.tv_name, item.getAccName());  //名称
        helper.setText(R.id.tv_money, item.getProductPrice()); // 价格
        // 原始价格
        if (!TextUtils.isEmpty(item.getProductOriginalPrice())) {
            helper.setText(R.id.tv_money2, "¥"+item.getProductOriginalPrice());
            TextView textView = helper.getView(R.id.tv_money2);
            // Strike-through is added to the paint flags already set.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            // Without an original price, the text is cleared so a reused row does not show a stale
            // value.
            helper.setText(R.id.tv_money2,"");
        }

        // The row's position is looked up from the item and compared with selectedPosition. The
        // result drives the selected state of four views, which the layout can style.
        boolean selected = selectedPosition == getItemPosition(item);
        helper.getView(R.id.ll_bg).setSelected(selected);
        helper.getView(R.id.tv_name).setSelected(selected);
        helper.getView(R.id.tv_money_unit).setSelected(selected);

        helper.getView(R.id.tv_money).setSelected(selected);

    }
}
