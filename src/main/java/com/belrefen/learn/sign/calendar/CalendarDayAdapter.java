/*
 * Renders one month as a 7-column grid of day cells: blank leading cells fill the week before the
 * 1st, then one cell per day. Each cell looks up its yyyyMMdd key in three maps supplied through
 * setters (sign-ins, activities, double-point days). The lookups set the cell's background, icons,
 * activity text and links to neighbouring signed days. Tapping a day that has an activity stores
 * it in CalendarActivityHolder and opens CustomDialogActivity. The maps are read only at bind
 * time, so changing them has no visible effect until cells are bound again.
 */
package com.belrefen.learn.sign.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.cache.CalendarActivityHolder;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.app.CommonViewHolder;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.R;

import java.util.Map;

/**
 * 日历信息显示适配器
 * 
 */
public class CalendarDayAdapter extends RecyclerView.Adapter {

	/**
	 * Day counts for January to December in a common year, indexed by month - 1; the constructor
	 * uses 29 for February in leap years.
	 */
	private static final int[]                     DAYS_IN_MONTH = {31, 28, 31, 30,
		31, 30, 31, 31, 30, 31, 30, 31};

	protected Context                              context;

	private int                                    year, month;

	/**
	 * firstDayOffset is the number of blank cells before day 1; itemCount is those blanks plus the
	 * days, fixed at construction.
	 */
	private int                                    firstDayOffset, daysInMonth,
			itemCount;

	/**
	 * Double-point icons are drawn only when this is true and doublePointDays is set.
	 */
	private boolean                                showDoublePoints = false;
	private Map<String, SignDay>                   signDays;                     // 签到信息列表
	private Map<String, CalendarActivityInfo>      activities;                   // 活动信息列表
	private Map<String, String>                    doublePointDays;              // 双倍积点日期

	/**
	 * m is 1-based, and a value outside 1..12 makes the table lookup throw. Example: y = 2024, m =
	 * 2, weekFirstDay = 3 gives a leap year, 29 days and 32 cells.
	 */
	public CalendarDayAdapter(int y, int m, int weekFirstDay) {
		year = y;
		month = m;
		this.firstDayOffset = weekFirstDay;
		// Divisible by 4 but not by 100, or divisible by 400, so 2000 is a leap year and 1900 is
		// not.
		boolean leapYear = y % 4 == 0 && y % 100 != 0 || y % 400 == 0;
		daysInMonth = leapYear && month == 2 ? 29 : DAYS_IN_MONTH[month - 1];
		itemCount = daysInMonth + firstDayOffset;
	}

	/**
	 * The context comes from the first parent and is reused; bindDay and the click handler rely on
	 * it being set here.
	 */
	public CommonViewHolder inflateDayHolder(ViewGroup parent, int type) {
		if (context == null) {
			context = parent.getContext();
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.sign_item_calendar_day, parent, false);
		return new CommonViewHolder(view);
	}

	public void bindDay(CommonViewHolder holder, final int p) {
		TextView tvDate = (TextView) holder.getView(R.id.sign_tv_calendar_day);
		// With firstDayOffset 3, positions 0 to 2 give days -2 to 0 (blank cells) and position 3
		// gives day 1.
		final int day = p - firstDayOffset + 1;
		// Every view is reset first because a recycled holder still shows the previous cell's
		// background, icons, connectors and activity text.
		tvDate.setBackgroundResource(R.color.transparent);
		Resources resources = context.getResources();
		ImageView ivActivity = (ImageView) holder.getView(R.id.sign_iv_has_activity);
		ivActivity.setVisibility(View.GONE);
		ImageView ivDoublePoints = (ImageView) holder.getView(R.id.sign_iv_is_double_points);
		ivDoublePoints.setVisibility(View.GONE);
		View vwLeft = holder.getView(R.id.sign_vw_left);
		vwLeft.setVisibility(View.INVISIBLE);
		View vwRight = holder.getView(R.id.sign_vw_right);
		vwRight.setVisibility(View.INVISIBLE);
		TextView tvActivity = (TextView) holder
				.getView(R.id.sign_tv_calendar_activity);
		tvActivity.setText("");
		tvActivity.setTextColor(resources.getColor(R.color.gen_txt_title));

		// Builds the yyyyMMdd key used by all three maps, zero-padding month and day: 2024, 3, 5
		// gives "20240305".
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		if (month < 10) {
			sb.append(0);
		}
		sb.append(month);
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);

