/*
 * Plays video full-screen through a CourseVideoController and hides the system bars. onCreate sets
 * the window flags before setContentView, then initPlayer reads the mode extra and builds the
 * controller. Deferred work runs through run(): the playPending and uiRefreshPending flags tell
 * the next posted callback whether to resume playback, re-hide the bars, or both. Pause and back
 * save and release the player unless the activity itself started a finish. A statistic is saved
 * whenever more than two seconds have passed since lastPauseTime.
 */
package com.belrefen.course;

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
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.util.ui.event.ItemClickListener;

public final class KeFullScreenMediaActivity extends Activity implements ItemClickListener,Runnable {


	/** 视频播放控件 */
	private CourseVideoController player;

	private int sdkVersion;
	private View videoArea;

	/**
	 * In modes other than 1, this is set by the first onResume, so only later resumes schedule a
	 * playback resume.
	 */
	private boolean resumed;
	/**
	 * Set when a player event finishes the activity; the next onPause or back then skips
	 * saveAndRelease, and onPause clears it.
	 */
	private boolean finishing;
	private short mode;
	private boolean playPending;
	private boolean uiRefreshPending;

	private void initPlayer() {
		
		// Only modes 0 and 1 build a controller, and they differ only in the last constructor
		// argument.
		mode = getIntent().getShortExtra("key", (short) 0);
		videoArea = findViewById(R.id.gp_videoarea);
		switch (mode) {
		case 0:
			player = new CourseVideoController(videoArea, true, true);
			player.setCallback(this);
			break;
		case 1:
			player = new CourseVideoController(videoArea,true, false);
			player.setCallback(this);
			break;
		}
		// system UI flags only on API 17 and above
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion > 16)
			videoArea.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		uiRefreshPending = true;
		videoArea.postDelayed(this, 255);
		lastPauseTime = System.currentTimeMillis();
	}

	public final static void start(short type, Activity act) {
		Intent it = new Intent(act, KeFullScreenMediaActivity.class);
		it.putExtra("key", type);
		act.startActivity(it);
	}

	private final void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, which onCreate ensures by calling
		// this method first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onItemClick(View view, int key) {
		switch (key) {

		case 11:

		default:
			break;
		case 907:
			getString(R.string.ke_video_redown);
			if (player != null) {
				player.fixDisplay();
			}
			break;
		case 12:
			uiRefreshPending = true;
			videoArea.postDelayed(this, 255);
			break;
		// Saves a statistic starting at lastPauseTime only when more than 2000 ms have passed,
		// then restarts the interval.
		case 905: {
			long currentTime = System.currentTimeMillis();
			if(currentTime - lastPauseTime > 2 * 1000){
				LearnStatistic.saveStatistic(this,User.me().getStudentId(), 5, lastPauseTime);
				lastPauseTime = System.currentTimeMillis();
			}
		}
		break;
		case 906:
			lastPauseTime = System.currentTimeMillis();
			break;
		// Sets finishing before finish() so that the onPause which follows skips saveAndRelease.
		case 1:
		case 13:
		case 14:
			finishing = true;
			finish();
			break;
		}
	}

	public final void setFullScreen(boolean showBars) {
		if (sdkVersion > 16) {
			// showBars=false hides navigation and the status bar (low profile plus hide flags);
			// showBars=true keeps only the layout flags.
			int vis = showBars ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					: View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN;
			videoArea.setSystemUiVisibility(vis);
		}
	}

	@Override
	public final void onBackPressed() {
		if(!finishing){
			player.saveAndRelease();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.ke_media_full_screen);
		initPlayer();
	}

	@Override
	protected void onDestroy() {
		if(mode == 0){
			player.stopPlayback();
		}
		super.onDestroy();
	}

	private long lastPauseTime;

	@Override
	public final void onPause() {
		super.onPause();
		// A self-started finish consumes the flag here, so later pauses save normally.
		if(!finishing){
			player.saveAndRelease();
		}else{
			finishing = false;
		}
		
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastPauseTime > 2 * 1000){
			LearnStatistic.saveStatistic(this,User.me().getStudentId(), 5, lastPauseTime);
			lastPauseTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Nothing is scheduled while the screen is off. In mode 1, playback resumes after 31 ms
		// only when the shared playback controller knows its kind; otherwise the activity closes.
		boolean screenOn = pm.isScreenOn();
		if (screenOn) {
			if (mode != 1) {
				if (videoArea != null && resumed) {
					playPending = true;
					videoArea.postDelayed(this, 31);
				}
				resumed = true;
			} else if (player != null) {
				if (AbsVideoPlayerCtrl.getPlaybackController().isKindKnown()) {
					player.setCallback(this);
					playPending = true;
					videoArea.postDelayed(this, 31);
				} else {
					finish();
				}
			}
		}
		// Resetting the mark keeps the time spent paused out of the next two-second check.
		lastPauseTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// Each flag is cleared before acting, so an extra post of this Runnable does nothing more.
		if (playPending) {
			playPending = false;
			player.resumeMedia();
		}
		if (uiRefreshPending) {
			uiRefreshPending = false;
			setFullScreen(false);
		}
	}
}
