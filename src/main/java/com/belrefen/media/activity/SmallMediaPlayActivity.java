/*
 * Abstract base activity that shows a small inline video panel above a fragment area and toggles
 * to a sensor-driven landscape full-screen layout and back. initView builds the layout params,
 * adds the subclass fragments in one transaction and sets initPending. The first onResume then
 * creates the VideoControlPanel through startPlayer and calls onPlayerReady, so player is null
 * until then. Panel clicks return through onItemClick, which toggles orientation, finishes, or
 * forwards to hook methods that subclasses override. Pauses report status, release the panel and
 * save a learning statistic, and releaseResources stops playback and clears the shared PlayQueue.
 */
package com.belrefen.media.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.media.R;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoControlPanel;
import com.belrefen.util.app.ScreenUtil;
import com.belrefen.util.ui.event.ItemClickListener;

/**
 * 视频横屏竖屏切换
 * 
 */
public abstract class SmallMediaPlayActivity extends BaseActivity implements
		ItemClickListener, Runnable {

	/**
	 * True while the landscape full-screen layout is active.
	 */
	private boolean fullscreen = false;
	/**
	 * Set in initView and cleared by the first onResume, which creates the player.
	 */
	protected boolean initPending;
	protected FrameLayout titleLayout;
	private View videoArea;
	private LinearLayout.LayoutParams portraitParams;
	private LinearLayout.LayoutParams landscapeParams;
	private RelativeLayout.LayoutParams fullParams;

	protected FragmentTransaction transaction;

	public VideoControlPanel player;

	private long lastPauseTime;
	private boolean playPending;

	/**
	 * Set by click 18 and cleared by click 20; onPause passes it to sendPlayStatus.
	 */
	private boolean suppressVideo;

	/**
	 * Subclasses supply the fragment placed in the media_fm_other container.
	 */
	public abstract Fragment createFragment();

	/**
	 * Hook for adding more fragments to the open transaction before initView commits it.
	 */
	public void addFragments() {
	}

	/**
	 * Callers pass fullscreen, so the title is hidden in full-screen and shown otherwise. The
	 * panel controls are hidden in both cases.
	 */
	private void setTitleVisible(boolean visible) {
		if (player != null)
			player.setControlsVisible(false);
		if (visible) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	private void toggleOrientation() {
		int screenState = getRequestedOrientation();
		// An unspecified orientation (-1) is treated as sensor portrait (7), so it toggles to
		// landscape.
		if (screenState == -1)
			screenState = 7;// 横竖屏适配

		// Sensor portrait and portrait switch to landscape; any other orientation switches back to
		// sensor portrait.
		if (screenState == 7 || screenState == 1) {
			screenState = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			videoArea.setLayoutParams(landscapeParams);
			if (player.surfaceView != null) {
				player.surfaceView.setLayoutParams(fullParams);
			}
			ScreenUtil.setFullScreen(this, true);
			ScreenUtil.enterImmersive(this);
			fullscreen = true;
		} else {
			screenState = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			videoArea.setLayoutParams(portraitParams);
			ScreenUtil.setFullScreen(this, false);
			ScreenUtil.exitImmersive(this);
			fullscreen = false;
			player.fixDisplay();
		}
		if (player != null)
			player.setScreenMode(fullscreen);

		// The layout and title are updated before the orientation request is made.
		setTitleVisible(fullscreen);
		setRequestedOrientation(screenState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.media_video_group;
	}

	/**
	 * 事件监听
	 */

	@Override
	public void onItemClick(View parent, int id) {
		// ID 1 toggles. ID 13 leaves full-screen, or finishes when already in portrait. ID 14 only
		// leaves full-screen. The remaining IDs forward to hooks or the suppressVideo flag.
		switch (id) {
		case 1:
			toggleOrientation();
			break;
		case 13:
			if (fullscreen) {
				toggleOrientation();
			} else {
				finish();
			}
			break;
		case 14:
			if (fullscreen) {
				toggleOrientation();
			}
			break;
		case 15:
			onExitRequested();
			break;
		case 21:
			onUserPause();
			break;
		case 22:
			onUserResume();
			break;
		case 18:
			suppressVideo = true;
			onPlayStart();
			break;
		case 20:
			suppressVideo = false;
			break;
		}
	}

	protected void setVideoId(String videoId) {
		if (player != null) {
			player.setContentText(videoId);
		}
	}

	public void playVideo(String videoId, int watchTime) {
		player.loadBanner(videoId, watchTime);
	}

	@Override
	protected void initView() {
		videoArea = findViewById(R.id.gp_videoarea);
		initPending = true;
		int w = getResources().getDisplayMetrics().widthPixels;
		// The portrait height is 9/16 of the screen width, for example 1080 px wide gives 9720 /
		// 16 = 607 px after integer division.
		portraitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(w * 9) / 16);
		landscapeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		fullParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		titleLayout = (FrameLayout) findViewById(R.id.media_fm_title);
		// The transaction is kept in a field so addFragments can add to it before commit.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.media_fm_other, createFragment());
		addFragments();
		transaction.commit();
	}

	@Override
	protected void releaseResources() {
		if (player != null) {
			player.stopPlayback();
		}
		// The shared queue is reset to no items at index 0 when this screen is released.
		PlayQueue.getInstance().setSelectedIndex(0);
		PlayQueue.getInstance().items = null;
	}

	public void startPlayer() {
		// Both flags are false for the inline panel, unlike the full-screen panels.
		player = new VideoControlPanel(videoArea, false, false);
		player.setItemClickListener(this);
		player.setScreenMode(fullscreen);
		onPlayerReady();
	}

	public void onPlayStart() {

	}

	public void onUserPause() {

	}

	public void onUserResume() {

	}

	public abstract void onExitRequested();

	/**
	 * 视频播放准备
	 */
	public void onPlayerReady() {

	}

	@Override
	public final void onBackPressed() {
		// Back leaves full-screen first; only a back press in portrait reaches the default
		// handling.
		if (fullscreen) {
			toggleOrientation();
			return;
		}
		super.onBackPressed();
	}

	/*****
	 * Activity生命周期
	 ****/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// player is null until the first onResume.
		if (player != null) {
			player.sendPlayStatus(suppressVideo);
			player.saveAndRelease();
		}
		// lastPauseTime is set in onResume, so this measures more than 2000 ms since the last
		// resume before recording type 5.
		if (System.currentTimeMillis() - lastPauseTime > 2000) {
			LearnStatistic.saveStatistic(this, User.me().getStudentId(),
					5, lastPauseTime);
			lastPauseTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (initPending) {
			initPending = false;
			startPlayer();
		}
		lastPauseTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// playPending is cleared before resuming, so a repeated run does nothing.
		if (playPending) {
			playPending = false;
			player.resumeMedia();
		}
	}

	/**
	 * startPlayer must have run first, otherwise player is null.
	 */
	public int getPosition() {
		return player.getCurrentPositionSeconds();
	}
}
