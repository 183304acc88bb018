/*
 * Wires a shared layout that holds a data container, an empty-state panel (image, text, button)
 * and a refresh layout. One bind method must run first. It casts the container to one of four list
 * types, looks up the panel views, styles the button and records a type code. The setters act on
 * those views, which stay null until a bind method has run. Each list getter returns null unless
 * its own kind was bound.
 */
package com.belrefen.common.framework;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 通用空布局
 */
public class EmptyViewHolder {
    private ImageView image;
    private TextView text;
    private RoundRectButton button;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private ListView listView;//官方列表
    private ExpandableListView expandableListView;//官方列表
    private GridView gridView;//官方列表
    private RecyclerView recyclerView;//官方列表
    /**
     * 0 until bound; the bind methods set 1, 2, 4 or 8 for ListView, ExpandableListView, GridView
     * or RecyclerView, and each call replaces the previous code.
     */
    private int containerType = 0;//当前管理的类型


    /**
     * Shared by all bind methods and run after the container cast.
     */
    private void initViews(View emptyView) {

        Resources res = emptyView.getResources();
        refreshLayout = (SwipeRefreshLayout) emptyView.findViewById(R.id.gen_empty_refresh_layout);


        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.gen_empty_layout);
        image = (ImageView) emptyView.findViewById(R.id.gen_empty_image);
        text = (TextView) emptyView.findViewById(R.id.gen_empty_text);
        button = (RoundRectButton) emptyView.findViewById(R.id.gen_empty_button);
        int color = res.getColor(R.color.gen_default);
        int color2 = res.getColor(R.color.gen_pressed);
        int color3 = res.getColor(R.color.gen_disable);
        // Gives the button three state colors taken from the default, pressed and disable color
        // resources.
        button.setStateColors(color,color2,color3);
        button.setCorner(6);
    }

    /**
     * 获取列表
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * 获取列表
     */
    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    /**
     * 获取列表
     */
    public GridView getGridView() {
        return gridView;
    }

    /**
     * 获取列表
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 设置按钮显示隐藏
     */
    public EmptyViewHolder setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
        return this;
    }

    /**
     * 设置点击监听
     */
    public EmptyViewHolder setButtonClickListener(View.OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 设置按钮文字
     */
    public EmptyViewHolder setButtonText(String text) {
        button.setText(text);
        return this;
    }

    /**
     * 设置图片和文字
     */
    public void setImageAndText(int imageId, String text) {
        image.setImageResource(imageId);
        this.text.setText(text);
    }

    /**
     * 绑定ListView
     */
    public void bindListView(View view) {
        // The view at gen_empty_data_container must really be a ListView; otherwise the cast
        // throws ClassCastException.
        listView = (ListView) view.findViewById(R.id.gen_empty_data_container);
        initViews(view);
        this.containerType = 1;
    }

    /**
     * 设置按钮文字和点击监听，文字为空时隐藏按钮
     */
    public void setButton(String buttonText, View.OnClickListener onClickListener) {
        // Null or empty text hides the button and leaves any earlier listener in place.
        if (TextUtils.isEmpty(buttonText)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置布局隐藏显示
     */
    public void setLayoutVisible(boolean visible) {
        if (containerType == 0) {
            // Only this method checks for binding; the other setters also need a bind call, since
            // their views are null until then.
            throw new IllegalArgumentException("Must init first");
        }
        // GONE also removes the panel's space from the layout.
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    /**
     * 绑定ExpandableListView
     */
    public void bindExpandableListView(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.gen_empty_data_container);
        initViews(view);
        this.containerType = 2;
    }

    /**
     * 绑定GridView
     */
    public void bindGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.gen_empty_data_container);
        initViews(view);
        this.containerType = 4;
    }

    /**
     * 绑定RecyclerView
     */
    public void bindRecyclerView(View view) {
        // The cast needs a RecyclerView at the container id; otherwise it throws
        // ClassCastException.
        recyclerView = (RecyclerView) view.findViewById(R.id.gen_empty_data_container);
        initViews(view);
        this.containerType = 8;
    }
}
