/*
 * Shows a paged list of notification messages under two tabs and lets the user open, delete or
 * clear them. The selected tab index is sent as the message type, and page holds the page to fetch
 * next. onPostInit fetches that page, first emptying the shared messages list when page is 1, then
 * appends the results. Pull-to-refresh, tab changes and each successful read or delete reset page
 * to 1 and reload; load-more adds one to page. The messages list is the same object the adapter
 * holds, so each change is followed by setMessages to redraw.
 */
package com.ixberix.tiku.kjzc;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.ui.ListDividerDecoration;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RxUtil;
import com.belrefen.home.adapter.MessageAdapter;
import com.belrefen.home.api.HomeApi;
import com.belrefen.home.model.CustomTabBean;
import com.belrefen.home.model.MessageNotificationBean;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.flyco.tablayout.listener.CustomTabEntity;

@Route(path = "/message_notification/activity")
public class MessageNotificationActivity extends BaseTitleBarActivity implements OnTabSelectListener,
        MessageAdapter.MessageActionListener, OnLoadMoreListener, OnRefreshListener {
    private CommonTabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyView;
    /**
     * Tab index sent as the message type in every request. Its default of 0 matches the first tab.
     */
    private int messageType;
    /**
     * 1-based page number for the next list request.
     */
    private int page = 1;
    private MessageAdapter adapter;
    /**
     * Shared with the adapter. A page-1 load empties it, and later pages append to it.
     */
    private List<MessageNotificationBean.ListBean> messages = new ArrayList<>();


    @Override
    protected void initBody() {
        AppUtils.setFullScreenStatusBar(this);
        setTitle("消息通知");
        createBackButton();
        onPreInit();
        initRecyclerView();
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_message_notification;
    }

    /**
     * 删除消息
     *
     * @param id 消息id
     */
    private void deleteMessage(int id) {
        // The visible list is emptied at once, before the server answers.
        if (messages != null) {
            messages.clear();
            adapter.setMessages(messages);
        }
        Map<String, Object> map = new ArrayMap<>();
        // The uri, service and sid_to entries route the request on the server side; the three
        // requests here differ only in uri and their extra fields.
        map.put("uri", "v1/message/notification/delete");
        map.put("service", "milano");
        map.put("sid_to", "uid");
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("type", messageType);
        // The clear button passes -1 here instead of a single message id.
        map.put("id", id);
        HttpManager.getInstance()
                .createService(ApiUrls.getGalaxyBaseUrl())
                .create(HomeApi.class)
                .postCommon(map)
                .compose(RxUtil.<Integer>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<Integer>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        showToastText(msg);
                    }

                    @Override
                    protected void onSuccess(Integer integer) {
                        onDeleteSuccess(integer);
                    }

                    protected void onDeleteSuccess(Integer integer) {
                        showToastText("删除成功");
                        // After a successful delete the list reloads from page 1, so it shows what
                        // the server now holds.
                        page = 1;
                        onPostInit();
                    }
                });
    }

    /**
     * 根据选中的标签改变文本样式
     *
     * @param position 标签位置
     */
    private void updateTabStyle(int position) {
        // Does nothing before the tab layout exists or while it has no tabs.
        if (tabLayout == null) {
            return;
        }
        if (tabLayout.getTabCount() < 1) {
            return;
        }
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TextView tv = tabLayout.getTitleView(index);
            if (tv == null) {
                continue;
            }
            // The selected tab gets 17 dp bold text and the others 15 dp normal. For example,
            // selecting position 1 of 2 makes tab 1 bold and tab 0 normal.
            if (index == position) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * 初始化消息列表
     */
    private void initRecyclerView() {
        emptyView = findViewById(R.id.iv_no_message);
        RecyclerView recyclerView = findViewById(R.id.rv_message_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration
                divider = new ListDividerDecoration(this, LinearLayout.VERTICAL);
        recyclerView.addItemDecoration(divider);
        // The adapter is given the same list object that the load and delete code changes.
        adapter = new MessageAdapter(messages);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        updateTabStyle(position);
        // The tab index becomes the message type, and the list restarts at page 1.
        messageType = position;
        page = 1;
        onPostInit();
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onMessageOpen(int id, String url) {
        // The page opens before the read request is sent, so a failed read only shows a toast.
        RouteNavigator.openH5Page(url);
        Map<String, Object> map = new ArrayMap<>();
        map.put("uri", "v1/message/notification/read");
        map.put("service", "milano");
        map.put("sid_to", "uid");
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("type", messageType);
        map.put("id", id);
        HttpManager.getInstance()
                .createService(ApiUrls.getGalaxyBaseUrl())
                .create(HomeApi.class)
                .postCommon(map)
                .compose(RxUtil.<Integer>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<Integer>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        showToastText(msg);
                    }

                    @Override
                    protected void onSuccess(Integer integer) {
                        onReadSuccess(integer);
                    }

                    protected void onReadSuccess(Integer integer) {
                        // On read success the list is cleared and reloaded from page 1.
                        page = 1;
                        if (messages != null) {
                            messages.clear();
                            adapter.setMessages(messages);
                        }
                        onPostInit();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        onPostInit();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The incremented page number is sent with the request, and its results are appended to
        // the list.
        page++;
        onPostInit();
    }

    @Override
    public void onPreInit() {
        // This title-bar text clears every message through deleteMessage(-1).
        TextView tvClear = (TextView) createTitleText("清空");
        tabLayout = findViewById(R.id.tab_message_notification);
        refreshLayout = findViewById(R.id.srl_message_notification);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        // Only two tabs are added, so tab selection only ever sets messageType to 0 or 1.
        ArrayList<CustomTabEntity> tabData = new ArrayList<>();
        tabData.add(new CustomTabBean("站务中心"));
        tabData.add(new CustomTabBean("反馈记录"));
        tabLayout.setTabData(tabData);
        // Styles tab 0 as selected at start, matching messageType's default.
        updateTabStyle(0);
        tabLayout.setOnTabSelectListener(this);
        tvClear.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(-1);
            }
        });
    }

    /**
     * Removes one message by its id, going through the same path the clear button uses.
     */
    @Override
    public void onMessageDelete(int id) {
        deleteMessage(id);
    }

    @Override
    public void onPostInit() {
        // Only page 1 empties the list; later pages append to it.
        if (page == 1) {
            if (messages != null) {
                messages.clear();
                adapter.setMessages(messages);
            }
        }
        Map<String, Object> map = new ArrayMap<>();
        // Captured now so that a reply arriving after the user has switched tabs can be recognised
        // and dropped.
        final int requestType = messageType;
        map.put("uri", "v1/message/list");
        map.put("service", "milano");
        map.put("sid_to", "uid");
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("project_id", User.me().getProjectId());
        map.put("type", messageType);
        map.put("page", page);
        HttpManager.getInstance()
                .createService(ApiUrls.getGalaxyBaseUrl())
                .create(HomeApi.class)
                .loadMessageNotification(map)
                .compose(RxUtil.<MessageNotificationBean>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<MessageNotificationBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        showToastText(msg);
                        // Stops whichever of refresh or load-more is running, so its indicator
                        // ends even on failure.
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            } else if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(MessageNotificationBean bean) {
                        onListLoaded(bean);
                    }

                    protected void onListLoaded(MessageNotificationBean bean) {
                        // A reply for a tab that is no longer selected is ignored without touching
                        // the list or the indicators.
                        if (requestType != messageType) {
                            return;
                        }
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            } else if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        // A page with items hides the empty image and is appended to the list.
                        // Otherwise the empty image is shown.
                        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            messages.addAll(bean.getList());
                            adapter.setMessages(messages);
                            // Load-more is switched off once the fetched page equals all_page. For
                            // example, with all_page 3, pages 1 and 2 keep it on, and page 3 turns
                            // it off and shows a toast.
                            if (bean.getAll_page() == page) {
                                refreshLayout.setEnableLoadMore(false);
                                showToastText("已经全部加载完成");
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void releaseResources() {

    }
}
