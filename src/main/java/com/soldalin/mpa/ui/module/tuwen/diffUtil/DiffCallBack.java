/*
 * Tells RecyclerView's DiffUtil how two lists of ImageTextModel relate. Items match by equals, and
 * matched items count as unchanged when equalsContent holds. A null list counts as empty.
 */
package com.soldalin.mpa.ui.module.tuwen.diffUtil;

import androidx.recyclerview.widget.DiffUtil;

import com.soldalin.mpa.model.tuwen.ImageTextModel;

import java.util.List;

public class DiffCallBack extends DiffUtil.Callback {

    private List<ImageTextModel> newList;
    private List<ImageTextModel> oldList;

    public DiffCallBack(List<ImageTextModel> oldList, List<ImageTextModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // Reporting zero for a null list means DiffUtil never asks for an index in it, so the get
        // calls below cannot reach a null list.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        //直接比较两个模型是否相同
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        //比较两个模型内容是否相同，只比较内容
        /**
         * 这个返回值，是在areItemsTheSame返回true的时候才调用
         */
        if (!oldList.get(oldItemPosition).equalsContent(newList.get(newItemPosition))) {
            return false;
        }
        return true;
    }
}
