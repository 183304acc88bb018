package com.belrefen.zhibo.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TabBar;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboHelper;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.adapter.LiveState;
import com.belrefen.zhibo.adapter.SeriesAdapter;
import com.belrefen.zhibo.util.LiveUrlUtil;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 直播详情页
 */
public final class CourseDetailFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener,
		TabBar.OnTabCheckedListener, TaskCallback {

	private Zhibo live;// 当前直播信息

	private ImageView coverView;
	private TextView titleView;// 标题
	private TextView timeView;// 直播时长
	private TextView teacherView;// 主讲人
	private TextView bookView;// 预约人数
	private TextView countdownView;// 开始倒计时时间

	private TabBar tabBar;
	private ViewFlipper flipper;// 切换系列课/直播详情
	private ListView seriesList;// 系列课列表
	private InnerWebView webView;// 直播简介

	private View bottomLayout;
	private TextView priceView;// 价格
	private TextView operateView;// 操作

	private LiveInfoRequest detailTask;// 加载详情
	private BespeakLiveRequest bookTask;// 提交预约

	/**
	 * Created in bindDetail only when the start time is still ahead. Callers null-check it before
	 * removing pending ticks.
	 */
	private Handler countdownHandler;

	@Override
	protected final int getBody() {
		return R.layout.zb_course_detail;
	}

	@Override
	public void onInit() {
		setTitle(R.string.zb_detail_title);
		addBackImage();
		addRightText(R.string.gen_helper).setOnClickListener(this);

		coverView = (ImageView) root.findViewById(R.id.zb_cover);
		titleView = (TextView) root.findViewById(R.id.zb_title_text);
		timeView = (TextView) root.findViewById(R.id.zb_time_text);
		teacherView = (TextView) root.findViewById(R.id.zb_teacher_text);
		bookView = (TextView) root.findViewById(R.id.zb_book_text);
		countdownView = (TextView) root.findViewById(R.id.zb_countdown_text);

		tabBar = (TabBar) root.findViewById(R.id.zb_tab);
		tabBar.setTabs(getResources().getStringArray(R.array.zb_detail_tab));
		tabBar.setOnTabCheckedChangeListener(this);

		flipper = (ViewFlipper) root.findViewById(R.id.zb_flipper);
		seriesList = (ListView) root.findViewById(R.id.zb_listview);
		seriesList.setOnItemClickListener(this);
		bottomLayout = root.findViewById(R.id.zb_bottom_layout);
		bottomLayout.setOnClickListener(this);
		priceView = (TextView) root.findViewById(R.id.zb_price_text);
		operateView = (TextView) root.findViewById(R.id.zb_oprate_text);

		webView = (InnerWebView) root.findViewById(R.id.zb_webview);
		webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
		// Links open inside the same web view instead of handing off to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		live = LiveState.getInstance().zhibo;
		// Without a selected live with a positive id there is nothing to request, so the page
		// closes right away.
		if (live == null || live.id < 1) {
			finish();
			return;
		}

		loadDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The checked flag requests a one-time reload on return. It is cleared first so later
		// resumes don't reload again.
		if (LiveState.getInstance().checked) {
			LiveState.getInstance().checked = false;
			LiveState.lastTime = 0;

			// Drop the old countdown tick before the reload starts a new handler, so two handlers
			// never update the same view.
			if (countdownHandler != null)
				countdownHandler.removeMessages(1);
			loadDetail();
		}
	}

	@Override
	public boolean canBack() {
		// Stop the countdown and both requests before leaving, so no callback updates this
		// fragment after it is gone.
		if (countdownHandler != null) {
			countdownHandler.removeMessages(1);
		}
		AppUtils.stopTasksIn(bookTask, detailTask);
		return true;
	}

	@Override
	public void onClose() {
		super.onClose();
		LiveState.getInstance().zhibo = null;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.gen_btn_topleft) {
			if (canBack())
				finish();
		} else if (id == R.id.zb_bottom_layout) {// 底部按钮
			handleBottomClick();
		} else if (id == R.id.gen_btn_topright) {
			sendUIEvent((short) 9);// 咨询客服
		}
	}

	// 切换系列课/直播详情
	@Override
	public void onTabChecked(TabBar tabBar, int index) {
		flipper.setDisplayedChild(index);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		byte event = 0;
		// An unpaid paid live sends every series item tap to purchase, whichever item was tapped.
		if (live.isNeedPay && !live.isBuy && live.price > 0) {
			event = 6;// 购买
		} else {
			Object obj = parent.getItemAtPosition(position);
			if (obj == null || !(obj instanceof Zhibo))
				return;

			Zhibo temp = (Zhibo) obj;
			// Only items in state 4 with a video id are opened for playback. Any other item tap
			// does nothing.
			if (AppUtils.isBlankOrNull(temp.vid) || temp.roomState != 4) {
				return;
			}
			LiveState.getInstance().zhibo = temp;
			event = 2;// 回放
		}
		sendUIEvent(event);
	}

	// 加载直播详情
	private void loadDetail() {
		showProgressDialog();
		detailTask = new LiveInfoRequest(this, (short) 100, live.id + "");
		detailTask.start();
	}

	// 详情页底部按钮操作
	private void handleBottomClick() {
		byte event = 0;

		// The state-based actions run when no payment is due. State 5 also runs them, so an ended
		// live goes to consult even when unpaid.
		if (!live.isNeedPay || live.isBuy || !(live.price > 0) || live.roomState == 5) {
			switch (live.roomState) {
			case 1:
			case 2:
			case 3:
				// Type 0 opens a page that loads the built URL, which is passed on through the
				// title field. Other types launch the room activity directly.
				if (live.type == 0) {
					String url = LiveUrlUtil.buildLiveUrl(mActivity, live);
					LiveState.getInstance().title = url;
					event = 1;// 进入直播页面
				} else {
					ZhiboHelper.getInstance().setZhibo(live);
					ZhiboRoomActivity.launch(mActivity);
					return;
				}
				break;
			case 4:
				// Playback needs a video id. Without one, the tap does nothing.
				if (live.vid == null)
					return;
				LiveState.getInstance().zhibo = live;
				event = 2;// 回放
				break;
			case 5:
				SensorsTracker.trackConsultClick(mActivity, 5);
				TitledEventReporter.onEventWithType(mActivity, "XiaoNeng", "live_ask_xiaoneng");
				event = 9;// 咨询客服
				break;
			case 6:
				toast(R.string.zb_bottom_yiyuyue);
				return;
			case 7:
				if (!User.me().isLogin()) {
					sendUIEvent((short) 4);// 登录
					return;
				}
				// Book only when there is no order yet. The button is disabled until the booking
				// result arrives.
				if (!live.hasOrder()) {
					bookTask = new BespeakLiveRequest(this, (short) 10, live.id + "");
					bookTask.start();
					bottomLayout.setEnabled(false);
				}
				return;
			default:
				return;
			}
		} else {
			if (!User.me().isLogin()) {
				sendUIEvent((short) 4);// 登录
				return;
			}
			LiveState.getInstance().zhibo = live;
			event = 6;// 购买
		}
		sendUIEvent(event);
	}

	// 绑定数据
	private void bindDetail() {
		webView.loadContent(live.summary);
		if (live.isSeries) {
			tabBar.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(0);

			if (detailTask != null) {
				List<Zhibo> data = detailTask.liveItems;
				if (data != null) {
					SeriesAdapter adapter = new SeriesAdapter(data);
					seriesList.setAdapter(adapter);
				}
			}
		}

		// Glide.with(this) is only called while the fragment is resumed, because the callback can
		// arrive at other times.
		if (isResumed())
			Glide.with(this).load(live.imgUrl).placeholder(R.drawable.live_default_cover).into(coverView);
		titleView.setText(live.title);
		timeView.setText(live.getDurTime());
		teacherView.setText(live.tName);
		// getString needs an attached fragment.
		if (isAdded())
			bookView.setText(getString(R.string.zb_booked, live.countBespeak + ""));
		// startTime is in seconds and is compared with the current time in seconds.
		if (live.startTime > System.currentTimeMillis() / 1000) {// 即将开放
			countdownView.setVisibility(View.VISIBLE);
			// Example: startTime 1000 with now at 940000 ms gives 60 seconds remaining.
			int seconds = (int) ((live.startTime * 1000L - System.currentTimeMillis()) / 1000);
			countdownHandler = new CountdownHandler(seconds);
			countdownHandler.sendEmptyMessage(1);
		}

		if (live.isNeedPay) {
			priceView.setText("\uffe5" + live.price);// 显示直播付费价格
			operateView.setText(R.string.zb_buy_now);
		} else {
			// 显示价格
			if (live.price > 0)
				priceView.setText("\uffe5" + live.price);
			else
				priceView.setText(R.string.zb_free);

			switch (live.roomState) {
			case 1:// 即将开始
			case 2:
				operateView.setText(R.string.zb_bottom_coming);
				break;
			case 3:// 正在直播
				operateView.setText(R.string.zb_bottom_playing);
				break;
			case 4:// 直播回看
				operateView.setText(R.string.zb_bottom_replay);
				break;
			case 5:// 已结束
				operateView.setText(R.string.zb_bottom_end);
				break;
			case 6:
				operateView.setText(R.string.zb_bottom_yiyuyue);
				break;
			case 7:// 可预约
				operateView.setText(R.string.zb_bottom_yuyue);
				break;
			}
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		hideProgressDialog();

		short taskType = StatusRetTask.extractCode(taskId);
		short errorCode = StatusRetTask.extractFlags(taskId);

		switch (taskType) {
		case 100:// 直播详情
			// The shared LiveState is replaced with the fresh detail. A null result closes the
			// page.
			live = detailTask.liveInfo;
			LiveState.getInstance().zhibo = detailTask.liveInfo;
			if (live != null)
				bindDetail();
			else
				finish();
			break;
		case 10:// 预约
			if (bookTask == null)
				return;
			toast(bookTask.retMessage);
			// On success, the button text changes to booked and lastTime is reset to 0.
			if (errorCode == 0) {
				operateView.setText(getString(R.string.zb_bottom_yiyuyue));
				LiveState.lastTime = 0;
			}
			break;
		}
	}

	// 直播详情倒计时
	class CountdownHandler extends Handler {

		/**
		 * Each tick subtracts one before display, so the first shown value is the start value
		 * minus one.
		 */
		private int secondsLeft;

		public CountdownHandler(int seconds) {
			this.secondsLeft = seconds;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				secondsLeft -= 1;
				if (secondsLeft >= 0) {
					// Example: 90061 seconds is 1 day, 1 hour, 1 minute, 1 second.
					int day = secondsLeft / 86400;
					int hour = (secondsLeft % 86400) / 3600;
					int minute = ((secondsLeft % 86400) % 3600) / 60;
					int second = secondsLeft % 60;

					CourseDetailFragment.this.countdownView.setText(getString(R.string.zb_countdown, day + "", hour + "", minute + "", second + ""));
					// Ticks reschedule themselves every second until secondsLeft goes below 0,
					// then stop.
					sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	}

}
