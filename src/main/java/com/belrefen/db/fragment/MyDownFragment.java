/*
 * Lists the current student's downloaded courses in two tabs, one for finished downloads and one
 * for unfinished ones, lets the user select and delete class hours, and starts playback of a local
 * video. onInit wires the views, picks the opening tab by scanning the download manager's entries,
 * and shows free storage. Each tab click sets the shared downloading flag and reruns updateData,
 * which joins user download rows, cached course or live JSON files and download-state rows into
 * MyCourse items for the list view. Selection lives in itemMap, keyed by file name and shared by
 * the choose-all, per-item and delete paths. Playback goes through playVideo, which may first run
 * an expiry-check request before play hands the item to the UI listener.
 */
package com.belrefen.db.fragment;

import android.content.res.Resources;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.ui.ActivityTransition;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.R;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.course.request.PastCourseRequest;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.db.view.DownLoadListView;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.FrequencyLimiter;
import com.belrefen.util.callback2.HttpClientUtil;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** @fuction 下载列表 */
public final class MyDownFragment extends BaseTitleFragment implements
		DownloadDelegate, TaskCallback, UpdateListener {

	/** 我的下载 */
	public static final String ALL = "all";

	/** 本讲下载 */
	public static final String MINE = "mine";

	/** 删除 */
	public static final short UI_DELETE = 0x12;

	/** 点击播放视频 */
	public static final short UI_PALY_VIDEO = 0x11;

	/** 空间不足以下载 */
	public static final short UI_SPACE_IS_NOT_ENOUGH = 0x13;

	/** 下载完成 */
	public static final short UI_DOWN_FINISH = 0x14;

	/** 点击播放视频 */
	public static final short UI_PLAY_VIDEO = 0x15;

	/** 来自于哪里的标记 */
	public static String from = ALL;

	/** 编辑状态 */
	private boolean isEdit;

	/** 删除的集合 */
	private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();

	/** 我的下载已完成 */
	private RadioButton downloadedRb;

	/** 我的下载下载中 */
	private RadioButton downloadingRb;

	/** 编辑 */
	private TextView editTv;

	/** 已下载和下载中标题 */
	private TextView tvLoaded, tvLoading;

	/** 删除布局 */
	private LinearLayout gpBottomDelete;

	/** 剩余空间布局 */
	private RelativeLayout gpBottomCapacity;

	/** 全选 */
	private Button btnChooseAll;

	/** 删除 */
	private Button btnCancelDownload;

	/** 本地课程列表 */
	private DownLoadListView listView;

	/** 下载控制器 */
	private DownloadManager downloadManager;

	/** 是否正在下载 */
	private boolean downloading = false;

	/** 课程控制器 */
	private CourseDownloadCtrl courseCtrl;

	/** 标记sd卡路径，如果只有一个就不管 */
	private String sdCardUrl = null, phoneUrl = null;

	/** 进度 */
	private TextView totalCapacityTv;
	/** 进度视图 **/
	private View view1, view2;

	/** 当前正在使用的adapter */
	private MyDownAdapter mDloadingAdapter, mDoneAdapter;

	/** 请求检测课时过期 */
	private PastCourseRequest checkReq;
	/** 是否过期 */
	private boolean isPast = false;

	/** 空布局 */
	private LinearLayout ll_empty;

	/**
	 * Time of the last list refresh triggered by a finished download; update() uses it to allow at
	 * most one such refresh every 5 seconds.
	 */
	private long lasttime;

	@Override
	protected final int getBody() {
		return R.layout.ke_fm_my_down;
	}

	@Override
	public void onInit() {
		String str;
		// Uses the "my download" title unless from holds MINE and CourseManager has a course;
		// updateData applies the same test to choose which rows to load.
		if (MyDownFragment.from.equals(MyDownFragment.ALL)
				|| CourseManager.getInstance().getCourse() == null) {
			str = getResources().getString(R.string.my_download);
		} else {
			str = getResources().getString(R.string.ke_download_thislession);
		}

		addBackImage();
		setTitle(str);
		// The fragment is this view's click listener, and onClick also calls onClick(editTv)
		// itself to leave edit mode when the tab changes.
		editTv = (TextView) TitleBars.addRightText(getActivity(), titleBar,
				R.string.text_editing);
		editTv.setOnClickListener(this);

		downloadedRb = (RadioButton) root.findViewById(R.id.rb_downloaded);
		downloadedRb.setOnClickListener(this);
		downloadingRb = (RadioButton) root.findViewById(R.id.rb_downloading);
		downloadingRb.setOnClickListener(this);

		tvLoaded = (TextView) root.findViewById(R.id.tv_loaded);
		tvLoading = (TextView) root.findViewById(R.id.tv_loading);

		gpBottomDelete = (LinearLayout) root
				.findViewById(R.id.ll_bottom_delete);
		gpBottomCapacity = (RelativeLayout) root
				.findViewById(R.id.rl_bottom_capacity);

		btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
		btnChooseAll.setOnClickListener(this);
		btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
		btnCancelDownload.setOnClickListener(this);

		listView = (DownLoadListView) root.findViewById(R.id.listView);
		// Item events from the list arrive in update() because the fragment is passed in as its
		// UpdateListener.
		listView.setListener(this);

		downloadManager = DownloadManager.getInstance(getActivity());
		// Used later to fetch course or live files that are missing locally and to delete selected
		// class hours.
		courseCtrl = new CourseDownloadCtrl(getActivity(), null);

		totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);

		view1 = root.findViewById(R.id.view1);
		view2 = root.findViewById(R.id.view2);

		ll_empty = (LinearLayout) root.findViewById(R.id.ll_empty);

		// 获取存储设备
		List<StorageInfo> storage = SdCard.listAvaliableStorage(getActivity());
		// One storage entry is taken as the phone; with two, the first is the phone and the second
		// the SD card. Any other count leaves both null, so setTextViewValue skips its null url
		// and shows a residue of "0".
		if (storage.size() == 1) {
			phoneUrl = storage.get(0).path;
			sdCardUrl = null;
		} else if (storage.size() == 2) {
			phoneUrl = storage.get(0).path;
			sdCardUrl = storage.get(1).path;
		}

		// Stops at the first entry in WAITING, STARTED, LOADING, FAILURE or CANCELLED state. Any
		// such entry opens the downloading tab; if there is none, downloading keeps its initial
		// false and the finished tab opens.
		int size = downloadManager.getDownloadInfoListCount();
		for (int i = 0; i < size; i++) {
			HttpHandler.State state = downloadManager.getDownloadInfo(i).getState();
			if (state != null) {
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
				case FAILURE:
				case CANCELLED:
					downloading = true;
					break;
				default:
					break;
				}
			}
			if (downloading) {
				break;
			}
		}
		(downloading ? downloadingRb : downloadedRb).performClick();
		updateAvailableSize();
	}

	/**
	 * @fuction 可用空间
	 */
	private void setTextViewValue(String url, TextView tv, long capacity) {
		// Converts block counts to gigabytes with two decimals. For example, a block size of 4096
		// with 2,621,440 total and 1,310,720 available blocks gives "10.00" and "5.00", so both
		// bars get weight 5.00 and the text reads "10.00 G" followed by the residue string with
		// "5.00" and "G".
		try {
			if (url != null) {
				StatFs fs = new StatFs(url);
				if (fs != null) {
					long blockSize = fs.getBlockSize();
					long total = fs.getBlockCount();
					long available = fs.getAvailableBlocks();
					DecimalFormat format = new DecimalFormat("0.00");
					String cap = format.format(total * (float) blockSize / 1024f / 1024
							/ 1024);
					String sur = format.format(available * (float) blockSize / 1024f
							/ 1024 / 1024);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// view1's weight is the free size and view2's is the used size, so their
					// widths show the free-to-used ratio. Both weights are parsed back from the
					// rounded strings.
					params.weight = Float.parseFloat(sur);
					view1.setLayoutParams(params);
					LinearLayout.LayoutParams restParams = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					restParams.weight = Float.parseFloat(cap)
							- Float.parseFloat(sur);
					view2.setLayoutParams(restParams);
					tv.setText(cap + " G " + String.format(getString(R.string.residue), sur) + "G");
					tv.bringToFront();
					return;
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!isAdded())
				return;
		}
		tv.setText(String.format(getString(R.string.residue), "0"));
	}

	/**
	 * The third argument is true for the finished tab. Only the current tab's adapter field is
	 * reassigned; the other field keeps whatever it held from its last load.
	 */
	private void setDataList(boolean downloading, List<MyCourse> courselist) {
		listView.initData(courselist, courseCtrl, !downloading);
		if (!downloading) {
			mDoneAdapter = listView.getDownloadedAdapter();
		} else {
			mDloadingAdapter = listView.getDownloadingAdapter();
		}

		// The empty view is hidden only when there is data and some row with hierarchy below 2 has
		// children. Otherwise it is shown together with the title that matches the current tab.
		if (courselist.size() > 0) {// 如果有数据
			if (hasChild()) {
				ActivityTransition.fadeSlideOut(ll_empty);
			} else {
				ActivityTransition.fadeSlideIn(ll_empty);
				if (!downloading) {
					tvLoading.setVisibility(View.GONE);
					tvLoaded.setVisibility(View.VISIBLE);
				} else {
					tvLoading.setVisibility(View.VISIBLE);
					tvLoaded.setVisibility(View.GONE);
				}
			}
		} else {
			ActivityTransition.fadeSlideIn(ll_empty);
			if (!downloading) {
				tvLoading.setVisibility(View.GONE);
				tvLoaded.setVisibility(View.VISIBLE);
			} else {
				tvLoading.setVisibility(View.VISIBLE);
				tvLoaded.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 有子文件
	 */
	private boolean hasChild() {
		// Reads the adapter of the current tab, so it has to run after setDataList has assigned
		// that adapter.
		List<DownloadItem> delItemList = !downloading ? mDoneAdapter
				.getmListObject() : mDloadingAdapter.getmListObject();
		for (int i = 0; i < delItemList.size(); i++) {
			DownloadItem download = delItemList.get(i);
			if (delItemList.get(i).hierarchy < 2
					&& download.getChildCount() > 0) {
				return true;
			}
		}
		return false;
	}

	private void updateAvailableSize() {
		long freeSize = SdCard.getAvailableSize(phoneUrl);
		SdCard.getAvailableSize(sdCardUrl);

		// The list view is given the phone storage path, and the capacity bar always describes
		// phone storage.
		listView.setLocation(phoneUrl);
		// 可用
		setTextViewValue(phoneUrl, totalCapacityTv, freeSize);
	}

	private void updateData() {
		List<MyCourse> courseList = new ArrayList<MyCourse>();
		// If the activity is gone, the method returns before setDataList, so the list keeps its
		// previous contents.
		if (mActivity == null)
			return;
		String id = "" + User.me().getStudentId();
		List<UserDownload> userDownloads = null;
		// from is compared by reference; without a course the full list is loaded, as onInit titles it.
		if (from == ALL || CourseManager.getInstance().getCourse() == null) {
			userDownloads = GreenDaoUtils
					.getUserDownloadDao(getActivity())
					.queryBuilder()
					.where(UserDownloadDao.Properties.UserId
							.eq(id)).list();
		} else {
			// The MINE path needs CourseManager to hold a course, or this dereference fails.
			String courseid = String
					.valueOf(CourseManager.getInstance().getCourse().getId());
			userDownloads = GreenDaoUtils
					.getUserDownloadDao(getActivity())
					.queryBuilder()
					.where(UserDownloadDao.Properties.UserId
							.eq(id),
							UserDownloadDao.Properties.CourseId
									.eq(courseid))
					.list();
		}
		// The finished tab takes rows whose state equals SUCCESS; the downloading tab takes every
		// other state. The chosen rows are passed to CourseInfoRequest.parseResponse for type-0
		// courses.
		List<GDownloadInfo> downloadInfos = null;
		if (downloading) {// 未完成
			downloadInfos = GreenDaoUtils
					.getDownloadDao(getActivity())
					.queryBuilder()
					.where(GDownloadInfoDao.Properties.State
							.notEq(HttpHandler.State.SUCCESS
									.value())).list();
		} else {// 已完成
			downloadInfos = GreenDaoUtils
					.getDownloadDao(getActivity())
					.queryBuilder()
					.where(GDownloadInfoDao.Properties.State
							.eq(HttpHandler.State.SUCCESS
									.value())).list();
		}
		if (null == userDownloads) {
			userDownloads = new ArrayList<UserDownload>();
		}
		for (int i = 0; i < userDownloads.size(); i++) {
			UserDownload download = userDownloads.get(i);
			long courseId = download.getCourseId();
			// Type 0 is a course read from "<courseId>.ke" and type 2 is a live entry read from
			// "<courseId>.zb"; for courseId 42 these are "42.ke" and "42.zb". Any other type is
			// skipped.
			switch (download.getType()) {
			case 0:
				String fileName = String.valueOf(courseId) + ".ke";
				byte[] bytes = FileUtils.readInternalFile(getActivity(), fileName);
				if (bytes != null) {
					String json = new String(bytes);
					CourseInfoRequest req = new CourseInfoRequest(null,
							courseId, getActivity());
					req.parseResponse(json, downloadInfos);
					if (req.course != null) {
						courseList.add(req.course);
					}
				} else { // 更新
					// With no cached file, a request to fetch and save the course is started, and
					// the course is left out of this load.
					courseCtrl.startSaveCourseReq(courseId);
				}
				break;
			case 2:
				String zbFileName = String.valueOf(courseId) + ".zb";
				byte[] bs = FileUtils
						.readInternalFile(getActivity(),
								zbFileName);
				// Acts as a placeholder that has only the id set. It is used as the live item when
				// parsing yields none, and it is passed to startSaveZbReq when the file is
				// missing.
				Zhibo zhibo = new Zhibo();
				zhibo.id = courseId;
				if (bs != null) {
					String json = new String(bs);
					LiveInfoRequest request = new LiveInfoRequest(null,
							(short) 0, "" + zhibo.id);
					// A parse failure is printed and ignored, and whatever liveItems holds
					// afterwards is used.
					try {
						request.onStringResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyCourse course = MyCourse.cpoy(zhibo);
					List<Zhibo> zhiboList = request.liveItems;
					if (zhiboList.size() == 0) {
						zhiboList.add(zhibo);
					}
					course.zbList = new ArrayList<Zhibo>();
					for (int j = 0; j < zhiboList.size(); j++) {
						Zhibo item = zhiboList.get(j);
						// Each live item's download row is looked up by a key built from its
						// source id and vid, together with its seriesId.
						String key = PlayerKeys.makeAltKey(
								item.getSourceId(), item.vid);
						GDownloadInfo info = GreenDaoUtils
								.queryDownloadByVid(getActivity(),
										key, item.seriesId);
						// An item is kept only if it has a download row whose state fits the
						// current tab: SUCCESS for finished, anything else for downloading.
						if (!downloading) {
							if (info != null
									&& info.getState() == HttpHandler.State.SUCCESS.value()) {
								item.localUrl = info.getFileSavePath();
								item.state = info.getState();
								course.zbList.add(item);
							}
						} else {
							if (info != null
									&& info.getState() != HttpHandler.State.SUCCESS.value()) {
								item.localUrl = info.getFileSavePath();
								item.state = info.getState();
								course.zbList.add(item);
							}
						}
					}
					// A live course is listed only if at least one of its items matched the
					// current tab.
					if (course.zbList.size() > 0) {
						courseList.add(course);
					}
				} else { // 更新
					courseCtrl.startSaveZbReq(zhibo);
				}
				break;
			default:
				break;
			}
		}
		setDataList(downloading, courseList);
	}

	@Override
	public void onClose() {
		// Resets from to ALL so the next opening defaults to the full list, and stops any pending
		// expiry-check request.
		if (from.equals(MINE))
			from = ALL;
		AppUtils.stopTasksIn(checkReq);
	}

	@Override
	public void onClick(View v) {
		// The button text is read before any branch changes it; the edit, choose-all and delete
		// branches compare it with the cho_all string to know the toggle state.
		String chooseAll = btnChooseAll.getText() + "";
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.rb_downloaded) {
			// updateData reads downloading, so the flag is set first. Edit mode is then left, and
			// the selection and button texts are reset for the new tab.
			downloading = false;
			updateData();
			if (isEdit) {
				onClick(editTv);
			}
			itemMap.clear();
			setClassHourButtonCounts();
			setClassHourChoose(false);
			btnChooseAll.setText(R.string.cho_all);
		} else if (id == R.id.rb_downloading) {
			downloading = true;
			updateData();
			if (isEdit) {
				onClick(editTv);
			}
			itemMap.clear();
			setClassHourButtonCounts();
			setClassHourChoose(false);
			btnChooseAll.setText(R.string.cho_all);
		} else if (id == R.id.gen_btn_topright) { // 编辑
			// Leaving edit mode clears the selection and shows the capacity bar again; entering it
			// swaps in the delete bar.
			if (isEdit) {
				isEdit = false;
				itemMap.clear();
				setClassHourChoose(isEdit);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
			} else {
				isEdit = true;
				editTv.setText(R.string.cancel);
				gpBottomCapacity.setVisibility(View.GONE);
				gpBottomDelete.setVisibility(View.VISIBLE);
			}
			// If the choose-all button showed the invert text but nothing is selected, it is reset
			// to cho_all.
			if (!chooseAll.equals(getString(R.string.cho_all))) {
				if (itemMap.size() == 0) {
					btnChooseAll.setText(R.string.cho_all);
				}
			}
			setClassHourButtonCounts();
			if (!downloading) {
				mDoneAdapter.showCbox(isEdit);
				// 刷新已下载
				mDoneAdapter.notifyDataSetChanged();
			} else {
				// The downloading tab may not have built its adapter yet; in that case the method
				// returns without toggling checkboxes.
				if (mDloadingAdapter == null)
					return;
				mDloadingAdapter.showCbox(isEdit);
				// 刷新下载
				mDloadingAdapter.notifyDataSetChanged();
			}
		} else if (id == R.id.btn_choose_all) { // 全选按钮
			boolean isAll = false;
			// Toggles between selecting every selectable row, after which the button offers
			// invert, and clearing them all.
			if (chooseAll.equals(getString(R.string.cho_all))) {
				btnChooseAll.setText(R.string.invert_selection);
				isAll = true;
			} else {
				btnChooseAll.setText(R.string.cho_all);
			}
			setClassHourChoose(isAll);
			setClassHourButtonCounts();
		} else if (id == R.id.btn_deleted) { // 删除
			// Each selected entry is deleted by id and file name through courseCtrl, then the list
			// is reloaded, the selection cleared and edit mode left. If nothing is selected, only
			// a prompt is shown.
			if (itemMap.size() > 0) {
				FrequencyLimiter.getInstance().setTimestamp(0, false);
				for (Map.Entry<String, DownloadItem> e : itemMap.entrySet()) {
					DownloadItem d = e.getValue();
					courseCtrl.deleteClassHour(d.id, downloadManager,
							getActivity(), d.fileName);
				}
				updateData();
				itemMap.clear();
				setClassHourButtonCounts();
				if (!downloading) {
					mDoneAdapter.showCbox(false);
				} else {
					mDloadingAdapter.showCbox(false);
				}
				isEdit = false;
				setClassHourChoose(isEdit);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
				toast(R.string.delete_success);
			} else {
				toast(R.string.delete_class);
			}
		}
	}

	/**
	 * @fuction 选择按钮方法
	 */
	private void setBtn(int btnCount) {
		// With 3 items selected the button reads the delete string followed by "(3)"; with none it
		// shows the plain string.
		if (btnCount == 0) {
			btnCancelDownload.setText(R.string.delete);
		} else {
			String text = getString(R.string.delete) + "(" + btnCount + ")";
			btnCancelDownload.setText(text);
		}
	}

	/**
	 * @fuction 单项选择框改变时调用方法
	 */
	private void setClassHourButtonCounts() {
		setBtn(itemMap.size());
	}

	/**
	 * @fuction 改变全选按钮
	 */
	private void setClassHourChoAllBtn() {
		// The button switches to invert when the selection size equals the number of selectable
		// rows. For example, 4 rows of show type 3 and 4 map entries give invert.
		setChooseAllText(getDownListCount() == itemMap.size());
	}

	/**
	 * @fuction 获取当前列表选项
	 */
	private int getDownListCount() {
		List<DownloadItem> delItemList = null;
		List<DownloadItem> downList = new ArrayList<DownloadItem>();
		// Counts only rows whose show type is 3, the same rows that setClassHourChoose treats as
		// selectable. This count comes from getDataList, while setClassHourChoose walks
		// getRawDataList.
		delItemList = listView.getDataList();
		for (int i = 0; i < delItemList.size(); i++) {
			DownloadItem download = delItemList.get(i);
			if (download.getShowType() == 3)
				downList.add(download);
		}
		return downList.size();
	}

	/**
	 * @fuction 全选按钮
	 */
	private void setChooseAllText(boolean isAll) {
		if (isAll) {
			btnChooseAll.setText(R.string.invert_selection);
		} else {
			btnChooseAll.setText(R.string.cho_all);
		}
	}

	/**
	 * @fuction 控制课时列表全选
	 */
	private void setClassHourChoose(boolean isAll) {
		// Selection is keyed by fileName, so rows that share a file name take up one map entry.
		// Only the current tab's adapter is refreshed.
		List<DownloadItem> delItemList = listView.getRawDataList();
		if (delItemList != null && delItemList.size() > 0) {
			for (int i = 0; i < delItemList.size(); i++) {
				DownloadItem download = delItemList.get(i);
				if (download.getShowType() == 3) {
					if (isAll) {
						itemMap.put(download.fileName, download);
					} else {
						itemMap.remove(download.fileName);
					}
					download.isSelecte = isAll;
				}
			}

			if (!downloading) {
				mDoneAdapter.notifyDataSetChanged();
			} else {
				mDloadingAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @fuction 选择一个Item移除或者添加到列表
	 */
	private void addDelectedClass(DownloadItem download) {
		// Expects the list to have already toggled isSelecte; the map is brought in line with that
		// flag, and then the count and choose-all texts are refreshed.
		if (!download.isSelecte) {
			download.isSelecte = false;
			itemMap.remove(download.fileName);
		} else {
			download.isSelecte = true;
			itemMap.put(download.fileName, download);
		}
		setClassHourButtonCounts();
		setClassHourChoAllBtn();
	}

	/**
	 * 获取课时过期
	 */
	private void getOutdataTask() {
		// An 8-second fallback is posted before the request starts. If the request still exists
		// with state 0 when it fires, it is dropped and playback proceeds anyway.
		showProgressDialog();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (checkReq != null && checkReq.state == 0) {
					checkReq = null;
					play();
				}
			}
		}, 8 * 1000);
		checkReq = new PastCourseRequest(getActivity(), this);
		checkReq.execute();
	}

	@Override
	public final void onTaskBack(short status) {
		switch (status) {
		// Status 7 carries the check result. States 0 and 4 play; state 1 plays only if the course
		// is absent from the local past-course table. checkReq is then cleared, which keeps the
		// 8-second fallback from calling play a second time.
		case 7:
			hideProgressDialog();
			if (checkReq != null) {
				if (checkReq.state == 0
						|| checkReq.state == 4) {
					play();
				} else if (checkReq.state == 1) {
					if (isPast(listView.getItem().courseId)) {
						toast(R.string.ke_ask_serv);
						return;
					}
					play();
				}
			}
			checkReq = null;
			break;
		}
	}

	/** 再次验证课时是否过期 */
	private boolean isPast(long courseId) {
		// Loads every PastCourse row and compares each id with courseId, so the cost grows with
		// the size of the table.
		List<PastCourse> pastCourses = GreenDaoUtils.getPastCourseDao(
				getActivity()).loadAll();
		for (int i = 0; i < pastCourses.size(); i++) {
			if (pastCourses.get(i).getId() == courseId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 点击播放 播放本地视频
	 */
	private void play() {
		// Does nothing while the isPast flag is set. Otherwise the whole data list and the chosen
		// item go out to the UI listener under UI_PLAY_VIDEO (0x15), which differs from the
		// UI_PALY_VIDEO (0x11) code this fragment receives.
		if (isPast) {
			return;
		}
		DownloadItem download = listView.getItem();
		List<DownloadItem> delItemList = listView.getDataList();
		if (mUIListener != null) {
			mUIListener.update(UI_PLAY_VIDEO, delItemList, download);
		}
	}

	@Override
	public void update(short type, Object... arg) {
		// UI_PALY_VIDEO and UI_DELETE come from the list view for the item it currently holds;
		// UI_DELETE toggles that item's selection and refreshes free space.
		switch (type) {
		case UI_PALY_VIDEO:
			playVideo();
			break;
		case UI_DELETE:
			addDelectedClass(listView.getItem());
			updateAvailableSize();
			break;
		case UI_SPACE_IS_NOT_ENOUGH:
			updateAvailableSize();
			toast(R.string.space_isnot_enough);
			break;
		case UI_DOWN_FINISH:
			if (!downloading) {
				downloadedRb.performClick();
			} else {
				// Throttled to once per 5 seconds. If a finish arrives 2 seconds after a refresh
				// set lasttime, the adapter is not cleaned, and the posted reload also sees less
				// than 5 seconds and skips. The reload runs 50 ms later and updates lasttime only
				// when it fires.
				if (System.currentTimeMillis() - lasttime > 5000)
					mDloadingAdapter.clean();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						long time = System.currentTimeMillis();
						if (time - lasttime > 5000) {
							updateAvailableSize();
							downloadingRb.performClick();
							lasttime = time;
						}
					}
				}, 50);
			}
			break;
		}
	}

	/**
	 * Required by DownloadDelegate; it does nothing here.
	 */
	@Override
	public void download() {
	}

	/** 点击播放视频 */
	private final void playVideo() {
		// A course in the past-course table sets isPast and either rechecks online or shows a
		// toast when offline. Otherwise type-1 items play at once, and other items are checked
		// online first or played directly when there is no network.
		DownloadItem download = listView.getItem();
		if (isPast(download.courseId)) {
			isPast = true;
			if (HttpClientUtil.isNetworkConnected(getActivity())) {
				getOutdataTask();
			} else {
				toast(R.string.ke_ask_serv);
			}
		} else {
			isPast = false;
			if (download.type == 1) {
				play();
				return;
			}
			if (HttpClientUtil.isNetworkConnected(getActivity())) {
				getOutdataTask();
			} else {
				play();
			}
		}
	}
}
