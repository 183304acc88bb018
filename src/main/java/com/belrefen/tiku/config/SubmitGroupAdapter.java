/*
 * Shows one row per question-type key, with each SubmitListItemView displaying that key's list of
 * questions. The constructor copies the map into an insertion-ordered LinkedHashMap, then
 * re-inserts key 6 and then key 5, which moves them to the end with 5 last. getView walks that
 * order to find the key at the requested position. The row count is the number of keys.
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
public class SubmitGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayMap<Integer, List<Question>> questionMap;
	private LinkedHashMap<Integer, List<Question>> sortedMap;
	private UpdateListener listener;
	private boolean showAnswer = false;

	public SubmitGroupAdapter(Context context,
			ArrayMap<Integer, List<Question>> questionMap,
			UpdateListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.questionMap = questionMap;
		this.listener = listener;
		
		// sort the LinkedHashMap of key of type
		sortedMap = new LinkedHashMap<Integer, List<Question>>();
		// putAll needs a non-null questionMap.
		sortedMap.putAll(questionMap);

		List<Question> multiChoiceList = null;
		multiChoiceList = sortedMap.get(6);
		if (null != multiChoiceList) {
			// Removing before putting is what moves the key. A plain put on an existing key would
			// keep its old place in a LinkedHashMap.
			sortedMap.remove(6);
			sortedMap.put(6, multiChoiceList);
		}
		List<Question> choiceList = null;
		choiceList = sortedMap.get(5);
		if (null != choiceList) {
			sortedMap.remove(5);
			sortedMap.put(5, choiceList);
		}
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

		int count = 0;
		// The loop overwrites this start value whenever the map has at least one key. If position
		// is past the last key, the walk ends on the last key. For example, if putAll gives keys
		// 1, 5, 6, 8, the final order is 1, 8, 6, 5, and position 2 picks key 6.
		int key = 1;
		Iterator<Integer> iterator = sortedMap.keySet().iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			if (count == position) {
				break;
			}
			count++;
		}
		// The list is fetched from questionMap by key, which holds the same lists as sortedMap.
		view.showQuestions(questionMap.get(key), key);
		return convertView;
	}

}
