/*
 * Hosts the app's three bottom tabs as fragments and runs the start-up and background work tied to
 * the home screen. initView builds the views, shows tab 0, loads subjects and adverts, checks the
 * rating prompt, registers for chat callbacks and starts a local service. Tab changes go through
 * switchTab, which creates each fragment lazily and hides the others in one transaction.
 * Background tasks report back through onTaskBack and onDone, keyed by the short code each was
 * started with: a finished statistics upload (4096) starts a save task (77), and the save task's
 * success starts a second upload (8192). The static pendingTab lets other code request a tab,
 * which onResume then shows.
 */
package com.ixberix.tiku.kjzc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.account.task.SaveDoTimeTask;
import com.belrefen.account.task.StatisticsUploadThread;
import com.belrefen.base.BaseActivity;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.RequestCache;
import com.belrefen.common.util.RxUtil;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.fragment.LearnHomeFragment;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.fragment.StoreFragment;
import com.belrefen.home.task.LikeStatusTask;
import com.belrefen.home.task.SubjectListTask;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.http.url.DynamicUrlApi;
import com.belrefen.timer.GliveLocalService;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.BaseFragment;
import com.belrefen.util.ui.CategoryBarLayout;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.adapter.LiveState;
import com.belrefen.zhibo.model.Zhibo;
import com.umeng.message.entity.UMessage;
import com.xiaoneng.chat.XiaoNengSdk;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 【主页面】
 */
