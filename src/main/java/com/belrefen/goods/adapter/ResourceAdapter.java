/*
 * Lists courseware resources with a single item layout and hands each row's drawing to its
 * CourseWareItemView.
 */
package com.belrefen.goods.adapter;

import com.belrefen.common.adapter.SingleLayoutRecyclerAdapter;
import com.belrefen.course.R;
import com.belrefen.course.view.CourseWareItemView;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.util.app.CommonViewHolder;

import java.util.List;

public class ResourceAdapter extends SingleLayoutRecyclerAdapter<ResourceWrapper> {
    public ResourceAdapter(List<ResourceWrapper> list) {
        super(null, list);
    }

    @Override
    protected int getItemLayout(int i) {
        return R.layout.course_item_courseware;
    }

    /**
     * The index-based bind is empty; rows are filled by the per-item overload below.
     */
    @Override
    protected void bindItem(CommonViewHolder commonViewHolder, int i, List<ResourceWrapper> list) {

    }

    @Override
    protected void bindItem(CommonViewHolder holder, ResourceWrapper resource) {
        if (resource == null) {
            return;
        }
        // Rows whose root view is not a CourseWareItemView stay unbound.
        if(holder.itemView instanceof CourseWareItemView){
            CourseWareItemView courseWareItemView = (CourseWareItemView)holder.itemView;
            courseWareItemView.setUIEventListener(itemListener);
            // The index comes from indexOf, so when items are equal the first matching position is
            // passed.
            courseWareItemView.setData(resource, items.indexOf(resource));
        }
    }
}
