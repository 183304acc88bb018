/*
 * A list row for one video entry: onInit looks up the title, content and title-container views,
 * and onSetData fills them from a VideoItem, highlighting the row whose position matches the play
 * queue's selected index.
 */
package com.belrefen.media.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.media.PlayQueue;
import com.belrefen.media.R;
import com.belrefen.media.VideoItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 视频列表栏目item
 */
public class VideoListItem extends AbsLinearLayout
{

	private TextView titleView;
	private TextView contentView;
	private View titleContainer;

	// 高亮显示颜色
	private final int highlightColor = 0xa0596273;
	// 默认背景颜色
	private final int defaultValue = 0;

	public VideoListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onClose()
	{
	}

	@Override
	protected final void onInit()
	{
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		titleContainer = findViewById(R.id.ll_title_view);
	}

	@Override
	protected final void onSetData(Object data)
	{
		VideoItem item = (VideoItem) data;
		// The section header shows only when the item asks for it and has a non-empty name;
		// otherwise it is GONE and takes no space, though its text is still set below.
		titleContainer.setVisibility(item.titleVisible
				&& !TextUtils.isEmpty(item.name) ? View.VISIBLE : View.GONE);
		titleView.setText(getContext().getString(R.string.section_string)
				+ item.name);
		contentView.setText(item.label);
		// This check reruns on every bind, so a reused row that was highlighted falls into the
		// else branch and is reset.
		if (mPosition == PlayQueue.getInstance().getSelectedIndex())
		{
			// 设置当前选中项的颜色
			contentView.setTextColor(getResources().getColor(
					R.color.app_main_color_press));
			contentView.setBackgroundColor(highlightColor);
		} else
		{
			contentView.setTextColor(Color.WHITE);
			// A colour of zero is fully transparent, clearing any highlight left from an earlier
			// bind of this view.
			contentView.setBackgroundColor(defaultValue);
		}
	}

}