@Route(path = "/main/activity")
public final class MainActivity extends BaseActivity implements View.OnClickListener,
		OnChatmsgListener, OnUnreadmsgListener, StatisticsUploadThread.ProcessCallback,
		TaskCallback, UpdateListener, ItemClickListener, Runnable {
	/**
	 * Index of the tab now shown. A value of -1 means none, which makes the next switchTab run
	 * even for an index it would otherwise treat as already shown.
	 */
	public int currentTab;
	/**
	 * Static so setPendingTab works without an instance. onResume consumes a value of 0 or more
	 * and resets it to -1, and tab switches fade only while it is negative.
	 */
	private static int pendingTab;
	/**
	 * Tab that the back key returns to. A value of -1 sends the back key straight to the
	 * double-press exit check.
	 */
	private int returnTab;

	/**
	 * One slot per tab, filled lazily by switchTab. A null slot means that tab's fragment has
	 * never been added.
	 */
	private BaseFragment[] fragments;
	/**
	 * Event labels sent by switchTab, in tab index order.
	 */
	private String[] tabNames = { "home", "learn", "personal" };

	private CategoryBarLayout categoryBar;// 分类条
	private TextView unreadBadge;// 未读信息提示
	// 推出终端
	private long lastBackPress = 0l;

	// 获取科目地址
	private SubjectListTask subjectTask;
	/**
	 * onTaskBack checks each task field for null before using its result.
	 */
	private SaveDoTimeTask accountTask;
	/**
	 * Upload thread whose records onDone serializes. onResume replaces it on each call while the
	 * user is logged in.
	 */
	private StatisticsUploadThread fileTask;// 文件统计任务
	private LikeStatusTask commectTask;// 评论

	/**
	 * Takes effect at this activity's next onResume, not immediately.
	 */
	public static final void setPendingTab(int tab) {
		pendingTab = tab;
	}

	/**
	 * Code 77 routes this task's result to the matching case in onTaskBack.
	 */
	private void startAccountTask(String content) {
		accountTask = new SaveDoTimeTask(this, (short) 77, content);
		accountTask.start();
	}

	/**
	 * 显示Fragment
	 */
	private final void switchTab(int index) {
		// Selecting the visible tab again does nothing. Callers force a rerun by first setting
		// currentTab to -1.
		if (currentTab == index) {
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A switch triggered by a pending tab request is applied without the fade.
		if (pendingTab < 0) {
			ft.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		BaseFragment fg;
		// Walks all three slots so the chosen tab is added or shown and every other existing
		// fragment is hidden in the same transaction.
		for (int i = 0; i < 3; i++) {
			if (i == index) {
				if (fragments[i] == null) {
					fg = createFragment(i);
					fragments[i] = fg;
					ft.add(R.id.content, fg);
				} else {
					// A reused fragment is flagged to load again, because it is only shown, not
					// re-created.
					fragments[i].setPendingLoad(true);
					ft.show(fragments[i]);
				}
				// 点击底部导航
				UmengTracker.onEventWithType(this, "home_bottom",
						tabNames[i]);
				// Any tab other than the first opens the login page when the user is not logged
				// in, but the switch still goes ahead.
				if (i != 0 && !User.me().isLogin()) {
					RouteNavigator.openLoginPage();
				}
			} else {
				if (fragments[i] != null) {
					fragments[i].onInvisible();
					ft.hide(fragments[i]);
				}
			}
		}
		// Allowing state loss keeps a switch requested after the activity's state was saved from
		// throwing.
		ft.commitAllowingStateLoss();

		currentTab = index;
		// The new fragment's onResume is called directly after the commit, so it can refresh as it
		// becomes visible.
		if (fragments[index] != null) {
			fragments[index].onResume();
		}
	}

	/**
	 * 创建Fragment
	 */
	private final BaseFragment createFragment(int index) {
		BaseFragment fragment;
		// Indexes 0 to 2 match the tabs. Any other index yields null.
		switch (index) {
			case 0:
				fragment = new LearnHomeFragment();
				break;
			case 1:
				fragment = new StoreFragment();
				break;
			case 2:
				fragment = new MineFragment();
				break;
			default:
				fragment = null;
				break;
		}
		return fragment;
	}

	/**
	 * 显示收到的消息数量
	 */
	private void updateUnreadBadge(int c) {
		// Does nothing until initViews has bound the badge view.
		if (unreadBadge != null) {
			Logger.info("message_count---" + c);

			// A count of zero or less hides the badge. For example, a count of 3 shows the text
			// "3".
			if (c > 0) {
				unreadBadge.setVisibility(View.VISIBLE);
				unreadBadge.setText(String.valueOf(c));
			} else {
				unreadBadge.setVisibility(View.GONE);
			}
		}
	}

	// 页面布局
	private void initViews() {
		// tabBar
		categoryBar = findViewById(R.id.gp_category);
		// Taps on the category bar arrive in onItemClick.
		categoryBar.setEventListener(this);

		findViewById(R.id.fl_tab_center).setOnClickListener(this);

		// 侧面栏
		View slidingLeft = findViewById(R.id.home_sliding_left);
		// The side pane is two thirds of the screen width, for example 720 px on a screen 1080 px
		// wide.
		Point size = AppUtils.getScreenSize(this);
		SlidingPaneLayout.LayoutParams lp = new SlidingPaneLayout.LayoutParams(
				size.x * 2 / 3,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slidingLeft.setLayoutParams(lp);
		// Runs this activity's run() on the UI thread 200 ms later, which handles a stored push
		// message.
		slidingLeft.postDelayed(MainActivity.this, 200);

		unreadBadge = findViewById(R.id.tv_unread_msg);
	}

	// Tab初始化
	private void initTabs() {
		// Setting -1 makes the first switchTab(0) always go ahead.
		currentTab = -1;

		fragments = new BaseFragment[3];
		switchTab(0);

		// Reset after the first switch so that no tab request or back target stays pending.
		pendingTab = -1;
		returnTab = -1;
	}

	/**
	 * 载入科目
	 */
	private void loadSubjects() {
		// Code 513 routes the subject list result to its case in onTaskBack.
		subjectTask = new SubjectListTask(this, (short) 513,
				User.me().getProjectId());
		subjectTask.start();
	}

	/**
	 * 加载广告信息
	 */
	private void loadAdverts() {
		Map<String, String> params = new ArrayMap<>();
		// The same "26-" value names the cache entry written below as "ad_26-".
		params.put("pa_ids", "26-");
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		ApiUrls.putCommonParams(params);
		HttpManager
				.getInstance()
				.getService(DynamicUrlApi.class)
				.getByUrl(ApiUrls.getApiBaseUrl() + "api/ad/adverts", params)
				.compose(RxUtil.<ResponseBody>bindActivityUntilDestroy(this))
				.subscribe(new ApiCallback<ResponseBody>() {
					@Override
					protected void onSuccess(ResponseBody responseBody) {
						parseAdverts(responseBody);
					}

					protected void parseAdverts(ResponseBody body) {
						try {
							String response = body.string();
							JSONObject object = new JSONObject(response);
							JSONArray jsonArray = object.optJSONArray("data");
							// Only a non-empty data array is written to the cache. Parse errors
							// are printed and otherwise ignored.
							if (jsonArray.length() > 0) {
								RequestCache.writeRequest(BaseApplication
										.getInstance().getApplicationContext(), object
										.optString("data"), "ad_26-");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	/**
	 * 选中某个Tab
	 */
	public final void selectTab(int category, boolean reset) {
		// When reset is true, switchTab runs even if category is already the current tab.
		if (reset) {
			currentTab = -1;
		}
		categoryBar.selectTab(category);
		switchTab(category);
	}

	/**
	 * 底部导航栏选择
	 */
	@Override
	public final void onItemClick(View itemView, int currentItem) {
		// Bar item 0 is ignored, and items 1 to 3 map to tabs 0 to 2. For example, item 3 selects
		// tab 2.
		if (currentItem > 0) {
			currentItem -= 1;
			// Tapping the current tab again only tells its fragment it is visible.
			if (currentItem == currentTab) {
				if (fragments[currentItem] != null) {
					fragments[currentItem].onVisible();
				}
			} else {
				switchTab(currentItem);

				String eventName;
				switch (currentItem) {
					case 0:
						TitleBars.setStatusBarColor(getWindow(), Color.WHITE);
						eventName = "tabbar_study";
						TitledEventReporter.reportTabEvent(this, eventName);
						break;
					case 1:
						TitleBars.setStatusBarColor(getWindow(), Color.WHITE);
						eventName = "tabbar_store";
						TitledEventReporter.reportTabEvent(this, eventName);
						break;
					case 2:
						// The last tab uses a blue status bar, the other two white.
						TitleBars.setStatusBarColor(getWindow(), Color.rgb(36, 146, 251));
						eventName = "tabbar_mine";
						TitledEventReporter.reportTabEvent(this, eventName);
						break;
					default:
						break;
				}
			}
			// Any handled tap clears the back-key target.
			returnTab = -1;
		}
	}

	@Override
	public void onDone(short witch) {
		// Only the upload started with code 4096 leads on to the save task. Other codes, such as
		// 8192, stop here.
		if (witch != 4096) {
			return;
		}
		if (fileTask == null) {
			return;
		}

		String jsonStr = LearnStatistic.serializeRecords(this,
				fileTask.records);
		// Records that serialize to a blank string leave nothing to save.
		if (AppUtils.isBlankOrNull(jsonStr)) {
			return;
		}
		startAccountTask(jsonStr);
	}

	@Override
	public void initView() {
		AppUtils.setFullScreenStatusBar(this);
		initViews();
		initTabs();
		loadSubjects();
		loadAdverts();
		checkScoreReward();
		// 使用小能客服
		XiaoNengSdk.setChatListener((OnChatmsgListener) this);
		// 启动直播本地服务
		startService(new Intent(this, GliveLocalService.class));
	}

	@Override
	protected void releaseResources() {

	}

	// 判断是否评论
	public void checkScoreReward() {
		// A value of 1 means nothing more to do. A value below 0 means the state is unknown and is
		// fetched with code 521. Any other value counts visits toward the prompt.
		int isCommect = User.me().hadCommectApp;
		if (User.me().isLogin() && isCommect != 1) {
			if (isCommect < 0) {
				commectTask = new LikeStatusTask(
						1, this,
						(short) 521);
				commectTask.start();
			} else {
				int time = UserPreferences.getToScoreNum(this) + 1;
				// The dialog shows on every third counted visit. For example, a stored 5 becomes
				// 6, and since 6 % 3 is 0 the dialog shows and 6 is saved.
				if (time % 3 == 0) {
					CustomDialogActivity.start(this, (short) 105);
				}
				UserPreferences.saveToScoreNum(this, time);
			}
		}
	}

	/**
	 * 重写MainActivity 的onBackPressed ()方法，第一次按返回键提示用户再次点击退出，若2s后再没操作就不退出程序。
	 */
	@Override
	public void onBackPressed() {
		if (returnTab > -1) {
			selectTab(returnTab, false);
			returnTab = -1;
			return;
		}

		// uptimeMillis is a monotonic clock, so changes to the wall clock do not affect the gap.
		long now = SystemClock.uptimeMillis();
		long dif = now - lastBackPress;
		// A press more than 2000 ms after the last one only arms the exit: it stops the subject
		// task, clears the statistics records and shows a toast. For example, presses at 10000 ms
		// and 11500 ms exit on the second, because 1500 is not above 2000.
		if (dif > 2000l) {
			AppUtils.stopTasksIn(subjectTask);
			lastBackPress = now;
			LearnStatistic.records.clear();
			new ToastUtil(this).showToastText(getString(R.string.click_again_toexit));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onChatMsg(boolean connectState, String servicemsg,
			String receivedmsg, String msgid, long ts, boolean newmsg,
			final int unreadMsgCount, String source) {
		// 更新收到消息的红色小圆点
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 获取未读消息，未读信息提示
				updateUnreadBadge(unreadMsgCount);
			}
		});
	}

	@Override
	public void onClick(View v) {
		final int buttonId = v.getId();
		// Only the centre tab button is handled here. It logs the events, opens customer chat and
		// hides the unread badge.
		if (R.id.fl_tab_center == buttonId) {
			TitledEventReporter.reportEvent(this, "XiaoNeng", "home_tab_ask");
			//神策点击埋点
			SensorsTracker.trackConsultClick(MainActivity.this, 0);
			XiaoNengSdk.startChat(this, "Android_首页底部导航");
			TitledEventReporter.reportEvent(this, "XiaoNeng", "home_top_xiaoneng");
			//点击后角标清楚
			unreadBadge.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Only the current tab's fragment is flagged to load.
		for (int i = 0; i < 3; i++) {
			if (fragments[i] != null) {
				fragments[i].setPendingLoad(currentTab == i);
			}
		}
		// A tab requested through setPendingTab is applied here, and the request is cleared in
		// every case.
		if (pendingTab >= 0) {
			categoryBar.selectTab(pendingTab);
			switchTab(pendingTab);
		}
		pendingTab = -1;
		// A logged-in user's statistics files are uploaded for their student id. When logged out,
		// the in-memory records are just dropped.
		if (User.me().isLogin()) {
			// 文件统计
			File[] files = LearnStatistic.getStatFiles(this,
					User.me().getStudentId());
			fileTask = new StatisticsUploadThread(files,
					(short) 4096, this);
			// The context is set before start so the thread has it when it runs.
			fileTask.context = this;
			fileTask.start();
		} else {
			LearnStatistic.records.clear();
		}
	}

	@Override
	public void onTaskBack(short witch) {
		// The callback packs a task code and a result flag into one short. Below, a flag of 0 is
		// treated as success.
		short taskType = StatusRetTask.extractCode(witch);
		short result = StatusRetTask.extractFlags(witch);
		switch (taskType) {
			case 77:
				if (accountTask == null) {
					return;
				}
				if (result == 0) {
					File[] files = LearnStatistic.getStatFiles(this,
							User.me().getStudentId());
					StatisticsUploadThread st = new StatisticsUploadThread(
							files, (short) 8192, this);
					st.context = this;
					st.start();
				}
				break;
			default:
				break;
			case 513:
				if (subjectTask == null) {
					return;
				}
				// Status 100 means the subject list arrived; any other status shows the task's
				// message. A non-empty list becomes the shared subject list, and its raw data is
				// cached.
				if (subjectTask.status != 100) {
					new ToastUtil(this).showToastText(subjectTask.ret);

				} else {
					List<Subject> subjects = subjectTask.subjects;
					if (subjects != null && subjects.size() > 0) {
						Dimens.subjects = subjectTask.subjects;
						RequestCache.saveSubjects(this, subjectTask.data);
					}
				}
				break;

			case 521:
				if (commectTask == null) {
					return;
				}
				if (result == 0) {
					// The fetched rating state is stored on the user and saved, so later
					// checkScoreReward calls read it.
					User.me().hadCommectApp = commectTask.requestRaw();
					User.me().save(this);
				}
				break;
		}
	}

	@Override
	public void onUnReadMsg(String servicemsg, String receivedmsg, String msgid,
			final int count) {
		updateUnreadBadge(count);
	}

	@Override
	public void run() {
		// Reads a pushed notification left in a shared holder. Nothing happens if there is none.
		UMessage mMessage = HomeConfigHolder.getInstance().message;
		if (mMessage == null) {
			return;
		}
		Map<String, String> map = mMessage.extra;
		// An all-digit "t" value picks the action: 2 opens the "u" URL in a web view, and 13 opens
		// the live page for a numeric "liveId". Other values do nothing.
		if (map != null && map.containsKey("t")) {
			String target = map.get("t");
			if (AppUtils.isDigits(target)) {
				switch (Integer.parseInt(target)) {
					case 2:
						WebViewActivity.startWebView(map.get("u"),
								this);
						break;
					case 13:
						if (map.containsKey("liveId")
								&& AppUtils.isDigits(map.get("liveId"))) {
							Zhibo bo = new Zhibo();
							bo.id = Long.parseLong(map.get("liveId"));
							LiveState.getInstance().zhibo = bo;
							ZhiboActivity.start(this,
									(short) 3);
						}
						break;
					default:
						break;
				}

			}
		}
		// The message is cleared whatever happened above, so each stored message is acted on at
		// most once.
		HomeConfigHolder.getInstance().message = null;
	}

	@Override
	public void update(short type, Object... args) {
		switch (type) {
			// Type 4081 calls setTimestamp on slot 3 with false. All other types are ignored.
			case 4081:
				AppState.getInstance().setTimestamp(3, false);
				break;
			default:
				break;
		}
	}
}
