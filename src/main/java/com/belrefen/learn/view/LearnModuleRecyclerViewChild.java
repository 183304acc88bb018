/*
 * Shows one course stage as a title above a three-column grid of its child modules. The
 * constructor inflates the layout into this view, onInit looks up the title and grid and attaches
 * an empty ModuleAdapter, and onSetData fills both from a CourseStage.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.learn.adapter.ModuleAdapter;
import com.belrefen.learn.model.CourseStage;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.kjzc.R;

/**
 * 里面有标题，recyclerview , 列表是三列的网格
 *
 */
public class LearnModuleRecyclerViewChild extends AbsLinearLayout {

    private TextView titleView;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<CourseStage> moduleAdapter;

    public LearnModuleRecyclerViewChild(Context context) {
        this(context, null);
    }

    public LearnModuleRecyclerViewChild(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnModuleRecyclerViewChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added with MATCH_PARENT on both axes, so the
        // layout root fills this view whatever params it declares.
        View layout = LayoutInflater.from(context).inflate(R.layout.learn_module_group, this, false);
        addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {

        titleView = (TextView) findViewById(R.id.learn_tv_module_title);
        recyclerView = (RecyclerView) findViewById(R.id.learn_rcl_module_content);
        // With nested scrolling turned off, the grid does not take scroll gestures for itself when
        // it sits inside another scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Starts with a null item list that onSetData later replaces with the stage's children.
        // The inherited listener is passed so that item events reach the host.
        moduleAdapter = new ModuleAdapter(mUIEventListener, null, R.layout.learn_item_module);
        recyclerView.setAdapter(moduleAdapter);

    }

    @Override
    protected void onSetData(Object data) {
        // Null data, and any object that is not a CourseStage, are ignored, so the previous title
        // and items stay on screen.
        if (data == null) {
            return;
        }

        if (data instanceof CourseStage) {
            CourseStage courseStage = (CourseStage) data;
            titleView.setText(courseStage.getTitle());
            // onInit already assigns the adapter, so once it has run the else branch reuses that
            // adapter and only swaps its item list.
            if (moduleAdapter == null) {
                moduleAdapter = new ModuleAdapter(mUIEventListener, courseStage.getChildren(), R.layout.learn_item_module);
                recyclerView.setAdapter(moduleAdapter);
            } else {
                moduleAdapter.setItems(courseStage.getChildren());
            }
        }
    }
}
