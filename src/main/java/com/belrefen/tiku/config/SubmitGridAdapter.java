/*
 * Shows questions as grid cells. Each cell receives three display flags and then its question and
 * position.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitGridItemView;

import java.util.List;

/**
 * <p>
 * Description: 答题统计 的 Adapter
 * </p>
 */
public class SubmitGridAdapter extends BaseListAdapter<Question> {

	private boolean showAnswer;
	private boolean undoAsWrong = false;
	/**
	 * Has no setter here, so it stays false.
	 */
	private boolean showPosition = false;

	public SubmitGridAdapter(List<Question> questionList) {
		super(questionList);
	}

	@Override
	protected int getItemLayout(int position) {
		return R.layout.tk_item_submit_grid;
	}

	@Override
	protected void bindView(View view, int position) {
		SubmitGridItemView itemView = (SubmitGridItemView) view;
		// The flags are set before setData so the cell renders with them. A change through a
		// setter shows only when a cell is next bound.
		itemView.setShowAnswer(showAnswer);
		itemView.setUndoAsWrong(undoAsWrong);
		itemView.setShowPosition(showPosition);
		// Items come from the list passed to the constructor.
		itemView.setData(items.get(position), position);
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public void setUndoAsWrong(boolean undoAsWrong) {
		this.undoAsWrong = undoAsWrong;
	}
}
