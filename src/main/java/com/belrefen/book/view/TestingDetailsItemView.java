/*
 * Detail page item that renders one TestPoint in one of three layouts chosen by getIsSection. A
 * value of 0 shows a knowledge point with its summary page, rating and child point list. A value
 * of 2 shows only the book card. Any other value shows a chapter section with its position and
 * chapter name. onInit looks up and configures the child views once, and onSetData then toggles
 * and fills them. Image taps inside the summary web view are passed on through the inherited
 * uiEventListener.
 */
package com.belrefen.book.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.book.adapter.TestPointDetailAdapter;
import com.belrefen.common.ui.StarProgressBar;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjzc.R;

public class TestingDetailsItemView extends AbsRelativeLayout implements View.OnClickListener, QuestionWebView.OnWebClickListener, TaskCallback {

    private TextView titleView;
    private StarProgressBar ratingBar;
    private BookInfoView bookInfoView;
    /**
     * Set from outside through setChapterName and shown only in the section layout. It is read
     * during onSetData, so it must be set before the data for the text to appear.
     */
    private String chapterName;
    private TextView chapterNameView;
    private TextView positionView;
    private TestPoint testPoint;
    private TextView importantView;

    private TextView showAllView;//显示全部按钮

    private ListView listView;
    private QuestionWebView webView;

    public TestingDetailsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {

        ScrollView scrollView = (ScrollView) findViewById(R.id.testing_detail_scrollview);
        listView = (ListView) findViewById(R.id.testing_detail_listview);
        titleView = (TextView) findViewById(R.id.testing_chapter_tittle);
        showAllView = (TextView) findViewById(R.id.testing_detail_show_all);
        importantView = findViewById(R.id.tv_important);
        chapterNameView = findViewById(R.id.tv_chapter_name);
        positionView = findViewById(R.id.tv_section_position);
        ratingBar = (StarProgressBar) findViewById(R.id.testing_detail_ratingbar);
        // Star bar setup: padding of 2 between stars, draw direction 1, and the small rating
        // drawable for each star.
        ratingBar.setStatPadding(2);
        ratingBar.setDrawDirection(1);
        ratingBar.setDrawId(R.drawable.icon_rating_img_small);
        BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_rating_img_small);
        webView = (QuestionWebView) findViewById(R.id.testing_detail_webview);
        webView.setOnWebClickListener(this);

        setOnClickListener(this);

        // Over-scroll effects are turned off on both the outer scroll view and the inner list.
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);

        bookInfoView = (BookInfoView) findViewById(R.id.book_detail_group);

    }

    @Override
    protected void onSetData(Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof TestPoint)) {
            return;
        }

        testPoint = (TestPoint) data;

        // Filled before branching, so section position 3 of 12 gives "3/12". It stays hidden in
        // every layout except the section layout.
        positionView.setText(testPoint.getSectionPosition() + "/" + testPoint.getAll());
        // Each branch sets the visibility of every toggled view itself. That way, binding this
        // view to a different kind of TestPoint leaves nothing from the previous layout showing.
        if (testPoint.getIsSection() == 0) {// 若0，知识点，显示所有子知识点列表与总个数
            listView.setVisibility(VISIBLE);
            showAllView.setVisibility(VISIBLE);
            chapterNameView.setVisibility(GONE);
            positionView.setVisibility(GONE);
            showAllView.setText("高频考点：" + testPoint.getAll() + "个");
            importantView.setText("重要度");
            titleView.setText(testPoint.getName());
            // getRank gives the number of stars to draw.
            ratingBar.setNumStars(testPoint.getRank());
            webView.loadUrl(testPoint.getSummaryUrl());
            webView.setVisibility(VISIBLE);


            // A new adapter is built from the child point list on every bind. The transparent
            // selector removes the pressed highlight on rows.
            TestPointDetailAdapter adapter = new TestPointDetailAdapter(testPoint.getChildTestPointList());
            listView.setAdapter(adapter);
            listView.setSelector(com.belrefen.tiku.R.color.transparent);

            bookInfoView.setVisibility(GONE);
        } else if (testPoint.getIsSection() == 2) {
            bookInfoView.setVisibility(VISIBLE);
            bookInfoView.setData(testPoint);

            listView.setVisibility(GONE);
            showAllView.setVisibility(GONE);
            chapterNameView.setVisibility(GONE);
            positionView.setVisibility(GONE);
            webView.setVisibility(GONE);
            importantView.setText("");
            ratingBar.setNumStars(0);
            titleView.setText("");
        } else {
            bookInfoView.setVisibility(GONE);

            listView.setVisibility(GONE);
            showAllView.setVisibility(GONE);
            chapterNameView.setVisibility(VISIBLE);
            positionView.setVisibility(VISIBLE);
            importantView.setText("考频");
            titleView.setText(testPoint.getName());
            ratingBar.setNumStars(testPoint.getRank());
            if (testPoint != null) {
                chapterNameView.setText(chapterName);
                webView.loadUrl(testPoint.getSummaryUrl());
            }
            webView.setVisibility(VISIBLE);
        }
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onTaskBack(short id) {

    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public void onOptionSelected2(QuestionWebView webView, String data) {

    }

    @Override
    public void onImageClick(QuestionWebView webView, String info) {
        // Event id 140 carries the tapped image info to the listener. With no listener set, the
        // tap is dropped.
        if (uiEventListener != null) {
            uiEventListener.update((short) 140, info);
        }

    }
}
