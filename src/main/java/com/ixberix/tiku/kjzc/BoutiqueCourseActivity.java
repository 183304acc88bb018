/*
 * Shows the goods of one special column in a refreshable list. initBody sets the title and back
 * button, then runs onPreInit to bind the empty-page helper's refresh layout and recycler view,
 * then runs onPostInit to fetch the goods. A pull refresh repeats that fetch. The response body is
 * stored in a field and parsed by onResponseReceived. Style-5 columns get a four-column grid and
 * other columns a vertical list, and the empty page shows when the adapter in use has no items.
 */
package com.ixberix.tiku.kjzc;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.adapter.ItemSpaceDecoration;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.RxUtil;
import com.belrefen.goods.adapter.GoodsAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.learn.api.CommonApi;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/boutique/activity")
public class BoutiqueCourseActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled from the goods_id extra by the generated injector. It is sent as the last argument of
     * the list request.
     */
    @Autowired(name = "goods_id")
    String goodsId = "";
    /**
     * Filled from the id extra and sent as text in the request. It stays 0 when the extra is
     * absent.
     */
    @Autowired(name = "id")
    long columnId;

    /**
     * List adapter for columns that are not style 5. It is built on the first such response, and
     * later responses only replace its items.
     */
    private GoodsAdapter goodsAdapter;
    /**
     * Grid adapter for style-5 columns, a different class from goodsAdapter. It is built once,
     * then refilled through setGoods.
     */
    private com.belrefen.learn.adapter.GoodsAdapter columnAdapter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private EmptyViewHolder pageHelper;
    /**
     * Holds the last response, and onResponseReceived parses it, so it must be set before that method
     * runs.
     */
    private ResponseBody responseBody;

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        onPostInit();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_boutique_course;
    }

    @Override
    protected void initBody() {
        AppUtils.setFullScreenStatusBar(this);
        setTitle("精品课");

        createBackButton();

        onPreInit();
        onPostInit();
    }

    @Override
    public void onPreInit() {
        // onPreInit has to run before onPostInit, because the fetch and its callbacks use the
        // refreshLayout and recyclerView set here.
        pageHelper = new EmptyViewHolder();

        // The helper binds to the first child of the activity's content frame.
        View v = ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0);
        pageHelper.bindRecyclerView(v);

        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);

        recyclerView = pageHelper.getRecyclerView();
        // 12 dp of top padding in pixels, for example 12 × 3.0 = 36 px at density 3. A style-5
        // response later replaces this with 12 dp on the left, top and right.
        recyclerView.setPadding(0, (int) (12f * Dimens.density), 0, 0);
    }

    @Override
    public void onPostInit() {
        refreshLayout.setOnRefreshListener(this);

        // Sends the column goods path, the service name milano, the column id as a string, the
        // user's project id and the goods id to the Galaxy base URL.
        HttpManager.getInstance().createService(ApiUrls.getGalaxyBaseUrl())
                .create(CommonApi.class)
                .fetchCommon("v1/junior/column/goods/list",
                        "milano", String.valueOf(columnId),
                        User.me().getProjectId(), goodsId)
                .compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        handleBody(responseBody);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On error only the spinner stops. The list and the empty page keep
                        // whatever they showed before.
                        super.onError(code, message);
                        if (null != refreshLayout)
                            refreshLayout.setRefreshing(false);
                    }

                    protected void handleBody(ResponseBody body) {
                        if (null != refreshLayout)
                            refreshLayout.setRefreshing(false);

                        responseBody = body;
                        // onResponseReceived parses the stored body.
                        onResponseReceived();
                    }
                });
    }

    @Override
    public void onResponseReceived() {
        try {
            // string() consumes the response body, so it can be read only once. getJSONObject
            // throws when data is missing, which lands in the catch and leaves the screen
            // unchanged.
            JSONObject jsonObj = new JSONObject(responseBody.string());
            jsonObj = jsonObj.getJSONObject("data");

            // optJSONObject gives null when info is absent, and SpecialColumn receives that null
            // as it is.
            SpecialColumn info = new SpecialColumn(jsonObj.optJSONObject("info"));
            List<Goods> lst = info.getGoodsList();

            if (info.isStyle5()) {
                if (columnAdapter == null) {
                    ItemSpaceDecoration decoration = new ItemSpaceDecoration(8, 2);
                    decoration.setLastSpacing(0);
                    // The grid gets 12 dp of padding on the left, top and right, and none at the
                    // bottom.
                    int padding = (int) (12f * Dimens.density);
                    recyclerView.setPadding(padding, padding, padding, 0);
                    recyclerView.removeItemDecoration(decoration);
                    recyclerView.addItemDecoration(decoration);
                    // Four items per row.
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                    columnAdapter = new com.belrefen.learn.adapter.GoodsAdapter(lst);
                    recyclerView.setAdapter(columnAdapter);
                } else columnAdapter.setGoods(lst);
            } else {
                // The list layout and adapter are set up only once. Every response, refreshes
                // included, then replaces the items and the column info.
                if (goodsAdapter == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    goodsAdapter = new GoodsAdapter(null, null, com.belrefen.course.R.layout.goods_item_necessary_test_point);
                    recyclerView.setAdapter(goodsAdapter);
                }
                goodsAdapter.setItems(lst);
                goodsAdapter.setSpecialColumn(info);
            }
            // 空数据时显示空页面
            RecyclerView.Adapter<?> shownAdapter = info.isStyle5() ? columnAdapter : goodsAdapter;
            // Emptiness is judged by the adapter that matches this response's style. With zero
            // items the helper's empty layout is shown, otherwise it is hidden.
            if (shownAdapter.getItemCount() < 1) {
                pageHelper.setLayoutVisible(true);
            } else {
                pageHelper.setLayoutVisible(false);
            }
        } catch (JSONException | IOException e) {
            // Parse and read failures are only logged. The spinner was already stopped in
            // handleBody before parsing began.
            e.printStackTrace();
        }
    }
}
