/*
 * Binds question entry cells with a title and description and routes a tap by the entry's paper
 * type. Types 1, 2 and 5 open an ARouter page with the entry serialized under "object" inside an
 * extra named "bundle", the form the mock exam and knowledge catalog activities read back in
 * initBody. Type 4 instead stores the type as the course type and opens the "/tiku/" route with
 * code 161.
 */
package com.belrefen.entrance.adapter;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import android.view.View;
import android.widget.TextView;

import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.adapter.ListRecyclerAdapter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class QuestionItemAdapter extends ListRecyclerAdapter<TkIndexDetailQuestionItemBean> {

    public QuestionItemAdapter(UpdateListener listener, List<TkIndexDetailQuestionItemBean> items) {
        super(items);
        this.itemListener = listener;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.tk_item_entrance_module;
    }

    /***
     * 点击条目导航到相应界面
     */
    private void navigateItem(final TkIndexDetailQuestionItemBean item) {
        if (item == null)
            return;
        Bundle bundle = new Bundle();
        String arouterPath;
        // Any type other than 1, 2, 4 or 5 makes the tap do nothing.
        switch (item.paperTypeId) {
            case 1:
                bundle.putSerializable("object", item);
                arouterPath = "/mock/exam";
                break;
            case 2:
                bundle.putSerializable("object", item);
                arouterPath = "/tiku/knowledge";
                break;
            case 4:
                TikuState.getInstance().courseType = item.getPaperTypeId();
                RouteNavigator.navigateWithShort("/tiku/", (short) 161);
                return;
            case 5:
                bundle.putSerializable("object", item);
                arouterPath = "/tiku/syllabus";
                break;
            default:
                return;
        }
        // Reached only by types 1, 2 and 5, each of which sets both the bundle entry and the path.
        ARouter.getInstance().build(arouterPath).withBundle("bundle", bundle).navigation();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final TkIndexDetailQuestionItemBean item) {
        if (item == null) {
            return;
        }
        // A new listener on each bind ties the click to the item currently shown in the reused
        // cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateItem(item);
            }
        });

        TextView title = (TextView) holder.getView(R.id.learn_tv_module_title);
        title.setText(item.getTitle());
        TextView desc = (TextView) holder.getView(R.id.learn_tv_desc);
        desc.setText(item.getDes());
    }
}
