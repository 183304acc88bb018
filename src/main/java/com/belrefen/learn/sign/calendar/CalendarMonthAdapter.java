/*
 * Lists consecutive months, each row holding a month title and a nested 7-column RecyclerView
 * backed by a new CalendarDayAdapter. The year and month of each row are computed up front: by
 * default twelve months starting from the current one, or any span through initMonths. bindMonth
 * reads them to work out the first-day offset and passes the shared sign, activity and
 * double-point maps to the day adapter. Only the current month gets a highlighted title and
 * double-point icons. Context, month names and cell width are captured on the first inflate, which
 * must happen before any bind.
 */
package com.belrefen.learn.sign.calendar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.DateUtils;
import com.belrefen.util.app.CommonViewHolder;
import com.ixberix.tiku.kjzc.R;

import java.util.Calendar;
import java.util.Map;

/**
 * 日历信息显示适配器
 * 
 */
public class CalendarMonthAdapter extends RecyclerView.Adapter {

	protected Context										context;

	/**
	 * Month names from R.array.MONTHS, indexed by month - 1.
	 */
	private String[]										months;
	/**
	 * Four ints per month: index 4i holds the year and 4i + 1 the month (1 to 12); 4i + 2 and 4i +
	 * 3 are never written.
	 */
	private int[]											yearMonthPairs;
	/**
	 * Screen width divided by 7, the width of one grid cell; 0 until the first inflate.
	 */
	private int												dayWidth;
	private int												monthCount	= 12;
	/**
	 * Year and month joined without padding, for example "20243" for March 2024; bindMonth builds
	 * the same unpadded form to compare.
	 */
	private String											currentMonthKey;

	private Map<String, SignDay>							signDays;
	private Map<String, CalendarActivityInfo>	 			activities;
	private Map<String, String> 							doublePointDays;// 双倍积点日期

	public CalendarMonthAdapter() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		currentMonthKey = "" + year + month;

		// getItemCount() already returns 12 here because field initialisers run before the
		// constructor body, giving 48 slots.
		int size = getItemCount() * 4;
		yearMonthPairs = new int[size];
		for (int i = 0; i < size; i += 4) {
			yearMonthPairs[i + 0] = year;
			yearMonthPairs[i + 1] = month;
			// December rolls over to January of the next year: starting at 2024-11 yields 2024-11,
			// 2024-12, 2025-1 and so on.
			if (month < 12) {
				month++;
			} else {
				year++;
				month = 1;
			}
		}
	}

	/**
	 * item << 2 is item * 4, and the pre-increment moves to the month slot, so item 2 reads index
	 * 9; an item past the end returns 0.
	 */
	public int getMonth(int item) {
		item = item << 2;
		if (yearMonthPairs != null && yearMonthPairs.length > ++item) {
			return yearMonthPairs[item];
		}
		return 0;
	}

	/**
	 * Same indexing as getMonth without the +1; returns 0 past the end.
	 */
	public int getYear(int item) {
		item = item << 2;
		if (yearMonthPairs != null && yearMonthPairs.length > item + 0) {
			return yearMonthPairs[item + 0];
		}
		return 0;
	}

	/**
	 * Only the first call reads the context, month names and screen width; later holders reuse
	 * them.
	 */
	public CommonViewHolder inflateMonthHolder(ViewGroup parent, int type) {

		if (context == null) {
			context = parent.getContext();
			months = context.getResources().getStringArray(R.array.MONTHS);
			dayWidth = AppUtils.getScreenSize(context).x / 7;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.sign_item_calendar, parent, false);
		return new CommonViewHolder(view);
	}

	/**
	 * Replaces the list with size months starting at year/month; the adapter is not notified here,
	 * so refreshing the list is up to the caller.
	 */
	public void initMonths(int year, int month, int size) {
		monthCount = size;
		size = size * 4;
		yearMonthPairs = new int[size];
		for (int i = 0; i < size; i += 4) {
			yearMonthPairs[i + 0] = year;
			yearMonthPairs[i + 1] = month;
			if (month < 12) {
				month++;
			} else {
				year++;
				month = 1;
			}
		}
	}

	/**
	 * Each bind creates a new GridLayoutManager and a new CalendarDayAdapter, so a recycled holder
	 * never shows the previous month's days.
	 */
	public void  bindMonth(CommonViewHolder holder, int pos) {
		pos = pos << 2;
		RecyclerView rlv = (RecyclerView) holder.getView(R.id.sign_rlv_calendar_month);
		rlv.setLayoutManager(new GridLayoutManager(context, 7));
		// The divider is added once per month list; a recycled holder keeps the one it already has.
		if (rlv.getTag(R.id.sign_rlv_calendar_month) == null) {
			rlv.addItemDecoration(new DividerItemDecoration(1, 0xFFEBEBEB, 0));
			rlv.setTag(R.id.sign_rlv_calendar_month, Boolean.TRUE);
		}

		// 获取月第一天周信息，算出前空白列信息
		int offset = DateUtils.getFirstDayOfMonthWeekday(yearMonthPairs[pos],
				yearMonthPairs[pos + 1]);
		// Turns the weekday value into the count of leading blank cells: 2 gives 0, 4 gives 2, and
		// 1 gives -1, which wraps to 6.
		offset = offset - 2;
		if (offset == -1) {
			offset = offset + 7;
		}
		CalendarDayAdapter adapter = new CalendarDayAdapter(yearMonthPairs[pos],
				yearMonthPairs[pos + 1], offset);
		adapter.setSignData(signDays);
		adapter.setActivityData(activities);
		adapter.setDoublePointData(doublePointDays);

		TextView tv = (TextView) holder.getView(R.id.sign_tv_month);
		// Needs months from inflateMonthHolder; month 1 reads index 0.
		tv.setText(months[yearMonthPairs[pos + 1] - 1]);

		// Only the month matching today highlights its title and enables double-point icons.
		if (currentMonthKey.equals("" + yearMonthPairs[pos]
				+ yearMonthPairs[pos + 1])) {
			tv.setTextColor(context.getResources().getColor(R.color.rili_current_month));
			adapter.setShowDoublePoints(true);
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.gen_txt_title));
		}
		// After the adapter is attached, the title is made one cell wide and the month layout is
		// shifted by offset cells so the title sits over day 1. Example: offset 2 on a 1080-px
		// screen gives 154-px cells and a 308-px margin. Both views must sit inside LinearLayouts
		// for these casts.
		rlv.setAdapter(adapter);

		// 若屏幕信息存在，则设置 日-宽度
		if (dayWidth > 0) {
			((LinearLayout.LayoutParams) tv.getLayoutParams()).width = dayWidth;
			((LinearLayout.LayoutParams) holder.getView(R.id.sign_ll_month)
					.getLayoutParams()).leftMargin = offset * dayWidth;
		}
	}

	/**
	 * Maps reach each CalendarDayAdapter at bind time; months already on screen keep the old maps
	 * until bound again.
	 */
	public void setSignData(Map<String, SignDay> signData) {
		this.signDays = signData;
	}

	public void setActivityData(Map<String, CalendarActivityInfo> 	activityInfoMap) {
		this.activities = activityInfoMap;
	}

	public void setDoublePointData(Map<String, String> doublePointDays) {
		this.doublePointDays = doublePointDays;
	}

	@Override
	public int getItemCount() {
		return monthCount;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindMonth((CommonViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return inflateMonthHolder(parent, viewType);
	}
}
