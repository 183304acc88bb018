/*
 * Loads sign-in and activity data for the sign calendar through SignCalendarLoader and passes the
 * results to a callback view. attachView resets the record of queried ranges and requests the span
 * from six months before to six months after today's month. loadCalendar re-queries between the
 * dates given to setStartDate and setEndDate, stretched to the end key last computed by
 * loadSurroundingMonths. Each loader is tagged 112, the code onTaskBack handles to drive the
 * view's loading flag, error message or data delivery. detachView clears the view and stops the
 * latest loader.
 */
package com.belrefen.learn.sign.presenter;

import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.sign.data.SignCalendarLoader;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Calendar;

public class SignCalendarPresenter implements TaskCallback {

    /**
     * Receives progress and results; it is a different TaskCallback type from the one this class
     * implements to hear back from loaders.
     */
    private com.belrefen.util.callback.TaskCallback view;
    /**
     * Holds only the most recent loader; startSignQuery overwrites it.
     */
    private SignCalendarLoader task;
    /**
     * Concatenated yyyyMM01 start keys already queried, checked with contains.
     */
    private StringBuilder loadedMonths;
    /**
     * nextMonthKey is the yyyyMM01 end key last computed by loadSurroundingMonths, null until
     * then.
     */
    private String startDate, endDate, nextMonthKey;

    // 查询给定月份前后各六个月的签到数据（未查询过时）
    private void loadSurroundingMonths(int year, int month) {
        // Years and months below 1 are ignored; months above 12 are not checked.
        if (year < 1) {
            return;
        }

        if (month < 1) {
            return;
        }

        // March 2024 gives 20230901 to 20240901, June 2024 starts at 20231201, and July 2024 gives
        // 20240101 to 20250101.
        int s = month - 6;
        int startYear = year;
        if (s <= 0) {
            s += 12;
            startYear = year - 1;
        }

        month = month + 6;
        if (month > 12) {
            month -= 12;
            year += 1;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(startYear);
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        sb.append("01");

        StringBuilder eb = new StringBuilder();
        eb.append(year);
        if (month < 10) {
            eb.append("0");
        }
        eb.append(month);
        eb.append("01");

        // Updated even when the query below is skipped, so loadCalendar can still extend to it.
        nextMonthKey = eb.toString();
        // Queries only when this start key has not been queried yet, then records it.
        if (!loadedMonths.toString().contains(sb.toString())) {
            startSignQuery(sb.toString(), eb.toString());
            loadedMonths.append(sb.toString());
        }
    }

    private void startSignQuery(String start, String end) {
        task = new SignCalendarLoader(this, (short) 112);
        task.setStartMonth(start);
        task.setEndMonth(end);
        task.start();
    }

    /**
     * Needs both setStartDate and setEndDate first. The end used is the later of endDate and
     * nextMonthKey, compared as yyyyMMdd integers, so 20240601 against 20240901 picks 20240901. A
     * null or non-numeric key makes parseInt throw; the exception is caught and printed, and no
     * query starts.
     */
    public void loadCalendar() {
        if (AppUtils.isBlankOrNull(startDate)) {
            return;
        }

        if (AppUtils.isBlankOrNull(endDate)) {
            return;
        }

        try {
            int end = Integer.parseInt(endDate);
            int nextEnd = Integer.parseInt(nextMonthKey);
            if (end < nextEnd) {
                startSignQuery(startDate, nextMonthKey);
            } else {
                startSignQuery(startDate, endDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signals loading with onBoolean(true) before the query; onTaskBack sends onBoolean(false)
     * when the result arrives.
     */
    public void attachView(com.belrefen.util.callback.TaskCallback view) {
        this.view = view;
        if (this.loadedMonths == null) {
            loadedMonths = new StringBuilder();
        }
        if (null != this.view) {
            this.view.onBoolean(true);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int s = m;
        int ys = y;
        if (s <= 0) {
            s += 12;
            ys = y - 1;
        }
        // Rebuilt here, discarding earlier keys: for March 2024 it becomes "20240301", which never
        // matches the start key 20230901, so the query below runs.
        loadedMonths = new StringBuilder();
        loadedMonths.append(ys);
        if (s < 10) {
            loadedMonths.append("0");
        }
        loadedMonths.append(s);
        loadedMonths.append("01");
        loadSurroundingMonths(y, m);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void detachView() {
        this.view = null;
        AppUtils.stopTasksIn(task);
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public void onTaskBack(short tag) {
        // The tag packs a request code and status flags, split apart by StatusRetTask.
        short code = StatusRetTask.extractCode(tag);
        short status = StatusRetTask.extractFlags(tag);
        switch (code) {
            case 112:
                if (task == null) {
                    return;
                }
                if (null != view) {
                    view.onBoolean(false);
                }
                // Non-zero flags mean failure; flag 8192 first calls onEmpty, then every failure
                // passes the loader's retMessage to onString.
                if (status != 0) {
                    if (status == 8192) { // 需登录
                        if (null != view) {
                            view.onEmpty();
                        }
                    }
                    if (null != view) {
                        view.onString(task.retMessage);
                    }
                    return;
                }
                // On success the view gets the first sign record, the last activity, and the sign,
                // activity and points maps in one call.
                if (null != view) {
                    view.onData(task.getFirstSignInfo(),
                            task.getLastActivityInfo(),
                            task.getSignInfoMap(),
                            task.getActivityInfoMap(),
                            task.getAboutPointMap());
                }
                break;
        }
    }
}
