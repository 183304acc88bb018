/*
 * Lists the sections of the current course's first series in an expandable list and handles taps
 * to play or download a class hour. onInit reads the course from CourseManager, builds the views
 * and loads a CourseInfoRequest if the network is up; pull-to-refresh repeats that load.
 * onTaskBack with task 23 builds a SectionAdapter from the first series and registers this
 * fragment as its listener, so taps come back through update. update code 250 refreshes rows, 252
 * opens a class hour with ClassHourNavigator, and 251 stops, resumes or starts a download through
 * DownloadManager and CourseDownloadCtrl. DownloadCallback refreshes the rows when a download
 * succeeds.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.widget.ExpandableListView;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.course.R;
import com.belrefen.course.core.ClassHourNavigator;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.core.SectionAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.util.List;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class CourseListFragment extends BaseTitleFragment implements
		ConfirmDialogFragment.ConfirmListener, SwipeRefreshLayout.OnRefreshListener, DownloadDelegate, TaskCallback, UpdateListener {

	protected ExpandableListView expandList;
	private EmptyViewHolder listHelper;
	protected SwipeRefreshLayout refreshLayout;

	protected SectionAdapter sectionAdapter;

	private CourseInfoRequest courseTask;
	private CourseInfo course;
	private CourseDownloadCtrl downloadCtrl;
	private DownloadCallback downloadCallback;
	private DownloadManager downloadManager;
	private List<Series> series;

	@Override
	public void onConfirm(long id, Object... args) {
		// Confirm on the locked-lesson dialog opened in update case 251 sends UI event 254.
		this.sendUIEvent((short) 254);

	}

	@Override
	public void onCancel() {

	}

	/**
	 * Needs refreshLayout and course, so it runs only after initViews in onInit or from a refresh.
	 */
	private void loadCourseList() {
		if (null != this.courseTask) {
			// Detaching the previous request keeps two results from racing into onTaskBack.
			this.courseTask.detach();
		}
		this.refreshLayout.startRefresh(this.mActivity);
		this.courseTask = new CourseInfoRequest(this, this.course.getId(),
				this.course.getIsSaas(), this.mActivity);
		this.courseTask.setProjectSubject(User.me().getProjectId(), this.course.getSubjectId());
		this.courseTask.execute();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout v, int type) {
		this.loadCourseList();
	}

	/**
	 * Called from onInit after setTitle, so the title set here replaces the subject name.
	 */
	protected void initViews() {
		this.addBackImage();
		this.setTitle("课程");
		this.listHelper = new EmptyViewHolder();
		this.listHelper.bindExpandableListView(this.root);
		this.expandList = this.listHelper.getExpandableListView();
		this.expandList.setDividerHeight(0);
		this.refreshLayout = this.listHelper.getRefreshLayout();
		this.refreshLayout.setDirection(1);
		this.refreshLayout.setOnRefreshListener(this);
		// The download controller and callback are built once here and reused for every download
		// started or resumed from update.
		this.downloadCtrl = new CourseDownloadCtrl(this.getActivity(), this);
		this.downloadManager = DownloadManager.getInstance(this.mActivity);
		this.downloadCallback = new DownloadCallback();

	}

	@Override
	public boolean canBack() {
		// Clears the shared course so the next screen must set its own before opening.
		CourseManager.getInstance().setCourse(null);
		if (null != this.courseTask) {
			this.courseTask.detach();
			this.courseTask = null;
		}

		return true;
	}

	@Override
	public void download() {

	}

	@Override
	protected int getBody() {

		return R.layout.gen_empty_expand_listview;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.gen_btn_topleft) {
			// Back goes through canBack so the pending request is detached before finishing.
			if (this.canBack()) {
				this.finish();
			}
		}

	}

	@Override
	public void onInit() {
		super.onInit();

		this.course = CourseManager.getInstance().getCourse();
		// A missing course or an id below 1 closes the fragment before any view is built.
		if (null == this.course || this.course.getId() < 1) {
			this.finish();
			return;
		}
		this.setTitle(User.me().getSubjectName());
		this.initViews();
		// Without a network the list is never loaded; only a toast is shown, and a pull to refresh
		// can load it later.
		if (!AppUtils.isNetworkConnected(this.mActivity)) {
			new ToastUtil(this.mActivity)
					.showToast(R.string.gen_network_error);
		} else {
			this.loadCourseList();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Refreshes rows so download progress that changed while paused is shown.
		if (null != this.sectionAdapter) {
			this.sectionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskBack(short taskId) {

		switch (taskId) {
		case 23:
			// Stops the refresh spinner before the null check so it never stays on.
			this.refreshLayout.setRefreshing(false);
			if (null == this.courseTask) {
				return;
			}
			MyCourse courseInfo = this.courseTask.course;

			this.series = this.courseTask.getSeriesList();

			// Only the first series is shown; a null or empty series list keeps whatever adapter
			// was set before.
			if (null != this.series && this.series.size() > 0) {
				this.sectionAdapter = new SectionAdapter(this.mActivity,
						this.series.get(0).getSectionList());
				this.sectionAdapter.setUpdateListener(this);
				this.expandList.setAdapter(this.sectionAdapter);
			}
			break;
		}

	}

	@Override
	public void update(short id, Object... args) {
		switch (id) {
		case 250:
			if (null == this.sectionAdapter) {
				return;
			}
			this.sectionAdapter.notifyDataSetChanged();
			break;
		case 252: {
			// Playing and downloading both need a login; otherwise UI event 253 is sent instead.
			if (!User.me().isLogin()) {
				this.sendUIEvent((short) 253);
				return;
			}
			if (null == args[0] || !(args[0] instanceof ClassHour)) {
				return;
			}

			// Blocks playback until onTaskBack has loaded a non-empty series list, which the
			// navigator needs.
			if (null == series || series.size() < 1) {
				return;
			}
			ClassHour ch = (ClassHour) args[0];
			if (ch.locked) {
                CustDialogActivity.showAlert(this.getActivity(), "此课程已被锁住， 请到首页挑选其他课程");


				return;
			}
			// The navigator gets the whole series list along with the tapped class hour.
			ClassHourNavigator.navigate(series, ch, this.getActivity());
			break;
		}
		case 251: {
			if (!User.me().isLogin()) {
				this.sendUIEvent((short) 253);
				return;
			}
			if (null == args[0] || !(args[0] instanceof ClassHour)) {
				return;
			}

			GDownloadInfo downloadInfo = null;
			// A known download toggles: running states stop, cancelled or failed ones resume, and
			// a finished one only toasts; each of these returns without starting a new download.
			if (null != args[1] && args[1] instanceof GDownloadInfo) {
				downloadInfo = (GDownloadInfo) args[1];

				// get returns null for a vid the manager does not hold; the tap then starts a new
				// download below.
				DownloadInfo dof = this.downloadManager.getDownloadInfoMap().get(downloadInfo.getVid());
				if (null != dof) {
					switch (dof.getState()) {
					case WAITING:
					case STARTED:
					case LOADING:
						try {
							this.downloadManager.stopDownload(dof);
							if (null != this.sectionAdapter) {
								this.sectionAdapter.notifyDataSetChanged();
							}
						} catch (DbException e) {
							// a failed stop leaves the download as it is
						}
						break;
					case CANCELLED:
					case FAILURE:
						this.downloadCtrl.resume(this.downloadCallback,
								this.downloadManager, dof);
						if (null != this.sectionAdapter) {
							this.sectionAdapter.notifyDataSetChanged();
						}
						break;
					case SUCCESS:
						this.toast(R.string.ke_download_finish);
						return;
					}
					return;
				}
			}
			// Reached when args[1] is not a GDownloadInfo or its vid is not held by the manager.
			ClassHour ch = (ClassHour) args[0];
			// Locked class hours show a confirm dialog instead of downloading; its confirm goes to
			// onConfirm.
			if (ch.locked) {
				ConfirmDialogFragment dialog = new ConfirmDialogFragment(
						this.getString(R.string.ke_hint_not_use),
						R.layout.fm_confirm_dialog_call);
				dialog.setConfirmText(this.getString(R.string.ke_join_activity));
				dialog.setListener(this).showDialog(
						this.getChildFragmentManager());

				return;
			}

			UserDownloadDao downloadUserDao = GreenDaoUtils
					.getUserDownloadDao(this.mActivity);
			GDownloadInfoDao downloadDao = GreenDaoUtils
					.getDownloadDao(this.mActivity);

			// Starts a new video download with offset 0 and downloadCallback so the rows refresh
			// on success.
			this.downloadCtrl.downloadVideo(this.downloadManager,
					downloadUserDao, downloadDao, null, ch, 0,
					this.downloadCallback);
			// 请求后台存储课程相关信息
			this.downloadCtrl.startSaveCourseReq(ch.getCourseId(),this.course.getIsSaas());

			if (null != this.sectionAdapter) {
				this.sectionAdapter.notifyDataSetChanged();
			}
			break;
		}

		}
	}

	/**
	 * Inner class so it can reach the fragment's sectionAdapter; a failure does nothing and a
	 * success redraws the rows.
	 */
	public class DownloadCallback extends RequestCallBack<File> {

		@Override
		public void onFailure(HttpException error, String message) {

		}

		@Override
		public void onSuccess(ResponseInfo<File> response) {
			if (null != CourseListFragment.this.sectionAdapter) {
				CourseListFragment.this.sectionAdapter.notifyDataSetChanged();
			}

		}

	}
}
