/*
 * Lists the courses of one goods item, given by the routed goods_id, in a pull-to-refresh layout
 * with an empty view beside it. initBody sets the title and back button, then finds the empty
 * view, sets up refresh and builds the recycler. autoRefresh fires onRefresh, which calls
 * onPostInit to send the request. A response with courses replaces courseList and shows the list.
 * A null response or an empty course list hides the refresh layout and shows the empty view.
 */
package com.ixberix.tiku.kjzc;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.ui.DividerDecoration;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RxUtil;
import com.belrefen.course.adapter.CourseListAdapter;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.goods.api.GoodsApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程列表
 */
@Route(path = "/course/list")
public class CourseListActivity extends BaseTitleBarActivity implements OnRefreshListener {

    @Autowired(name = "goods_id")
    long goodsId;

    private RelativeLayout emptyView;
    private SmartRefreshLayout refreshLayout;

    private CourseListAdapter courseAdapter;

    /**
     * Starts empty. On success the field is pointed at the response's own list rather than having
     * items copied into it.
     */
    private List<CourseListBean.SaasCoursesBean> courseList = new ArrayList<>();

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onPostInit();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected void initBody() {
        AppUtils.setFullScreenStatusBar(this);
        setTitle("课程列表");

        createBackButton();

        // The empty view, the refresh layout and the adapter are all used by the response handler,
        // so all three are set up in this one call.
        initEmptyView();
        initRefresh();
        initRecycler();
    }

    public void initEmptyView() {
        emptyView = (RelativeLayout) findViewById(R.id.rl_course_empty);
    }

    private void initRefresh() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_course_list);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        // Only pull-down refresh is enabled, because the whole list arrives in one request with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        // Starts the first load by firing onRefresh, which calls onPostInit.
        refreshLayout.autoRefresh();
    }

    private void initRecycler() {
        RecyclerView lvCourse = (RecyclerView) findViewById(R.id.rv_course_list);
        lvCourse.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Divider 1 dp thick in the gen_line colour, with the thickness converted to pixels for
        // this screen.
        lvCourse.addItemDecoration(new DividerDecoration(this, 0, AppUtils.dpToPx(this, 1.0F), R.color.gen_line));
        courseAdapter = new CourseListAdapter(null, courseList, R.layout.item_course_list);
        lvCourse.setAdapter(courseAdapter);
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        // Hands the adapter the current courseList, which after a response is the bean's own list.
        courseAdapter.setItems(courseList);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        // The refresh layout is hidden along with the list, so the user cannot pull to refresh
        // while the empty view shows.
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPostInit() {
        // Sends the route v1/course/list on the milano service, the goods id, the value of
        // getSheQunStudentId, and sid_to set to uid.
        Map<String, Object> map = new ArrayMap<>();
        map.put("uri", "v1/course/list");
        map.put("goods_id", goodsId);
        map.put("sid_to", "uid");
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("service", "milano");
        HttpManager.getInstance().createService(ApiUrls.getGalaxyBaseUrl())
                .create(GoodsApi.class)
                .fetchCourseList(map)
                .compose(RxUtil.<CourseListBean>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<CourseListBean>() {
                    @Override
                    protected void onSuccess(CourseListBean bean) {
                        handleBean(bean);
                    }

                    protected void handleBean(CourseListBean bean) {
                        // The spinner stops before the result is checked, so it ends for empty and
                        // non-empty responses alike. No error callback is overridden here.
                        if (null != refreshLayout) refreshLayout.finishRefresh();
                        // A null bean, a null course list or a list of size 0 all lead to the
                        // empty view and leave courseList as it was.
                        if (null == bean || null == bean.getSaasCourses() || bean.getSaasCourses().size() <= 0) {
                            showEmpty();
                            return;
                        }
                        courseList = bean.getSaasCourses();
                        showList();
                    }
                });
    }
}
