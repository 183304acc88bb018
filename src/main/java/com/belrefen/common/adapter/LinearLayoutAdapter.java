/*
 * List adapter where every row is inflated from one layout whose root must be an AbsLinearLayout.
 * Binding gives the row its item, its position and the shared item listener.
 */
package com.belrefen.common.adapter;

import android.view.View;

import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * 单布局的列表
 *
 * @param <E> 数据类型
 */
public class LinearLayoutAdapter<E> extends BaseListAdapter<E> {

    /**
     * 绑定的layout
     */
    private int layoutRes;

    /**
     * 项监听器
     */
    private UpdateListener itemListener;

    public LinearLayoutAdapter(List<E> items, int layoutRes) {
        super(items);
        this.layoutRes = layoutRes;
    }


    @Override
    protected int getItemLayout(int type) {
        return layoutRes;
    }

    @Override
    protected void bindView(View view, int position) {
        // If the layout root is any other view type, this cast throws ClassCastException.
        AbsLinearLayout absLinearLayout = (AbsLinearLayout) view;
        absLinearLayout.setUIEventListener(itemListener);
        absLinearLayout.setData(items.get(position), position);
    }

    /**
     * Applies to rows bound after this call. Rows already shown keep the old listener until they
     * are bound again.
     */
    public void setItemListener(UpdateListener itemListener) {
        this.itemListener = itemListener;
    }
}
