/*
 * Binds coupon items to a one-image layout, using Glide to load each item's getRetUrl() into the
 * image view.
 */
package com.lanreza.lsaie.jniq.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.loginAndVip.model.CouponModel;

public class CouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {
    public CouponAdapter() {
        super(R.layout.item_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {

        // The image comes from the item's URL, so the row has no local image until Glide finishes
        // loading.
        Glide.with(getContext()).load(item.getRetUrl()).into((ImageView) helper.getView(R.id.iv));


    }
}
