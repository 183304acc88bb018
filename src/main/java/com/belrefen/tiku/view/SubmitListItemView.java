/*
 * Builds a vertical layout with a type-name title over a five-column grid of question cells.
 * showQuestions sets the title, wraps the list in a SubmitGridAdapter and keeps the list so that
 * onItemClick can map a grid position back to a question. The click goes to the UpdateListener
 * with that question's indexInList, its place among the paper's top-level questions.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.config.SubmitGridAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * The answer-sheet cells of one question type under the type's name; a tap on a cell sends event
 * 129 with the question's index in the paper.
 */
public class SubmitListItemView extends LinearLayout implements AdapterView.OnItemClickListener {
    private UpdateListener listener;
    private boolean showAnswer;
    private boolean undoAsWrong;
    private List<Question> questions;
    private TextView titleText;
    private ScrollLessGridView grid;

    public SubmitListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        addView(titleText);
        grid = new ScrollLessGridView(context);
        grid.setNumColumns(5);
        grid.setOnItemClickListener(this);
        addView(grid);
    }

    public void setUIEventListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Copied into the adapter only in showQuestions, so setShowAnswer and setUndoAsWrong must be
     * called before it to take effect.
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setUndoAsWrong(boolean undoAsWrong) {
        this.undoAsWrong = undoAsWrong;
    }

    public void showQuestions(List<Question> questions, int type) {
        this.questions = questions;
        titleText.setText(HtmlCache.getQuestionTypeName(type));
        // A new adapter is made on each call, so calling again with another list replaces all the
        // cells.
        SubmitGridAdapter adapter = new SubmitGridAdapter(questions);
        adapter.setShowAnswer(showAnswer);
        adapter.setUndoAsWrong(undoAsWrong);
        grid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // position indexes this view's own list: the third cell of a type whose questions have
            // indexInList 4, 7 and 9 sends 9. With no listener the tap is ignored.
            listener.update((short) 129, questions.get(position).getIndexInList());
        }
    }
}
