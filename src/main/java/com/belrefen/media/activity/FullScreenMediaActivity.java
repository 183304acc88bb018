/*
 * Full-screen player screen that wraps a VideoControlPanel around the layout's video area and
 * hides the system bars. The intent's short "key" extra picks the mode, and modes 0 and 1 build
 * the panel with a different third flag. Deferred work runs through run(): code sets playPending
 * or uiHidePending, then posts the activity on the video area, and run() clears each flag as it
 * does the job. onPause saves and releases the panel unless a close click already set finishing,
 * and it records a learning statistic chosen by the PlayQueue mode.
 */
package com.belrefen.media.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.account.model.User;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.media.R;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoControlPanel;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.util.ui.event.ItemClickListener;

final public class FullScreenMediaActivity extends Activity implements ItemClickListener, Runnable {

	private VideoControlPanel player;
	private long lastResumeTime;
	private short mode;
	private View videoArea;
	private int sdkVersion;

	private boolean finishing;
	private boolean uiHidePending;
	private boolean playPending;
	private boolean resumedOnce;

	private void initPlayer() {
		// The mode is written by launch() and defaults to 0 when the extra is absent.
		mode = getIntent().getShortExtra("key", (short) 0);
		videoArea = findViewById(R.id.gp_videoarea);
		switch (mode) {
		case 0:
			player = new VideoControlPanel(videoArea, true, true);
			player.setScreenMode(true);
			player.setItemClickListener(this);
			break;
		case 1:
			player = new VideoControlPanel(videoArea, true, false);
			player.setScreenMode(true);
			player.setItemClickListener(this);
			break;
		}
		sdkVersion = Build.VERSION.SDK_INT;
		// System UI layout flags are applied only above API level 16.
		if (sdkVersion > 16) {
			videoArea.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
		uiHidePending=true;
		// The bars are hidden 255 ms after setup through run().
		videoArea.postDelayed(this, 255);
	}

	public static final void launch(short mode, Activity activity) {
		Intent intent = new Intent(activity, FullScreenMediaActivity.class);
		// The mode is a short, so it has to be read back with getShortExtra, as initPlayer does.
		intent.putExtra("key", mode);
		activity.startActivity(intent);
	}

	/**
	 * 设置是否全屏，防锁屏
	 */
	private final void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to come before setContentView, which is why onCreate calls
		// setupWindow first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onItemClick(View parent, int id) {
		switch (id) {
		// ID 11 does nothing. IDs 1, 13 and 14 close the screen. ID 12 schedules hiding the bars
		// again.
		case 11:
			break;
		case 1:
		case 13:
		case 14:
			// finishing makes the next onPause skip saveAndRelease once and then reset the flag.
			finishing = true;
			finish();
			break;
		case 12:
			uiHidePending=true;
			videoArea.postDelayed(this, 255);
			break;
		}
	}

	public final void setUiVisible(boolean visible) {
		if (sdkVersion > 16) {
			// The layout flags are always kept. Visible adds VISIBLE, and hidden adds low profile,
			// hide navigation and fullscreen.
			int i = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			if (visible) {
				i |= View.SYSTEM_UI_FLAG_VISIBLE;
			} else {
				i |= View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			videoArea.setSystemUiVisibility(i);
		}
	}

	@Override
	public final void onBackPressed() {
		if (!finishing)
			player.saveAndRelease();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.media_player_full);
		initPlayer();
	}

	@Override
	protected void onDestroy() {
		// Only mode 0 stops playback when the screen is destroyed.
		if (mode == 0) {
			player.stopPlayback();
		}
		super.onDestroy();
	}

	/**
	 * 视频暂停
	 */
	@Override
	public final void onPause() {
		super.onPause();
		if (!finishing)
			player.saveAndRelease();
		else
			finishing = false;
		// A statistic is written only when more than 2000 ms have passed since the last resume.
		// For example, resuming at 10000 and pausing at 11500 writes nothing. PlayQueue mode 1
		// records type 3, mode 2 records type 2, and other modes record nothing.
		if (System.currentTimeMillis() - lastResumeTime > 2000) {
			if (1 == PlayQueue.getInstance().mode) {
				LearnStatistic.saveStatistic(this, User.me().getStudentId(),
						3, lastResumeTime);
			} else if (2 == PlayQueue.getInstance().mode) {
				LearnStatistic.saveStatistic(this, User.me().getStudentId(),
						2, lastResumeTime);
			}
			lastResumeTime = System.currentTimeMillis();
		}
	}

	/**
	 * 视频播放
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While the screen is off nothing is resumed, but lastResumeTime still updates.
		boolean isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.isScreenOn();
		if (isScreenOn) {
			if (mode != 1) {
				// Outside mode 1 the first resume only sets resumedOnce. Later resumes schedule
				// playback to resume 31 ms after the resume.
				if (videoArea!=null&&resumedOnce) {
					playPending=true;
					videoArea.postDelayed(this, 31);
				}
				resumedOnce=true;
			} else {
				if (player != null) {
					// In mode 1 a controller whose kind is unknown closes the screen instead of
					// resuming.
					if (AbsVideoPlayerCtrl.getPlaybackController().isKindKnown()) {
						player.setItemClickListener(this);
						playPending=true;
						videoArea.postDelayed(this, 31);
					}else {
						finish();
					}
				}
			}
		}
		lastResumeTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// One posted run() may carry both jobs; each flag is cleared before its work, so a later
		// run does nothing for that flag.
		if(playPending){
			playPending=false;
			player.resumeMedia();
		}
		if(uiHidePending){
			uiHidePending=false;
			setUiVisible(false);
		}
	}
}
