/*
 * Runs a live room screen. onResume creates or reuses a LiveRoomManager for the Zhibo held by
 * ZhiboHelper and starts its connection, with this activity as the UI callback. The manager then
 * reports through update using numeric action codes, which refresh the message list and slides,
 * set up audio output, or post this Runnable after a delay. run checks whether the room is
 * connected and consumes runState. onStop releases the room unless keepRoomAlive was cleared, and
 * orientation changes switch between a slides-only portrait view and the full landscape layout.
 */
package com.belrefen.zhibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.media.adapter.MediaReceiver;
import com.belrefen.media.adapter.StatusListener;
import com.belrefen.media.audio.AudioOutput;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.live.connection.LiveRoomManager;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.view.ZhiboPptGroup;
import com.belrefen.zhibo.view.ZhiboRoomBottomGroup;
import com.belrefen.zhibo.view.ZhiboRoomListGroup;

import java.util.List;

/**
 * 直播间
 */
public final class ZhiboRoomActivity extends FragmentActivity implements
		View.OnClickListener, StatusListener, UpdateListener, ItemClickListener,
		Runnable {

	/**
	 * While keepRoomAlive is true, onStop releases the room; set to false, it skips one release
	 * and is then reset to true.
	 */
	public static boolean restoreFlag = false, keepRoomAlive = true;

	private RelativeLayout fatherView;
	/** 提示图 **/
	private ImageView tipsView;

	/** 提示图的显隐动画 **/
	private AlphaAnimation showAnim;
	private AlphaAnimation hideAnim;

	/** 上方组件 **/
	private RelativeLayout titleView;
	/** 下方组件 */
	private View bottomView;
	/** 输入法管理 **/
	private InputMethodManager inputMethodManager;

	/** 评论列表 **/
	private ZhiboRoomListGroup roomListGroup;

	private ZhiboPptGroup pptGroup;
	private ZhiboRoomBottomGroup bottomGroup;

	private Handler handler;
	/**
	 * 1 or -1 marks a pending play or stop for run, which sets it back to 0 after handling.
	 */
	private int runState;
	/**
	 * Video address built from an openFrame channel; set in onResume and by update code 18.
	 */
	private String pendingUrl;

	/**
	 * 设置音量
	 * 
	 * @param volume
	 *            范围至少为0<volumn<=maxVolume
	 */
	private final void setVolume(int volume) {
		// Ignored until update code 14 has created the audio output, and again after releaseRoom
		// has cleared it.
		if (audioController != null) {
			audioController.setVolume(volume);
		}
	}

	private void initViews() {
		fatherView = (RelativeLayout) findViewById(R.id.rl_father_view);
		bottomView = findViewById(R.id.rl_bottom_view);
		titleView = (RelativeLayout) findViewById(R.id.gp_titleview);
		((TextView) findViewById(R.id.tv_title)).setText(zhibo.title);

		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		findViewById(R.id.gen_btn_topright).setOnClickListener(this);
		pptGroup = (ZhiboPptGroup) findViewById(R.id.rl_ppt_view);
		pptGroup.setListener(this);

		bottomGroup = (ZhiboRoomBottomGroup) findViewById(R.id.rl_bottom);
		bottomGroup.setFatherGroupView(bottomView);
		bottomGroup.setBottomListener(this);

		roomListGroup = (ZhiboRoomListGroup) findViewById(R.id.list_group);
		roomListGroup.setListener(this);

		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 200 ms fade in and fade out, used for the tips overlay.
		showAnim = new AlphaAnimation(0, 1);
		hideAnim = new AlphaAnimation(1, 0);
		showAnim.setDuration(200);
		hideAnim.setDuration(200);
	}

	/**
	 * 启动直播间
	 * 
	 */
	public final static void launch(Activity activity) {
		Intent itt = new Intent(activity, ZhiboRoomActivity.class);
		activity.startActivity(itt);

	}

	private final void onPlayStateChanged(boolean play) {
	}

	private final void confirmLeave() {
		ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment
				.setMessage(getString(R.string.zhibo_leave_confirm))
				.setConfirmText(getString(R.string.zhibo_leave))
				.setCancelText(getString(R.string.gen_cancel))
				.setListener(new ConfirmDialogFragment.ConfirmListener() {
					@Override
					public void onConfirm(long id, Object... relatedParams) {
						finish();
					}

					@Override
					public void onCancel() {
					}
				}).showDialog(getSupportFragmentManager());
	}

	private void hideKeyboard() {
		View view = getWindow().peekDecorView();

		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bottom group receives every result, along with the room id as a string.
		bottomGroup.handleActivityResult(requestCode, resultCode, data, zhibo.id
				+ "");
	}

	@Override
	public final void onBackPressed() {
		// In portrait the back key only refreshes the slide group's full-screen icon. In landscape
		// it first closes the face panel if it is shown, and only otherwise asks whether to leave.
		if (AppUtils.isPortrait(this)) {
			pptGroup.refreshFullScreenIcon();
			return;
		}
		if (bottomGroup.faceContainer.isShown())
			bottomGroup.faceContainer.setVisibility(View.GONE);
		else
			confirmLeave();
	}

	@Override
	public void onClick(View v) {
		// Clicks are refused with a message until the manager knows its server URL.
		if (roomController.roomInfo.serverUrl == null) {
			Toast.makeText(this, R.string.zb_init, Toast.LENGTH_LONG).show();
			return;
		}
		int id = v.getId();
		if (id == R.id.ll_ppt_bottom) {
			return;
		}
		if (id == R.id.gen_btn_topleft) {
			confirmLeave();
		} else if (id == tipsId) {
			tipsView.startAnimation(hideAnim);
			tipsView.setVisibility(View.GONE);
		} else if (id == R.id.gen_btn_topright) {
			// The tips overlay is created once, on first use, with tipsId so that later clicks on
			// it reach the hiding branch above.
			if (tipsView == null) {
				tipsView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				tipsView.setBackgroundColor(0xA0000000);
				tipsView.setImageResource(R.drawable.zhibo_tips);
				tipsView.setScaleType(ImageView.ScaleType.CENTER);
				tipsView.setId(tipsId);
				tipsView.setOnClickListener(this);
				fatherView.addView(tipsView, lp);
			}

			tipsView.startAnimation(showAnim);
			tipsView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait shows only the slides, full screen, with their top bar and hides the keyboard;
		// landscape brings back the title, the bottom bar and the message list.
		if (AppUtils.isPortrait(this)) {

			roomListGroup.msgLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			bottomGroup.setVisibility(View.GONE);
			if (roomListGroup.msgLayout != null) {
				pptGroup.pptView.setFullscreen(true);
			}
			findViewById(R.id.rl_ppt_top).setVisibility(View.VISIBLE);
			hideKeyboard();
		} else {
			findViewById(R.id.rl_ppt_top).setVisibility(View.GONE);
			if (roomListGroup.msgLayout != null) {
				roomListGroup.msgLayout.setVisibility(View.VISIBLE);
			}
			titleView.setVisibility(View.VISIBLE);
			bottomGroup.setVisibility(View.VISIBLE);
			pptGroup.pptView.setFullscreen(false);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo_room);
		// Keeps the screen on for as long as the room window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.handler = new Handler();
		// The room plan must already be stored in ZhiboHelper, because initViews reads its title.
		this.zhibo = ZhiboHelper.getInstance().getZhibo();
		// 初始化资源
		initViews();
		// The receiver is created once with this activity as its status listener; onStatus handles
		// its codes.
		if (mediaReceiver == null) {
			this.mediaReceiver = new MediaReceiver(this);
			this.mediaReceiver.setListener(this);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.handler = null;
		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// The manager survives onStop unless the activity is finishing, so coming back here reuses
		// it. Its working folder is the app cache directory.
		if (roomController == null) {
			roomController = new LiveRoomManager(zhibo);
			String cache = getCacheDir().getAbsolutePath();
			roomController.roomInfo.folder = cache;
		}
		// A connection is started only when no task is running, and this activity is registered
		// for update calls first.
		if (!roomController.isTaskRunning()) {
			roomController.uiCallback = this;
			roomController.startConnection();
		}

		// On entering, the latest open or close command in the existing chat decides whether a
		// video is open; if one is, its URL is stored and run is posted after one second.
		String url = findOpenFrameUrl();
		if (!TextUtils.isEmpty(url)) {
			pendingUrl = ApiUrls.getBokeccVideoUrl(url);
			runState = 1;
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Audio focus taken in startPlayback is given up on every stop.
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
		}
		// When the release is skipped, the flag is restored so the next stop releases again.
		if (keepRoomAlive) {
			releaseRoom();
			onPlayStateChanged(false);
		} else {
			keepRoomAlive = true;
		}
	}

	/**
	 * The manager is always released, but its slides are deleted and the reference dropped only
	 * when finishing, so a stop without finishing keeps it for onResume. The audio output is
	 * dropped either way and comes back only with update code 14.
	 */
	private final void releaseRoom() {
		if (roomController != null) {
			roomController.release();
			if (isFinishing()) {
				roomController.roomInfo.deleteSlides();
				roomController = null;
			}
		}

		audioController = null;
	}

	/**************** zhibo ************/

	private LiveRoomManager roomController;
	/** 系统音频控制器 */
	private AudioManager audioManager;
	private AudioOutput audioController;
	private MediaReceiver mediaReceiver;

	/** 直播计划 */
	private Zhibo zhibo;

	/** 提示图的ID **/
	@SuppressLint("NewApi")
	private int tipsId = View.generateViewId();

	@Override
	public final void update(short action, Object... params) {
		// Action codes from the manager: 2 starts playback, 3 posts run at once, 8 releases and
		// closes, 9 reloads messages, 10 and 11 set the slide overlays (11 also loads the slide
		// image), 13 moves the slide view, 14 creates audio output, and 18 and 19 schedule a play
		// or a stop through run. Codes 4, 5 and 17 and any other codes are ignored.
		switch (action) {
		case 2:// 开始播放
			startPlayback();
			break;
		case 3:
			handler.post(this);
			break;
		case 4:
		case 5:
		case 17:
			break;
		case 8:// 释放连接并退出
			if (roomController != null) {
				roomController.release();
				roomController = null;
			}
			finish();
			break;
		case 9:// 消息改变
			roomListGroup.loadMessages(roomController.roomInfo.messages);
			break;
		case 10:
			pptGroup.pptView.setOverlays(
					roomController.roomInfo.presentation.getSlides(), true);
			break;
		case 11:
			pptGroup.pptView.setOverlays(
					roomController.roomInfo.presentation.getSlides(), false);
			pptGroup.pptView.loadImage(roomController.roomInfo.presentation.pptPath);
			break;
		case 13:
			pptGroup.pptView.setProgress(roomController.roomInfo.presentation.zoomX,
					roomController.roomInfo.presentation.zoomY);
			break;
		case 14:// 创建音量控制
			audioController = new AudioOutput(this);
			pptGroup.setMaxVolume(audioController.getMaxVolume());
			pptGroup.setVolume(audioController.getVolume());
			// The slide group gets the output's range and current level before media is forwarded
			// to it.
			roomController.forwardMedia(audioController);
			break;
		case 18:
			// Takes the channel of the newest message. An empty channel keeps the earlier
			// pendingUrl, but runState is set either way.
			String url = roomController.roomInfo.messages.get(
					roomController.roomInfo.messages.size() - 1).getChannel();

			if (!TextUtils.isEmpty(url)) {
				pendingUrl = ApiUrls.getBokeccVideoUrl(url);
			}
			runState = 1;
			handler.postDelayed(this, 1000);
			break;
		case 19:
			runState = -1;
			handler.postDelayed(this, 127);
			break;
		default:
			break;
		}
	}

	/**
	 * Audio focus is requested on the music stream with no listener, so focus changes are not
	 * reported back, and then the manager starts loading data.
	 */
	private void startPlayback() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		roomController.startLoadData();
	}

	/**
	 * Status 7 brings the slide group's volume in line with the audio output.
	 */
	@Override
	public final void onStatus(short code) {
		// 音量变化
		if (code == 7 && audioController != null) {
			pptGroup.setVolume(audioController.getVolume());
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Positions are command codes from the child groups, not list positions. Case 5 falls
		// through to case 8, so hiding the bottom panels also hides the keyboard.
		switch (position) {
		case 1:
			// The sending view is the volume SeekBar, and its progress becomes the volume.
			if (view != null) {
				SeekBar sb = (SeekBar) view;
				if (sb != null) {
					setVolume(sb.getProgress());
				}
			}
			break;
		case 5:
			bottomGroup.hideBottomPanels();
		case 8:
			hideKeyboard();
			break;

		case 2:
			pptGroup.setTitle(zhibo.title);
			break;

		case 7:
			if (!pptGroup.isShown()) {
				pptGroup.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			if (pptGroup.isShown()) {
				pptGroup.setVisibility(View.GONE);
			}
			break;
		case 4:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
			break;
		case 10:
			bottomGroup.setBottomCtrl(roomController);
			break;
		case 11:
			roomListGroup.loadMessages(null);
			break;
		case 9:
			roomListGroup.setCtrl(roomController);
			break;

		default:
			break;
		}
	}

	@Override
	public void run() {
		// When the room reports it is not connected, a message says the live has not started and
		// the activity finishes; runState is still consumed below.
		if (roomController != null && roomController.roomInfo != null
				&& !roomController.roomInfo.connected) {
			Toast.makeText(this, R.string.zb_not_start, Toast.LENGTH_LONG)
					.show();
			finish();
		}
		// Each scheduled run acts once: a positive state means play, a negative one means stop,
		// and both reset to 0.
		if (runState > 0) {
			runState = 0;
			onPlayStateChanged(true);
		} else if (runState < 0) {
			runState = 0;
			onPlayStateChanged(false);
		}
	}

	/**
	 * Scans all chat messages and keeps the last one that holds an openFrame or closeFrame
	 * command. Its channel is returned only when that last command is openFrame; otherwise, and
	 * when there are no messages, the result is an empty string. Example: closeFrame then
	 * openFrame B gives B's channel, while openFrame A then closeFrame gives the empty string.
	 */
	private final String findOpenFrameUrl() {
		String url = null;
		List<ChatMessage> msgList = roomController.roomInfo.messages;
		int size;
		ChatMessage msg = null;

		if (msgList != null && (size = msgList.size()) > 0) {
			for (int i = 0; i < size; i++) {
				String chatLine = msgList.get(i).message;
				if (chatLine.contains("./command|openFrame")
						|| chatLine.contains("./command|closeFrame")) {
					msg = msgList.get(i);
					url = chatLine;
				}
			}
		}
		if (url == null) {
			return "";
		}

		if (url.contains("./command|openFrame")) {
			return msg.getChannel();
		}

		return "";
	}
}
