/*
 * Binds one Zhibo to a home-screen row: title, date and time range, a status label with icon, and
 * either a rotating text tag or the teacher's photo. onInit caches the child views and must run
 * before onSetData, which reads them. Tapping the right-hand area forwards the bound item through
 * mUIEventListener with event code 4094. setListDataSize supplies the list length used to choose
 * between tag and photo, so it should be set before data is bound.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.Zhibo;

public class HomeItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView tagView;
	private TextView statusView;
	private TextView dateView;
	private TextView hourMinutesView;
	private TextView titleView;
	private ImageView statusIconView;
	private ImageView photoView;

	private int listSize;

	private Zhibo currentZhibo;

	public HomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		// Does nothing until onSetData has bound an item.
		if (v.getId() == R.id.zb_home_right && currentZhibo != null) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 4094, currentZhibo);
			}
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		tagView = (TextView) findViewById(R.id.zb_home_tv_tag);
		titleView = (TextView) findViewById(R.id.zb_home_tv_title);
		dateView = (TextView) findViewById(R.id.zb_home_tv_date);
		hourMinutesView = (TextView) findViewById(R.id.zb_home_tv_hour_minutes);
		statusView = (TextView) findViewById(R.id.zb_home_tv_status);
		statusIconView = (ImageView) findViewById(R.id.zb_home_iv_status);
		findViewById(R.id.zb_home_right).setOnClickListener(this);
		photoView = (ImageView) findViewById(R.id.zb_home_iv_photo);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null || !(data instanceof Zhibo)) {
			return;
		}
		currentZhibo = (Zhibo) data;
		titleView.setText(currentZhibo.title);
		String[] tags = mContext.getResources().getStringArray(R.array.zb_home_tag);

		// A tag is used only when the list length is a multiple of the tag count and the item has
		// no teacher photo; the tag cycles with position. Example: 3 tags, list size 6, position 4
		// shows tags[1]. The tag array must be non-empty or the modulo throws.
		if (listSize % tags.length == 0 && !currentZhibo.haveTeacherPhoto) {
			tagView.setText(tags[mPosition % tags.length]);
			tagView.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.GONE);
		} else {

			// Glide loads asynchronously into photoView, with the default teacher image shown
			// meanwhile.
			Glide.with(mContext).load(currentZhibo.teacherPicUrl).
					placeholder(R.drawable.zb_iv_teacher_photo_default).
					into(photoView);
			photoView.setVisibility(View.VISIBLE);
			tagView.setVisibility(View.GONE);
		}
		hourMinutesView.setText(currentZhibo.getNewDurTime());
		dateView.setText(currentZhibo.getNewStartTime(getContext()));
		if (currentZhibo.roomState == Zhibo.PLAYING) {
			statusView.setText(R.string.zb__now_playing);
			statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
		} else if (currentZhibo.isEnd()) {
			if (currentZhibo.roomState == Zhibo.END_REPLAY) {
				// 可回看
				statusView.setText(R.string.zb_replay);
				statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
			} else {
				// 已结束
				statusView.setText(R.string.zb_off);
				statusIconView.setImageResource(R.drawable.white);
			}
		} else {

			// Seconds, matching startTime.
			int now = (int) (System.currentTimeMillis() / 1000);
			// Example: a start 1800 s away still offers booking, and 1799 s away shows the
			// enter-room label. A start time already in the past also falls into the enter branch.
			if (currentZhibo.startTime - now >= 30 * 60) {
				// 距开始30分钟以上
				if (currentZhibo.hasOrder()) {
					// 已预约
					statusView.setText(getResources().getString(R.string.zb_yet_order));
					statusIconView.setImageResource(R.drawable.zb_home_ic_yet_order);
				} else {
					// 等预约
					statusView.setText(R.string.zb_order_now);
					statusIconView.setImageResource(R.drawable.zb_home_ic_wait_order);
				}
			} else {
				// 可进入直播间
				statusView.setText(R.string.zb_order_can_into);
				statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
			}

		}
	}

	public void setListDataSize(int length) {
		listSize = length;
	}
}
