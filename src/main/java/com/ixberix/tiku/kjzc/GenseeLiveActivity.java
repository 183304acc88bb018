/*
 * Hosts a live webcast room. onCreate builds a large group and a small draggable group, puts the
 * document view in the large one and the video view in the small one, attaches both to a Player,
 * and joins the room as the logged-in user or as a random guest. The join result comes back
 * through onJoin, which posts message 774 or 775 to a Handler that marks the room joined and
 * closes the loading dialog; other join codes and any onErr finish the activity. Clicks swap the
 * two views, toggle landscape full screen or leave. isFullScreen and isJoined decide what back
 * does, and onDestroy leaves and releases the player.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogCallback;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.gensee.chat.ChatPanel;
import com.belrefen.util.app.ScreenUtil;
import com.belrefen.util.ui.event.UpdateListener;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.xiaoneng.chat.XiaoNengSdk;

import java.util.Random;

public class GenseeLiveActivity extends FragmentActivity implements
		View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener,
		DialogCallback, UpdateListener, OnPlayListener {

	/**
	 * Created in onCreate and set to null by releasePlayer, whose null check relies on that.
	 */
	private Player player;
	private GSVideoView videoView;
	private GSDocViewGx docView;

	/**
	 * normalGroup holds the view shown large, and its child 0 is read to tell which view that is;
	 * smallGroup holds the other view and is dragged by onTouch.
	 */
	private RelativeLayout normalGroup, smallGroup;

	/**
	 * Bounds that onTouch clamps the dragged small group to. They start as the portrait size, with
	 * the status bar taken off the height, and toggleOrientation resets them.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Raw coordinates of the last DOWN or MOVE event; each MOVE shifts the view by the difference
	 * from these.
	 */
	private float downX;
	private float downY;

	/**
	 * normalParams gives the large group a 16:9 height from the portrait width; fullParams makes
	 * it fill the parent in landscape.
	 */
	private RelativeLayout.LayoutParams normalParams, fullParams;

	private ToastUtil toaster;
	private ServiceType serviceType = ServiceType.ST_CASTLINE;

	private int roomId;

	/**
	 * Smallest change in the root view's bottom edge that onLayoutChange acts on: a third of the
	 * usable height minus 60, e.g. 1776 px gives 532.
	 */
	private int keyboardThreshold;

	private ChatPanel chatHelper;

	private ImageButton fullScreenButton;
	private View buttonLayout;

	private boolean isFullScreen;

	/**
	 * Portrait size captured once in onCreate, so toggleOrientation can derive screenWidth and
	 * screenHeight for either orientation.
	 */
	private int portraitWidth, portraitHeight;

	/**
	 * Set on every resume and compared in onPause to decide whether to save a statistic.
	 */
	private long lastPauseTime;

	private int statusBarHeight;

	/**
	 * Set only by the handler on message 774. It decides whether back asks for confirmation and
	 * whether releasePlayer calls leave.
	 */
	private boolean isJoined = false;

	/**
	 * Builds the join parameters and starts the join; the result arrives in onJoin. chatHelper
	 * must already exist, because it is given the same user info.
	 */
	private void joinRoom() {
		String userName, loginAccount, loginPwd, webcastId;
		InitParam param = new InitParam();
		param.setDomain("webcast.example");
		webcastId = String.valueOf(roomId);
		param.setNumber(webcastId);
		loginAccount = "";
		loginPwd = "";
		param.setLoginAccount(loginAccount);
		param.setLoginPwd(loginPwd);
		long userID;
		// Logged-in users get their student id offset by 1000000000. Guests use a random number
		// below 100000000 both in the name and as the offset, e.g. 42 gives id 1000000042, so
		// guest ids stay below 1100000000.
		if (User.me().isLogin()) {
			userName = User.me().getNickname();
			userID = 1000000000 + User.me().getStudentId();
		} else {
			int random = new Random().nextInt(100000000);
			userName = "游客" + random;
			userID = 1000000000 + random;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setName(userName);
		userInfo.setUserId(userID);
		chatHelper.setUser(userInfo);
		param.setNickName(userName);
		param.setJoinPwd("");
		param.setServiceType(serviceType);
		param.setUserId(userID);
		// The loading dialog stays up until the handler receives message 774 or 775.
		CustDialogActivity.showLoading(this, R.string.zb_up_loading_room_res);
		player.join(this, param, this);
	}

	/**
	 * Launches the room, passing the id under the "room_id" extra that onCreate reads.
	 */
	public static final void start(int roomId, Activity activity) {
		Intent intent = new Intent(activity, GenseeLiveActivity.class);
		intent.putExtra("room_id", roomId);
		activity.startActivity(intent);
	}

	/**
	 * Chooses the direction from the currently requested orientation, not from isFullScreen. Any
	 * requested value other than the two portrait constants is treated as landscape and switched
	 * back to portrait.
	 */
	private void toggleOrientation() {
		int orientataion = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		int rotation = getRequestedOrientation();
		if (rotation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				&& rotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			normalGroup.setLayoutParams(normalParams);
			// In portrait the small group is 134x100 dp, anchored to the right just below the
			// large group.
			RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(
					(int) (134 * Dimens.density), (int) (100 * Dimens.density));
			smallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			smallParams.addRule(RelativeLayout.BELOW, com.belrefen.gensee.R.id.gs_normal_group);
			smallGroup.setLayoutParams(smallParams);
			screenWidth = portraitWidth;
			screenHeight = portraitHeight;
			fullScreenButton.setImageResource(R.drawable.gs_change_full_screen);
			isFullScreen = false;
			ScreenUtil.setFullScreen(this, false);
		} else {
			orientataion = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			normalGroup.setLayoutParams(fullParams);
			RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(
					(int) (134 * Dimens.density), (int) (100 * Dimens.density));
			smallParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			smallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			smallGroup.setLayoutParams(smallParams);
			// Width and height swap, and the status bar height moves from one to the other, e.g.
			// portrait 1080x1776 with a 72 px bar gives 1848x1008.
			screenWidth = portraitHeight + statusBarHeight;
			screenHeight = portraitWidth - statusBarHeight;
			fullScreenButton.setImageResource(R.drawable.gs_change_normal_screen);
			isFullScreen = true;
			ScreenUtil.setFullScreen(this, true);
		}
		setRequestedOrientation(orientataion);
	}

	/**
	 * Back first leaves full screen. Once joined it asks for confirmation, whose answer arrives in
	 * onDialogResult; otherwise it closes at once.
	 */
	private void handleBack() {
		if (isFullScreen) {
			toggleOrientation();
		} else if (isJoined) {
			CustDialogActivity.showConfirm(this, R.string.gs_hint_leave_room,
					R.string.gs_txt_leave);
			CustDialogActivity.setCallback(this);
		}else {
			finish();
		}
	}

	/**
	 * Undoes hideVideoPanel and also runs when the panel is already visible. The small group is
	 * emptied before re-adding because a view may have only one parent. It then receives whichever
	 * view is not child 0 of the large group.
	 */
	private void restoreLayout() {
		AppUtils.hideSoftKeyboard(this);
		normalGroup.setVisibility(View.VISIBLE);
		smallGroup.removeAllViews();
		if (normalGroup.getChildAt(0).equals(videoView)) {
			smallGroup.addView(docView);
		} else {
			smallGroup.addView(videoView);
		}
		smallGroup.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		if (chatHelper != null) {
			chatHelper.showMessageList();
		}
	}

	/**
	 * Detaches the small view so that restoreLayout can add it back without a parent conflict.
	 */
	private void hideVideoPanel() {
		normalGroup.setVisibility(View.GONE);
		smallGroup.removeAllViews();
		smallGroup.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.GONE);
	}

	/**
	 * Join results are posted here so their UI work runs on the main thread, where this field's
	 * Handler is created.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 774 marks the room joined and enables the chat write hint. It has no break, so it
			// continues into 775, and the toast is kept to 775 by the check below.
			case 774:
				isJoined = true;
				if (chatHelper != null) {
					chatHelper.enableWriteHint();
				}
				// both results close the loading dialog
			case 775:
				if (msg.what == 775) {
					toaster.showToast(R.string.gs_not_start);
				}
				CustDialogActivity.dismissDialog();
				break;
			}
		};
	};

	/**
	 * Only -1021 is handled. chatHelper is cleared before finishing, so restoreLayout and
	 * onLayoutChange skip the chat panel from then on.
	 */
	@Override
	public void onDialogResult(int arg0, int arg1, long arg2) {
		switch (arg0) {
		case -1021:
			chatHelper = null;
			finish();
			break;
		}
	}

	@Override
	public void onAudioLevel(int arg0) {

	}

	/**
	 * If hideVideoPanel has hidden the large group, back restores the layout instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (normalGroup.isShown()) {
			handleBack();
		} else {
			restoreLayout();
		}
	}

	@Override
	public void onCaching(boolean arg0) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Swaps the large and small views. The large one is detected from child 0, and both groups
		// are emptied before re-adding so neither view keeps a parent. The view moving into the
		// small group is set on top in Z order, and the other one is not.
		case R.id.gs_change:
			boolean isVideoBigNow = normalGroup.getChildAt(0).equals(videoView);
			normalGroup.removeAllViews();
			smallGroup.removeAllViews();
			if (isVideoBigNow) {
				normalGroup.addView(docView);
				docView.setZOrderOnTop(false);
				smallGroup.addView(videoView);
				videoView.setZOrderOnTop(true);
			} else {
				normalGroup.addView(videoView);
				videoView.setZOrderOnTop(false);
				smallGroup.addView(docView);
				docView.setZOrderOnTop(true);
			}
			break;
		case R.id.gs_full_screen:
			toggleOrientation();
			break;
		case R.id.gs_zixun:
			XiaoNengSdk.startChat(this, "Android_直播间");
			break;
		case R.id.gs_iv_back:
			handleBack();
			break;
		}
	}

	/**
	 * The order of steps matters. The sizes must be known before the layout params are built, and
	 * the views and chatHelper must exist before joinRoom.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		roomId = getIntent().getIntExtra("room_id", 0);
		setContentView(R.layout.activity_geness_room);
		findViewById(R.id.gs_root).addOnLayoutChangeListener(this);
		player = new Player();
		normalGroup = (RelativeLayout) findViewById(R.id.gs_normal_group);
		smallGroup = (RelativeLayout) findViewById(R.id.gs_small_group);
		// The usable height excludes the status bar, and this first size is kept as the portrait
		// size.
		statusBarHeight = ScreenUtil.getStatusBarHeight(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - statusBarHeight;
		keyboardThreshold = screenHeight / 3 - 60;
		portraitWidth = screenWidth;
		portraitHeight = screenHeight;
		videoView = new GSVideoView(this);
		// Video starts small and on top, and the document starts large; onClick swaps them.
		videoView.setZOrderOnTop(true);
		videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
		player.setGSVideoView(videoView);
		smallGroup.addView(videoView);
		smallGroup.setOnTouchListener(this);
		normalParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
		normalGroup.setLayoutParams(normalParams);
		fullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		docView = new GSDocViewGx(this);
		docView.setZOrderOnTop(false);
		docView.setTouchforbidden(true);
		docView.showFillView();
		player.setGSDocViewGx(docView);
		normalGroup.addView(docView);
		chatHelper = new ChatPanel(player, findViewById(R.id.gs_chat_group),
				this);
		// A single translucent oval drawable is shared as the background of all four buttons.
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0x75000000);
		View changeView = findViewById(R.id.gs_change);
		changeView.setOnClickListener(this);
		changeView.setBackgroundDrawable(bg);
		fullScreenButton = (ImageButton) findViewById(R.id.gs_full_screen);
		fullScreenButton.setOnClickListener(this);
		fullScreenButton.setBackgroundDrawable(bg);
		View askShow = findViewById(R.id.gs_zixun);
		askShow.setOnClickListener(this);
		askShow.setBackgroundDrawable(bg);
		View back = findViewById(R.id.gs_iv_back);
		back.setOnClickListener(this);
		back.setBackgroundDrawable(bg);
		buttonLayout = findViewById(R.id.gs_rl_btn);
		joinRoom();
		toaster = new ToastUtil(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	private void releasePlayer() {
		// The player is left only once a join has succeeded, and is always released; player
		// becomes null, so a second call does nothing.
		if (player != null) {
			if (isJoined) {
				player.leave();
			}
			player.release(this);
			player = null;
		}
	}

	@Override
	public void onDocSwitch(int arg0, String arg1) {

	}

	/**
	 * Any player error closes the room; onDestroy then releases the player.
	 */
	@Override
	public void onErr(int arg0) {
		finish();
	}

	@Override
	public void onFileShare(int arg0, String arg1, String arg2) {

	}

	@Override
	public void onFileShareDl(int arg0, String arg1, String arg2) {

	}

	@Override
	public void onInvite(int arg0, boolean arg1) {

	}

	/**
	 * Only code 6 counts as a successful join. Code 11 posts the not-started message and then
	 * closes, like every other code. Posting defers the dialog work until after this returns.
	 */
	@Override
	public void onJoin(int arg0) {
		if (arg0 == 6) {
			handler.sendEmptyMessage(774);
		} else {
			if (arg0 == 11) {
				handler.sendEmptyMessage(775);
			}
			finish();
		}
	}

	/**
	 * Watches the root view's bottom edge. A drop bigger than keyboardThreshold only refreshes the
	 * chat. A rise bigger than it, while the chat panel is not shown, restores the video layout
	 * and then refreshes. Zero bottoms and smaller changes are ignored, e.g. with threshold 532,
	 * 1776 to 1000 refreshes.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
			if(chatHelper == null){
				return;
			}
		}else {
				if (oldBottom == 0 || bottom == 0 || bottom - oldBottom <= keyboardThreshold
						|| chatHelper == null || chatHelper.isPanelShown()) {
					return;
				}
				restoreLayout();
		}
		chatHelper.scheduleRefresh();
	}

	/**
	 * Codes 4 and 3 show their own toast and close; other codes are ignored.
	 */
	@Override
	public void onLeave(int arg0) {
		switch (arg0) {
		case 4:
			toaster.showToast(R.string.gs_yet_end);
			finish();
			break;
		case 3:
			toaster.showToast(R.string.gs_connection_timeout);
			finish();
			break;
		}
	}

	@Override
	public void onLiveText(String arg0, String arg1) {

	}

	@Override
	public void onLottery(int arg0, String arg1) {

	}

	@Override
	public void onMicNotify(int arg0) {

	}

	@Override
	public void onPageSize(int docId, int width, int height) {
	}

	/**
	 * A statistic is saved, then the timer reset, only when more than 2000 ms have passed since
	 * lastPauseTime; quicker pauses save nothing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (System.currentTimeMillis() - lastPauseTime > 2000) {
			LearnStatistic.saveStatistic(this, User.me()
					.getStudentId(), 3, lastPauseTime);
			lastPauseTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onPublicMsg(long arg0, String arg1) {

	}

	@Override
	public void onPublish(boolean arg0) {

	}

	@Override
	public void onReconnecting() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the start of the visit that onPause measures.
		lastPauseTime = System.currentTimeMillis();
	}

	@Override
	public void onRollcall(int arg0) {

	}

	@Override
	public void onRosterTotal(int arg0) {

	}

	@Override
	public void onSubject(String arg0) {

	}

	/**
	 * Drags the small group. MOVE shifts its bounds by the distance since the last event and pins
	 * any edge that would leave screenWidth by screenHeight while keeping the size, e.g. left -20
	 * with width 300 becomes 0 to 300. Returning true keeps the rest of the gesture coming after
	 * DOWN.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int distanceX = (int) (event.getRawX() - downX);
			int distanceY = (int) (event.getRawY() - downY);
			int left = view.getLeft() + distanceX;
			int right = view.getRight() + distanceX;
			int top = view.getTop() + distanceY;
			int bottom = view.getBottom() + distanceY;
			if (left < 0) {
				left = 0;
				right = view.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = screenWidth - view.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = view.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = screenHeight - view.getHeight();
			}
			view.layout(left, top, right, bottom);
			// the moved position becomes the new starting point
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// The position is stored as left and top margins on new 134x100 dp params, replacing
			// the old alignment rules, so the next layout pass keeps the spot set by view.layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (134 * Dimens.density), (int) (100 * Dimens.density));
			params.setMargins(view.getLeft(), view.getTop(), 0, 0);
			view.setLayoutParams(params);
			break;
		}
		return true;
	}

	@Override
	public void onUserJoin(UserInfo arg0) {

	}

	@Override
	public void onUserLeave(UserInfo arg0) {

	}

	@Override
	public void onUserUpdate(UserInfo arg0) {

	}

	@Override
	public void onVideoBegin() {

	}

	@Override
	public void onVideoEnd() {

	}

	@Override
	public void onVideoSize(int arg0, int arg1, boolean arg2) {

	}

	/**
	 * Handles numbered actions: 10 hides the keyboard, 11 hides the video panel, 12 starts the
	 * XiaoNeng chat as the gs_zixun button does, and 13 restores the layout.
	 */
	@Override
	public void update(short action, Object... params) {
		switch (action) {
		case 10:
			AppUtils.hideSoftKeyboard(this);
			break;
		case 11:
			hideVideoPanel();
			break;
		case 12:
			XiaoNengSdk.startChat(this, "Android_直播间");
			break;
		case 13:
			restoreLayout();
			break;
		}
	}

}
