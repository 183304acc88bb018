/*
 * Shows one tab of exam points in a RecyclerView, taking all, known or favorite points from the
 * shared TikuState according to the tab index in the arguments. onInit finds the views and
 * subscribes to two bus events. A data event reloads the list through setData, while a refresh
 * event only redraws the adapter and the empty view. Clicking an item sets the shared chapter and
 * section positions and passes UI event 256 on, and the empty-view button sends 257.
 */
package com.belrefen.book.exampoint;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.bus.value.ExamPointDataEvent;
import com.belrefen.bus.value.ExamPointRefreshEvent;
import com.belrefen.book.adapter.ChapterAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.ArrayList;
import java.util.List;

public class ExamPointListFragment extends BaseFragment implements View.OnClickListener, UpdateListener{

    private RecyclerView mRecyclerView;
    private ChapterAdapter mChapterAdapter;
    private TextView mEmptyButton;
    private int mTabIndex;
    /**
     * Passed to the adapter once, then cleared and refilled in place and never replaced, so the
     * adapter and this fragment share one list.
     */
    private List<TestPoint> mList = new ArrayList<>();
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout mEmptyView;

    @Override
    protected void doOnNext(Object event) {
        if (event instanceof ExamPointDataEvent) {
            setData();
        } else if(event instanceof ExamPointRefreshEvent) {
            if (mChapterAdapter != null) {
                mChapterAdapter.notifyDataSetChanged();
            }
            // isAdded guards getResources, which needs the fragment attached. Tab 1 (known points)
            // gets its own empty text and hides the button.
            if (mList.size() == 0 && isAdded()) {
                mEmptyView.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.empty);
                emptyText.setText(getResources().getString(mTabIndex == 1 ? R.string.exam_point_known_empty_str : R.string.exam_point_unknown_empty_str));
                mEmptyButton.setVisibility(mTabIndex == 1 ? View.GONE : View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getBody() {
        return R.layout.book_fm_exam_point_list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_empty_btn:
                sendUIEvent((short) 257);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // A missing index key reads as 0, the all-points tab.
        mTabIndex = getArguments().getInt("index");
        mEmptyView = (LinearLayout) root.findViewById(R.id.ll_empty_view);
        emptyImage = (ImageView) root.findViewById(R.id.iv_empty_image);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_txt);
        mEmptyButton = (TextView) root.findViewById(R.id.tv_empty_btn);
        mEmptyButton.setOnClickListener(this);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.drawer_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // doOnNext touches the empty view and the adapter, so these views are looked up before the
        // subscriptions.
        registerRxBus(ExamPointDataEvent.class);
        registerRxBus(ExamPointRefreshEvent.class);
    }

    @Override
    public void setData() {
        mList.clear();
        // Tab 0 loads all test points, 1 known points and 2 favorites; any other index leaves the
        // list empty, which shows the empty view.
        if (mTabIndex == 0) {
            mList.addAll(TikuState.getInstance().testPoints);
        } else if (mTabIndex == 1) {
            mList.addAll(TikuState.getInstance().knownPoints);
        } else if (mTabIndex == 2) {
            mList.addAll(TikuState.getInstance().favoriteTestPoints);
        }

        // The first call builds and attaches the adapter; later calls only notify it, relying on
        // mList being the same object.
        if (mChapterAdapter == null) {
            mChapterAdapter = new ChapterAdapter(this, mList, R.layout.book_item_exam_point, mTabIndex);
            mRecyclerView.setAdapter(mChapterAdapter);
        } else {
            mChapterAdapter.notifyDataSetChanged();
        }

        if (mList.size() == 0 && isAdded()) {
            //判断如果没有数据需要显示空的页面
            mEmptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.empty);
            emptyText.setText(getResources().getString(mTabIndex == 1 ? R.string.exam_point_known_empty_str : R.string.exam_point_unknown_empty_str));
            mEmptyButton.setVisibility(mTabIndex == 1 ? View.GONE : View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void update(short key, Object... objs) {
        if (key == 256) {
            // objs[0] must be an Integer position into mList; a value out of range throws.
            int clickPosition = (int) objs[0];
            TestPoint point = mList.get(clickPosition);
            // On the all-points tab the clicked position itself is stored as the chapter, with the
            // section reset to 0. Other tabs take both values from the point; for example, a known
            // point at chapter 3, section 2 sets those values.
            if (mTabIndex == 0) {
                TikuState.getInstance().chapterPosition = clickPosition;
                TikuState.getInstance().sectionPosition = 0;
            } else {
                TikuState.getInstance().chapterPosition = point.getChapterPosition();
                TikuState.getInstance().sectionPosition = point.getSectionPosition();
            }
            // Rows are redrawn after the shared positions change, then event 256 is passed on.
            mChapterAdapter.notifyDataSetChanged();
            sendUIEvent((short) 256);
        }
    }
}
