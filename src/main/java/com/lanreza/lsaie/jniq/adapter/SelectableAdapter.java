/*
 * A BaseQuickAdapter base class that tracks one selected row. Subclasses read selectedPosition in
 * convert to style that row.
 */
package com.lanreza.lsaie.jniq.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T,VH extends BaseViewHolder> extends BaseQuickAdapter<T,VH> {
    /**
     * Defaults to 0 as an int field. Subclasses may set it in their constructor.
     */
    protected int selectedPosition;



    public SelectableAdapter(int layoutResId) {
        super(layoutResId);
    }


    public T getSelectedItem(){
        // An index outside the data range gives null instead of an exception.
        if (this.selectedPosition < 0 || this.selectedPosition >= getDefItemCount()) {
            return null;
        }
        return getItem(this.selectedPosition);
    }

    /**
     * Returns true only when the selection actually changed. Both the old and the new row are
     * redrawn so the old one loses its highlight. For example, moving from 0 to 2 rebinds rows 0
     * and 2.
     */
    public boolean setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return false;
        }
        // Indices past the last row are rejected and leave the selection unchanged.
        if(selectedPosition>getItemCount()-1){
            return false;
        }
        int lastPosition =  this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(lastPosition);
        notifyItemChanged(this.selectedPosition);
        return  true;
    }

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
