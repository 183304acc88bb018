/*
 * Shows one row per question-type key, always with answers shown and unanswered questions counted
 * as wrong. The constructor copies the map into a LinkedHashMap and re-inserts keys 6 and then 5,
 * so both go to the end with 5 last. getView walks this order to pick the key for each position,
 * and the row count equals the number of keys.
 */
package com.belrefen.tiku.config;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitListItemView;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * Description: 提交列表的adapter
 * </p>
 */
public class SubmitListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayMap<Integer, List<Question>> questionMap;
	private LinkedHashMap<Integer, List<Question>> sortedMap;
	private UpdateListener listener;

	public SubmitListAdapter(Context context,
			ArrayMap<Integer, List<Question>> questionMap,
			UpdateListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.questionMap = questionMap;

		// sort the LinkedHashMap of key of type
		this.sortedMap = new LinkedHashMap<Integer, List<Question>>();
		// questionMap must not be null here, because putAll is called on it.
		this.sortedMap.putAll(questionMap);
		List<Question> multiChoiceList = null;
		multiChoiceList = sortedMap.get(6);
		if (null != multiChoiceList) {
			// The entry is removed first so that the put below appends it at the end instead of
			// keeping its old slot.
			sortedMap.remove(6);
			sortedMap.put(6, multiChoiceList);
		}
		List<Question> choiceList = null;
		choiceList = sortedMap.get(5);
		if (null != choiceList) {
			sortedMap.remove(5);
			sortedMap.put(5, choiceList);
		}

		this.listener = listener;
	}

	@Override
	public int getCount() {
		return questionMap == null ? 0 : questionMap.size();
	}

	@Override
	public Object getItem(int position) {
		return questionMap == null ? null : questionMap.get(questionMap
				.keyAt(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.tk_item_submit_list, parent, false);
		}
		SubmitListItemView view = (SubmitListItemView) convertView;
		view.setUIEventListener(listener);
		// Both flags are forced true on every bind, so a reused row view cannot keep other
		// settings.
		view.setShowAnswer(true);
		view.setUndoAsWrong(true);
		int count = 0;
		// Replaced by the first iteration whenever keys exist. A position past the end resolves to
		// the last key. For example, keys 2, 5, 6 become 2, 6, 5, and position 1 shows key 6's
		// questions.
		int key = 1;
		Iterator<Integer> iterator = sortedMap.keySet().iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			if (count == position) {
				break;
			}
			count++;
		}
		// The lists are read from questionMap, which holds the same key-to-list entries as
		// sortedMap.
		view.showQuestions(questionMap.get(key), key);
		return convertView;
	}

}
