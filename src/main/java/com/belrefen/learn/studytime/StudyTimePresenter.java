/*
 * Loads learning statistics through DoTimeRequest and reports today's study seconds to a
 * StudyTimeCallback; it also formats seconds as hours and minutes text. load replaces any earlier
 * request. onTaskBack first reports 0, then reports the times of a record dated today if one
 * exists. release nulls the callback so later results are dropped.
 */
package com.belrefen.learn.studytime;

import android.content.Context;

import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.option.request.DoTimeRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class StudyTimePresenter implements TaskCallback {

    private DoTimeRequest recordTask;
    private StudyTimeCallback callback;

    /**
     * 将学习秒数格式化为“时分”文字
     */
    public final String formatStudyTime(long seconds, Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // units[0] follows the hours and units[1] follows the minutes.
        String[] units = context.getResources().getStringArray(R.array.op_learn_total_time);
        String suffix;
        if (seconds > 0L) {
            // For example, 3725 seconds gives 1 hour, padded to "01", then 3725 % 3600 / 60 = 2
            // minutes, padded to "02". Leftover seconds are dropped, and 10 or more hours are
            // printed without padding.
            if (seconds >= 3600L) {
                long hours = seconds / 3600L;
                if (hours < 10L) {
                    builder.append(0);
                }
                builder.append(hours);
                builder.append(units[0]);
                long minutes = seconds % 3600L / 60L;
                if (minutes < 10L) {
                    builder.append(0);
                }
                builder.append(minutes);
                suffix = units[1];
            } else {
                // Under an hour the hours field is fixed at "00", so 1500 seconds gives "00",
                // units[0], "25", units[1].
                builder.append("00");
                builder.append(units[0]);
                long minutes = seconds / 60L;
                if (minutes < 10L) {
                    builder.append(0);
                }
                builder.append(minutes);
                suffix = units[1];
            }
        } else {
            // Zero or negative seconds give an empty string, because nothing was appended.
            suffix = "";
        }
        return builder.append(suffix).toString();
    }

    public void release() {
        callback = null;
        AppUtils.stopControlledTask(recordTask);
    }

    public void load(StudyTimeCallback callback) {
        // A null callback is ignored, and any earlier request and callback are left as they were.
        if (callback == null) {
            return;
        }
        this.callback = callback;
        if (recordTask != null) {
            recordTask.cancel();
        }
        recordTask = new DoTimeRequest(this, (short) 1);
        recordTask.start();
    }

    @Override
    public void onTaskBack(short type) {
        short code = StatusRetTask.extractCode(type);
        short flag = StatusRetTask.extractFlags(type);
        if (code != 1) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (recordTask == null) {
            return;
        }
        if (flag != 0) {
            return;
        }
        List<LearnStatistic> records = recordTask.requestRaw();
        // Zero is reported first so that a day without a record shows 0; a record for today then
        // overrides it.
        callback.onStudyTime(0L);
        if (records != null) {
            if (records.size() < 1) {
                return;
            }
            // Today's date is formatted from the current time in seconds and compared with each
            // record's date string; the first match wins.
            String today = TimeUtils.formatDateWithPattern(System.currentTimeMillis() / 1000L, "yyyy-MM-dd");
            // 取与当天日期相同的记录
            for (LearnStatistic record : records) {
                if (today.equals(record.getDate())) {
                    callback.onStudyTime(record.getTimes());
                    return;
                }
            }
        }
    }
}
