/*
 * Shows the user's bought courses in a three-column grid with pull-to-refresh. loadData sends a
 * GET through DynamicUrlApi with a fixed set of query parameters and keeps the returned body in
 * responseBody. setData then parses that body's "data" array into Goods objects for the shared
 * courses list and hands them to the adapter. A refresh gesture reloads the list, and so does
 * onResume once SessionThrottle reports its interval has passed. loadData and setData use
 * refreshLayout and courseAdapter, so they depend on initViews having run first.
 */
package com.belrefen.learn.fragment;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.base.LazyFragment;
import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RxUtil;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.goods.adapter.GoodsAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.survey.SurveyController;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.http.url.DynamicUrlApi;
import com.belrefen.util.SessionThrottle;
import com.ixberix.tiku.kjzc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：课程列表
 */

public class CourseListFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView courseList;
    /**
     * Holds the latest body so the argument-less setData can read it; string() consumes the body,
     * so each body can be parsed only once.
     */
    private ResponseBody responseBody;
    private GoodsAdapter courseAdapter;
    /**
     * The same list instance is given to the adapter in initViews, so clearing it and notifying
     * the adapter empties the grid before the new items are added.
     */
    private List<Goods> courses = new ArrayList<>();

    @Override
    public void initViews() {
        refreshLayout = contentView.findViewById(R.id.learn_space_srl_course);
        courseList = contentView.findViewById(R.id.learn_space_rv_course);

        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);

        courseList.setLayoutManager(new GridLayoutManager(mActivity, 3));
        courseList.setPadding(AppUtils.dpToPx(mActivity, 20.0F), 0, 0, 0);
        // Item spacing is converted from dp to pixels, so the gap looks the same on every screen
        // density.
        DividerItemDecoration decoration = new DividerItemDecoration(AppUtils.dpToPx(mActivity, 30.0F), 0, 1);
        decoration.setHeaderCount(3);
        decoration.setIncludeEdge(true);
        courseList.addItemDecoration(decoration);
        // The adapter shares the courses list and always inflates the course item layout.
        courseAdapter = new GoodsAdapter(null, courses, R.layout.item_learn_space_course);
        courseList.setAdapter(courseAdapter);

    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        // Every refresh direction reloads the whole list; there is no paging.
        loadData();
    }

    @Override
    public void loadData() {
        // The refresh indicator is shown before the request, and setData turns it off once a
        // response arrives.
        refreshLayout.startRefresh(mActivity);
        Map<String, String> map = new ArrayMap<>();
        map.put("uri", "v1/course/buy/list");
        map.put("service", "milano");
        map.put("", "uid");
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("version", AppUtils.getVersionName((Context) mActivity));
        map.put("source", "100");
        HttpManager.getInstance().getService(DynamicUrlApi.class).getByUrl(ApiPaths.GALAXY_GET_URL, map)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy((BaseActivity) mActivity))
                .subscribe(new ApiCallback() {
                    protected void onResponseBody(ResponseBody body) {
                        responseBody = body;
                        setData();
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // The success value comes untyped; it is cast to ResponseBody and routed
                        // through onResponseBody, which stores it and calls setData.
                        onResponseBody((ResponseBody) o);
                    }
                });

    }

    @Override
    protected int getBody() {
        return R.layout.fragment_learning_space;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen refetches only when the throttle says its interval has elapsed,
        // so quick back-and-forth returns do not resend the request.
        if (SessionThrottle.getInstance().isIntervalElapsed(5)) {
          loadData();
        }
    }

    @Override
    public void setData() {
        // The indicator is stopped before parsing, so it also stops when parsing throws.
        refreshLayout.setRefreshing(false);
        try {
            // A body that is not a JSON object, or has no "data" array, throws JSONException; the
            // catch below then leaves the current list as it was.
            JSONObject object = new JSONObject(responseBody.string());
            JSONArray array = object.getJSONArray("data");
            if (array != null && array.length() > 0) {
                // Old items are cleared only when a non-empty array arrives, so an empty response
                // keeps the previous courses on screen.
                if (courses != null) {
                    courses.clear();
                    courseAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i <array.length() ; i++) {
                    JSONObject js = array.getJSONObject(i);
                    Goods goods = new Goods(js);
                    // A missing order_id throws from getLong and ends the loop; items added before
                    // that stay in courses, but setItems is not reached.
                    goods.orderId = js.getLong("order_id");
                    courses.add(goods);
                }
                courseAdapter.setStyle(4);
                courseAdapter.setItems(courses);
            }else {
                // On an empty result, a missing home config starts the survey instead of showing
                // the toast.
                AppSystemConfig config =  HomeConfigHolder.getInstance().getConfig();
                if (config == null) {
                    new SurveyController().startSurvey(null);
                } else {
                    toast("\u60a8\u5f53\u524d\u6682\u65e0\u8bfe\u7a0b");
                }
            }
        } catch (JSONException | IOException e1) {
           // Read and parse failures are only printed; nothing is shown to the user.
           e1.printStackTrace();
        }

    }
}