		if (firstDayOffset <= p) {
			// 存在与该日期相关的活动信息
			if (activities != null) {
				if (activities.containsKey(sb.toString())) {
					tvActivity.setText(activities.get(sb.toString()).getActName());
					tvDate.setBackgroundResource(R.drawable.sign_calendar_has_activity);
					ivActivity.setVisibility(View.VISIBLE);
				}
			}

			// Sign-in is checked after the activity, so a signed day's background replaces the
			// activity background while the activity icon and text remain.
			if (signDays != null) {
				if (signDays.containsKey(sb.toString())) {
					tvDate.setBackgroundResource(R.drawable.sign_calendar_yet_sign);
					tvDate.setTextColor(resources.getColor(R.color.white));
					// (p + 1) % 7 is 0 for the last grid column and 1 for the first; those edge
					// cells only link toward the side in the same row, so connectors never wrap
					// across rows.
					switch ((p + 1) % 7) {
						case 0: // 周六
							// Neighbours are found by adding or subtracting 1 from the key as an
							// integer, so the 1st looks for day 00 (20240301 - 1 = 20240300) and
							// the 31st for day 32, not for the adjacent month's dates.
							if (signDays.containsKey("" + (Integer.parseInt(sb.toString()) - 1))) {
								vwLeft.setVisibility(View.VISIBLE);
							}
							break;
						case 1: // 周日
							if (signDays.containsKey("" + (Integer.parseInt(sb.toString()) + 1))) {
								vwRight.setVisibility(View.VISIBLE);
							}
							break;
						default:
							if (signDays.containsKey("" + (Integer.parseInt(sb.toString()) - 1))) {
								vwLeft.setVisibility(View.VISIBLE);
							}
							if (signDays.containsKey("" + (Integer.parseInt(sb.toString()) + 1))) {
								vwRight.setVisibility(View.VISIBLE);
							}
							break;
					}
				}
			}
			tvDate.setText(String.valueOf(day));

			if (showDoublePoints && doublePointDays != null) {
				if (doublePointDays.containsKey(sb.toString())) {
					ivDoublePoints.setVisibility(View.VISIBLE);
				}

			}
		} else {
			tvDate.setText("");
		}
		// The listener is replaced on every bind and captures this cell's day; blank cells (day <=
		// 0) and adapters without activity data do nothing.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (day > 0) {
					if (null == activities) {
						return;
					}
					StringBuilder sb = new StringBuilder();
					sb.append(year);
					if (month < 10) {
						sb.append(0);
					}
					sb.append(month);
					if (day < 10) {
						sb.append(0);
					}
					sb.append(day);
					// 存在与该日期相关的活动信息
					if (activities.containsKey(sb.toString())) {
						// The chosen activity is stored in the CalendarActivityHolder singleton
						// before the dialog is launched.
						CalendarActivityHolder.getInstance().activityInfo = activities
								.get(sb.toString());
						// context came from the RecyclerView's parent and must be an Activity,
						// otherwise this cast throws ClassCastException.
						CustomDialogActivity.start((Activity) context,
								(short) 36);
					}
				}
			}
		});
	}

	/**
	 * Keeps the map reference without refreshing; entries are keyed by yyyyMMdd and read on each
	 * bind.
	 */
	public void setSignData(Map<String, SignDay> signData) {
		this.signDays = signData;
	}

	/**
	 * CalendarMonthAdapter sets this to true only for the month containing today.
	 */
	public void setShowDoublePoints(boolean showDoublePoints) {
		this.showDoublePoints = showDoublePoints;
	}

	public void setActivityData(Map<String, CalendarActivityInfo> 	activityInfoMap) {
		this.activities = activityInfoMap;
	}

	public void setDoublePointData(Map<String, String> doublePointDays) {
		this.doublePointDays = doublePointDays;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDay((CommonViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return inflateDayHolder(parent, viewType);
	}
}
