/*
 * Text view showing hh:mm:ss that updates itself about once a second by posting itself as a
 * Runnable, counting either up from a start value or down to zero. reduceTime holds the current
 * value in milliseconds in both modes. Each tick adds or subtracts the real uptime elapsed since
 * the last tick. The listener gets code 2 on each tick before the end, 1 when a countdown runs
 * out, and 3 on stop.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.event.ItemClickListener;

/**
 * 计时器 作为两种用途 一为倒数计时器 为二为正数计时器，默认为正数
 */
public class TimerTextView extends TextView implements Runnable {

	/** 计时 */
	private boolean running;

	/** 倒数计时器剩余的时间 毫秒 */
	private long reduceTime = 0;

	/** 上次的时间 */
	private long saveTime = 0;

	/** 总共的时间 毫秒 */
	private long totalTime = 0;

	/** 控制计时器的用途： 倒数 */
	private boolean reduceEnable = false;

	/** 事件监听对象 */
	private ItemClickListener timeListener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		running = false;
		setTimeSeconds(0, false);
	}

	/**
	 * 启动
	 * 
	 */
	public final void start() {
		running = true;
		saveTime = SystemClock.uptimeMillis();
		// Removing any pending callback first means repeated start calls leave only one scheduled
		// tick.
		this.removeCallbacks(this);
		this.postDelayed(this, 1000);
	}

	/**
	 * 设置倒数
	 */
	public final void setCountdownSeconds(int seconds) {
		setTimeSeconds(seconds, true);
	}

	/**
	 * 控制倒数计时器还是正数计时器
	 */
	public final void setTimeSeconds(int seconds, boolean reduce) {
		// Computed in int milliseconds, so 90 s becomes 90000.
		totalTime = reduceTime = seconds * 1000;
		reduceEnable = reduce;
	}

	/**
	 * 暂停
	 * 
	 */
	public final void stop() {
		running = false;
		// 处理停止事件
		if (null != timeListener) {
			timeListener.onItemClick(this, 3);
		}
		this.removeCallbacks(this);
	}

	public final boolean isStopped() {
		return !running;
	}

	/**
	 * 得到剩余时间
	 * 
	 */
	public final int getRemainTime() {
		if (reduceTime < 0) {
			return 0;
		}
		return (int) (reduceTime / 1000);
	}

	/**
	 * 得到流逝时间
	 * 
	 */
	public final int getSpeedTime() {
		if (!reduceEnable) {
			// In count-up mode reduceTime grew from totalTime, so the difference is the elapsed
			// time; starting at 0 and reaching 65000 gives 65.
			return (int) ((reduceTime - totalTime) / 1000);
		}
		long time = totalTime - reduceTime;
		if (time > totalTime) {
			return (int) (totalTime / 1000);
		}
		return (int) (time / 1000);
	}

	/**
	 * 计时器每秒刷新
	 */
	@Override
	public final void run() {
		long current = SystemClock.uptimeMillis();

		boolean over = false;
		if (reduceEnable) {
			// Subtracts the measured interval rather than a fixed 1000, so a tick arriving after
			// 1030 ms removes 1030 and delays don't build up.
			reduceTime -= (current - saveTime);
			if (reduceTime < 0) {
				over = true;
				reduceTime = 0;
			}
		} else {
			reduceTime += (current - saveTime);
		}

		// 3725000 ms is 3725 s, which displays as 01:02:05.
		int differsec = (int) (reduceTime / 1000);
		// 得到秒
		int second = differsec % 60;
		// 得到分
		int minute = (differsec / 60) % 60;
		// 得到小时
		int hour = differsec / 60 / 60;

		StringBuilder timestr = new StringBuilder();
		// 添加小时
		if (hour < 10) {
			timestr.append("0");
		}
		timestr.append(hour);
		timestr.append(":");

		// 拼接分钟
		if (minute < 10) {
			timestr.append('0');
		}
		timestr.append(minute);
		timestr.append(":");

		// 拼接秒
		if (second < 10) {
			timestr.append('0');
		}
		timestr.append(second);
		// 设置显示
		setText(timestr.toString());

		if (!over) {
			// 监听时间事件
			if (null != timeListener) {
				timeListener.onItemClick(this, 2);
			}
			// start() resets saveTime and posts the next tick, chaining ticks. After the last
			// countdown tick, nothing more is posted.
			start();
		} else {
			// 处理时间结束 事件
			if (null != timeListener) {
				timeListener.onItemClick(this, 1);
			}
		}

	}

	public void setTimeListener(ItemClickListener itemClickListener) {
		timeListener = itemClickListener;
	}

}
