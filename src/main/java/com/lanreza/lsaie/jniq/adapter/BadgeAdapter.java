/*
 * Shows a list of drawable resource ids as icons. Only the item equal to
 * R.drawable.icon_menu_wechat shows a count badge, and that count is set through setCount.
 */
package com.lanreza.lsaie.jniq.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanreza.lsaie.jniq.R;

import java.util.List;

public class BadgeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Badge count. At zero or below, the badge is hidden.
     */
    private int count=0;


    public BadgeAdapter( List<Integer> data) {
        super(R.layout.item_badge, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {

        helper.setImageResource(R.id.iv_icon, item);
        TextView textView = helper.getView(R.id.tv_count);
        if(item == R.drawable.icon_menu_wechat){
            if(count>0){
                textView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped in the text. For example, 150 shows "99+" and 7 shows
                // "7".
                textView.setText(count>99?"99+":(""+count));
            }else{
                textView.setVisibility(View.GONE);
            }
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the count has not changed. Otherwise it redraws only the row whose item
     * equals the wechat icon id.
     */
    public void setCount(int newCount){
        if(count ==newCount ){
            return;
        }
        count = newCount;
        notifyItemChanged(getItemPosition(R.drawable.icon_menu_wechat));
    }

}
