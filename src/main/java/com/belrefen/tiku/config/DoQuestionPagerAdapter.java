/*
 * Pages through a list of questions, with one DoQuestionItemView per page. instantiateItem takes a
 * parked view from recycledViews if there is one, and otherwise inflates a new view and calls
 * bindViews on it once. bindItem then applies the listener, the three display flags and the
 * question with its position. destroyItem detaches the view and parks it for reuse. Because views
 * are reused, bindItem must set every per-page value on each call. The flags are fixed by the
 * constructor for the life of the adapter.
 */
package com.belrefen.tiku.config;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Description: 答题的viewPager Adapter
 * </p>
 */
public class DoQuestionPagerAdapter extends PagerAdapter {

	// 缓存的view
	private View[] views;
	// 当前显示的view
	private View primaryView;
    private List<Question> questions;
	private int count;
	private UpdateListener listener;
	private LayoutInflater inflater;
	// 是否显示答案的解析
	private boolean canShowAnswer = true;
	/** 是否是子页 */
	private boolean isChild;

	private boolean isTagSimilarKnowledge;//扫描识题中的题目显示

    /** 回收利用的view */
    LinkedList<DoQuestionItemView> recycledViews = new LinkedList<>();

    /**
     * This constructor leaves isTagSimilarKnowledge false.
     */
    public DoQuestionPagerAdapter(Context context, List<Question> questions,
			UpdateListener listener, boolean canShowAnswer, boolean isChild) {
		inflater = LayoutInflater.from(context);
		views = new View[5];
		this.questions = questions;
		// count is taken once here and passed to every page as the total. getCount instead reads
		// the list size on each call.
		this.count = questions == null ? 0 : questions.size();
		this.listener = listener;
		this.canShowAnswer = canShowAnswer;
		this.isChild = isChild;
	}

	public DoQuestionPagerAdapter(Context context, List<Question> questions,
			UpdateListener listener, boolean canShowAnswer, boolean isChild, boolean isTagSimilarKnowledge) {
		inflater = LayoutInflater.from(context);
		views = new View[5];
		this.questions = questions;
		this.count = questions == null ? 0 : questions.size();
		this.listener = listener;
		this.canShowAnswer = canShowAnswer;
		this.isChild = isChild;
		this.isTagSimilarKnowledge = isTagSimilarKnowledge;
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is the view itself, so identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        DoQuestionItemView view;
        // Views are taken from the front and parked at the back, so reuse is first in, first out.
        if (recycledViews.size() > 0) {
            view = recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            // attachToRoot is false because container.addView below attaches the view. bindViews
            // runs only for new views, since recycled ones were already bound.
            view = (DoQuestionItemView) inflater.inflate(R.layout.tk_item_do_question, container, false);
            view.bindViews();
        }
        bindItem(view, position);
        container.addView(view);
        return view;
	}

	private void bindItem(DoQuestionItemView view, int position){
		view.setUIEventListener(listener);
		view.setCanShowAnswer(canShowAnswer);
		view.setIsChild(isChild);
		view.setIsTagSimilarKnowledge(isTagSimilarKnowledge);
		// Only reached when getCount is above zero, so questions is non-null here.
		view.setQuestion(questions.get(position), position,count);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
        // A parked view is still attached to its last listener and question until bindItem
        // overwrites them.
        if (object != null) {
            recycledViews.addLast((DoQuestionItemView)object);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		primaryView = (View) object;
	}
}
