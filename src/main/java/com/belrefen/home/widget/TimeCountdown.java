/*
 * Counts down on the platform CountDownTimer, reports the time left on each tick to a listener as
 * "HH:MM:SS" text, then tells it when the count ends.
 */
package com.belrefen.home.widget;

import android.os.CountDownTimer;

public class TimeCountdown extends CountDownTimer {

    private TimeCountdownListener callback;

    public interface TimeCountdownListener {
        void onTick2(String text);
        void onFinish2();
    }

    public TimeCountdown(long millisInFuture, long countDownInterval, TimeCountdownListener callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    private String formatTime(long time) {
        // Pads single digits to two; values of 100 or more stay whole, so long counts show
        // three-digit hours.
        if (time < 10) {
            return "0" + time;
        }

        return String.valueOf(time);
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            // The listener is told before the timer is cancelled.
            callback.onFinish2();
        }
        this.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        /** 总毫秒数 */
        long millisUnitFinished = millisUntilFinished;
        // Example: 3,725,400 ms gives 1 hour, leaving 125,400 ms; that gives 2 minutes, leaving
        // 5,400 ms, which gives 5 seconds, shown as "01:02:05". Leftover milliseconds are dropped.
        long hours_temp = millisUnitFinished / (1000 * 60 * 60);
        /** 剩余的毫秒 */
        millisUnitFinished = millisUnitFinished - hours_temp * (1000 * 60 * 60);
        long minutes_temp = millisUnitFinished / (1000 * 60);
        millisUnitFinished = millisUnitFinished - minutes_temp * (1000 * 60);
        long second_temp = millisUnitFinished / 1000;

        if (callback != null) {
            callback.onTick2(formatTime(hours_temp) + ":" + formatTime(minutes_temp) + ":" + formatTime(second_temp));
        }
    }
}
