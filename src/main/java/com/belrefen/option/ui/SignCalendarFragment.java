/*
 * Shows a scrollable list of month entries for sign-in history, driven by SignCalendarPresenter
 * through the TaskCallback methods. onInit sets up the list, today's year and month, the adapter
 * and the presenter, and raises both pending flags. onData sizes the month range from the first
 * sign-in day and the activity date, fills the adapter, and on the first load scrolls to the
 * current month and attaches a delayed scroll listener. That listener updates the year-month
 * header and, once the user moves more than six positions from the target, asks the presenter to
 * load once more. canBack and onClose detach the presenter and clear both flags.
 */
package com.belrefen.option.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.learn.sign.calendar.CalendarMonthAdapter;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.learn.sign.presenter.SignCalendarPresenter;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;

import java.util.Calendar;
import java.util.Map;

public class SignCalendarFragment extends BaseTitleFragment implements TaskCallback {

    private RecyclerView recyclerView;
    private TextView yearMonthView;

    private CalendarMonthAdapter adapter;

    /**
     * Stays true until the first scroll more than six positions away from targetPosition; the
     * listener then clears it, so the extra load runs once.
     */
    private boolean scrollPending;
    /**
     * Adapter index of the current month counted from the start month; the reload window is
     * measured around it.
     */
    private int targetPosition = 0;
    /**
     * Set in onInit and cleared by the first onData; while set, the header is not updated from the
     * scroll position and onData still owes the initial scroll.
     */
    private boolean pendingFirstLoad;

    private int currentYear;
    private int currentMonth;

    private SignCalendarPresenter presenter;

    private void setupScrollListener() {
        // 延迟添加滚动监听，根据第一个可见位置更新年月显示
        if (null == recyclerView) {
            return;
        }
        // The listener is attached a second later, so scroll events within that second, such as
        // the jump from scrollToPosition, are never seen by it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            // The cast relies on the LinearLayoutManager set in onInit; any
                            // exception in this handler is only printed.
                            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                                    .findFirstVisibleItemPosition();
                            /*
                             * 在没有取到数据之前，不要设置TextView的显示
                             */
                            if (!pendingFirstLoad) {
                                int year = adapter.getYear(firstVisibleItem);
                                int month = adapter.getMonth(firstVisibleItem);
                                yearMonthView.setText(String.format(getString(R.string.sign_year_month), year, month));
                            }
                            /*
                             * 如果是第一次进入，控制时间比较的范围
                             */
                            if (scrollPending && (firstVisibleItem > (targetPosition + 6) || firstVisibleItem < (targetPosition - 6))) {
                                scrollPending = false;
                                if (null != presenter) {
                                    presenter.loadCalendar();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onString(String msg) {
        toast(msg);
    }

    @Override
    public void onBoolean(boolean flag) {
        if (flag) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onData(Object... args) {
        // At least three arguments are required here; indexes 3 and 4 are read only when present.
        if (args.length < 3) return;
        // 此处如果Adapter已经释放，则不做任何事情
        if (null == adapter) {
            return;
        }
        // Without a first sign-in the calendar starts at the current month.
        int startYear = currentYear;
        int startMonth = currentMonth;
        if (null != args[0]) {
            SignDay startDay = (SignDay) args[0];
            String date = startDay.getDate();
            // A date shaped like yyyy-MM-dd becomes yyyyMMdd; the year is everything before the
            // last four digits and the month the two digits before the day.
            String fomatterDate = date.replaceAll("-", "");
            if (null != presenter) {
                presenter.setStartDate(fomatterDate);
            }
            startYear = Integer.parseInt(fomatterDate.substring(0, fomatterDate.length() - 4));
            startMonth = Integer.parseInt(fomatterDate.substring(fomatterDate.length() - 4, fomatterDate.length() - 2));
        }
        // Zero stands for no end date; the month count below then comes out as 12 for any start
        // month.
        int endYear = 0;
        int endMonth = 0;
        if (null != args[1]) {
            CalendarActivityInfo calendarActivityInfo = (CalendarActivityInfo) args[1];
            // Split the same way as the start day but without removing dashes, so the value must
            // already be digits only, in yyyyMMdd form.
            String endDate = calendarActivityInfo.getActDate();
            if (null != endDate) {
                endYear = Integer.parseInt(endDate.substring(0, endDate.length() - 4));
                endMonth = Integer.parseInt(endDate.substring(endDate.length() - 4, endDate.length() - 2));
                if (null != presenter) {
                    presenter.setEndDate(endDate);
                }
            }
        }
        // 计算显示月份数量
        int defaultMonthNum = (12 - startMonth + 1) + endMonth;
        int mod = defaultMonthNum % 12;
        if (mod != 0) {
            defaultMonthNum = defaultMonthNum + (12 - mod);
        }
        if (endYear > startYear) {
            defaultMonthNum = defaultMonthNum + (endYear - startYear - 1) * 12;
        }
        // 填充数据源
        adapter.initMonths(startYear, startMonth, defaultMonthNum);
        /*
         * 对于第一次进入的页面处理
         */
        if (pendingFirstLoad) {
            scrollPending = true;
            // Example: start month 3 of a year, today month 5 of the next year: 1 × 12 + (5 − 3) =
            // 14, the index of today's month; if the start year is after the current year nothing
            // scrolls and no listener is added.
            if (currentYear >= startYear) {
                targetPosition = (currentYear - startYear) * 12;
                targetPosition = targetPosition + (currentMonth - startMonth);
                recyclerView.scrollToPosition(targetPosition);
                setupScrollListener();
            }
            pendingFirstLoad = false;
        }
        // Each map reaches the adapter only when present, and the single notifyDataSetChanged
        // after them redraws every month.
        if (null != args[2]) {
            Map calendarInfo = (Map) args[2];
            adapter.setSignData(calendarInfo);
        }
        if (args.length > 3 && null != args[3]) {
            Map infos = (Map) args[3];
            adapter.setActivityData(infos);
        }
        if (args.length > 4 && null != args[4]) {
            Map calendarDoublePointInfo = (Map) args[4];
            adapter.setDoublePointData(calendarDoublePointInfo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEmpty() {
        AccountActivity.start(mActivity, (short) 1);
    }

    @Override
    public boolean canBack() {
        // Every use of the presenter is null-checked, so dropping it here stops later scrolls and
        // onData from calling it; clearing the flags keeps a late scroll from asking for another
        // load.
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
        pendingFirstLoad = false;
        scrollPending = false;
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.sign_fm_calendar;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            if (canBack())
                finish();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
        pendingFirstLoad = false;
        scrollPending = false;
    }


    @Override
    public void onInit() {
        addBackImage();
        setTitle(R.string.sign_calendar);

        recyclerView = (RecyclerView) root.findViewById(R.id.sign_rlv_calendar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        yearMonthView = (TextView) root.findViewById(R.id.sign_tv_current_year_month);
        // MONTH is 0-based in Calendar, so one is added to match the 1-based months parsed in
        // onData.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        yearMonthView.setText(String.format(getString(R.string.sign_year_month), currentYear, currentMonth));

        adapter = new CalendarMonthAdapter();
        recyclerView.setAdapter(adapter);

        // Both flags start raised so the first onData performs the initial scroll and the header
        // keeps today's month until data arrives.
        pendingFirstLoad = true;
        scrollPending = true;

        presenter = new SignCalendarPresenter();
        // Attached after the adapter exists; onData does nothing while the adapter is null.
        presenter.attachView(this);
    }
}
