/*
 * Shows one downloadable leaf entry: its title, download state icon and text, a progress bar with
 * an MB size label, and a selection checkbox in edit mode. onSetData finds the item's DownloadInfo
 * in the shared DownloadManager map by fileName and starts initDownStatus, which reposts itself
 * through run() on ivStatus every 100 ms until the state is SUCCESS or no record exists. Tapping
 * the status icon pauses or resumes that download. Tapping the row or the checkbox updates the
 * item's selection and reports it to mUIEventListener. The static MyDownFragmentNew.isEdit decides
 * which of these controls are shown.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.course.R;
import com.belrefen.db.adapter.DownloadRequestCallBack;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 最后显示的view
 * 
 */
public class KeLoadingItemLastChildView extends AbsLinearLayout implements OnClickListener, Runnable {
	/**
	 * Besides showing the state, ivStatus is the view the refresh Runnable is posted to and
	 * removed from, so polling is tied to this view's handler.
	 */
	private ImageView ivStatus;
	private TextView tvTitle, tvStatus;
	private TextView tvSize;
	// 进度条
	private ProgressBar pBar;
	private CheckBox cb;
	private DownloadManager downloadManager;
	private DownloadItem curItem;
	/**
	 * Download record matched to curItem. When it is null, polling stops and taps on the status
	 * icon do nothing.
	 */
	private DownloadInfo curDownInfo;
	private DownloadRequestCallBack dBack;
	/**
	 * Two fixed decimals for the MB size label.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Exactly one of statusGroup (with the progress bar) and vwCircle is visible, depending on
	 * curItem.isFinish.
	 */
	private View statusGroup, vwCircle;

	public KeLoadingItemLastChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvTitle = (TextView) findViewById(R.id.ke_tv_title);
		cb = (CheckBox) findViewById(R.id.ke_cb_check);
		cb.setOnClickListener(this);
		findViewById(R.id.ke_ll_child_choose).setOnClickListener(this);
		pBar = (ProgressBar) findViewById(R.id.ke_progress_down);
		tvSize = (TextView) findViewById(R.id.ke_tv_downsize);
		tvStatus = (TextView) findViewById(R.id.ke_tv_download_status);
		ivStatus = (ImageView) findViewById(R.id.ke_iv_status);
		ivStatus.setOnClickListener(this);
		statusGroup = findViewById(R.id.ke_state_gp);
		vwCircle = findViewById(R.id.ke_circle);
		// The oval filled with the app main color is the marker shown in place of the progress
		// display for finished items.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.OVAL);
		gradientDrawable.setColor(getResources().getColor(R.color.app_main_color));
		vwCircle.setBackgroundDrawable(gradientDrawable);

		downloadManager = DownloadManager.getInstance(mContext);
		decimalFormat = new DecimalFormat("0.00");

	}

	@Override
	protected void onSetData(Object data) {
		if (data == null || !(data instanceof DownloadItem)) {
			return;
		}
		curItem = (DownloadItem) data;
		tvTitle.setText(curItem.getmTitle());

		// The map is keyed by the item's fileName as a String. If the map is null, the status is
		// not refreshed and polling is not started by this bind.
		Map<String, DownloadInfo> downInfoMap = downloadManager.getDownloadInfoMap();
		if (downInfoMap != null) {
			curDownInfo = downInfoMap.get(String.valueOf(curItem.fileName));
			initDownStatus();
		}
		// The static edit flag swaps the checkbox and the status icon. INVISIBLE keeps the icon's
		// space so the row layout does not shift.
		if (MyDownFragmentNew.isEdit) {
			cb.setVisibility(View.VISIBLE);
			ivStatus.setVisibility(View.INVISIBLE);
		} else {
			cb.setVisibility(View.GONE);
			ivStatus.setVisibility(View.VISIBLE);
		}
		if (curItem.isFinish) {			
			statusGroup.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			vwCircle.setVisibility(View.VISIBLE);
		} else {
			statusGroup.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.VISIBLE);
			vwCircle.setVisibility(View.GONE);
		}
		cb.setChecked(curItem.isSelecte);
	}

	/**
	 * 刷新下载状态、进度和已下载大小，未完成时100ms后再次刷新
	 */
	private void initDownStatus() {
		// A missing record cancels any pending refresh left from an earlier post.
		if (curDownInfo == null) {
			ivStatus.removeCallbacks(this);
			return;
		}
		// Cleared only on SUCCESS, which ends the 100 ms polling loop.
		boolean isContinue = true;
		switch (curDownInfo.getState()) {
		case WAITING:
		case STARTED:
			ivStatus.setImageResource(R.drawable.ke_ic_download_pause);
			tvStatus.setText(R.string.video_download_waiting);
			break;
		case LOADING:
			ivStatus.setImageResource(R.drawable.ke_ic_download_pause);
			tvStatus.setText(R.string.video_download_doing);
			break;
		case CANCELLED:
			ivStatus.setImageResource(R.drawable.ke_start_downloa);
			tvStatus.setText(R.string.video_download_stop);
			break;
		case FAILURE:
			ivStatus.setImageResource(R.drawable.ke_start_downloa);
			tvStatus.setText(R.string.video_download_fail);
			break;
		case SUCCESS:
			ivStatus.setImageResource(R.drawable.ke_download_finish);
			tvStatus.setText(R.string.video_download_success);
			isContinue = false;
			ivStatus.removeCallbacks(this);
			// Event 4082 is sent only while the item is not yet marked finished.
			if (!curItem.isFinish && mUIEventListener != null) {
				mUIEventListener.update((short) 4082);
			}
			break;
		default:
			break;
		}

		long all = curDownInfo.getFileLength();
		long downSize = curDownInfo.getProgress();
		// The all > 0 guard avoids division by zero while the length is unknown. Example: 5242880
		// of 20971520 bytes gives 5242880*100/20971520 = 25. The multiplication is done in long
		// before the cast.
		if (all > 0) {
			int progress = (int) (downSize * 100 / all);
			pBar.setProgress(progress);
		} else {
			pBar.setProgress(0);
		}
		// Example: 1572864 bytes is 1572864/1024/1024 = 1.5, formatted as "1.50", so the label
		// reads like "1.50M/20.00M".
		String cuuByte = decimalFormat.format(downSize / 1024f / 1024f);
		String allByte = decimalFormat.format(all / 1024f / 1024f);
		tvSize.setText(cuuByte + "M/" + allByte + "M");
		if (isContinue) {
			// run() calls initDownStatus again, which forms the refresh loop.
			ivStatus.postDelayed(this, 100);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ke_iv_status:
			if (curDownInfo == null) {
				return;
			}
			HttpHandler.State state = curDownInfo.getState();
			// Stopped or failed downloads resume through the static courseCtrl; the resume is
			// skipped when courseCtrl is null. Active downloads are stopped. Either way the
			// display refreshes at once instead of waiting for the next poll.
			switch (state) {
			case CANCELLED:
			case FAILURE:
				if (MyDownFragmentNew.courseCtrl != null) {
					MyDownFragmentNew.courseCtrl.resume(dBack, downloadManager, curDownInfo);
					initDownStatus();
				}
				break;
			case LOADING:
			case STARTED:
			case WAITING:
				try {
					downloadManager.stopDownload(curDownInfo);
					initDownStatus();
				} catch (DbException e) {
					// 停止失败时不刷新状态
				}
				break;
			}
			break;
		case R.id.ke_ll_child_choose:
			// In edit mode, a row tap toggles the checkbox and mirrors it into the item, then
			// sends event 255. Outside edit mode, only a finished item sends event 252 with its
			// child list and the item.
			if (MyDownFragmentNew.isEdit) {
				if (curItem == null) {
					return;
				}
				cb.setChecked(!cb.isChecked());
				curItem.isSelecte = cb.isChecked();
				if (mUIEventListener == null) {
					return;
				}
				mUIEventListener.update((short) 255, curItem);
			} else {
				if (curItem != null && curItem.isFinish) {
					mUIEventListener.update((short) 252, curItem.getDownloadItemList(), curItem);
				}
			}
			break;
		case R.id.ke_cb_check:
			// A CheckBox has already toggled itself when its click listener runs, so this reads
			// the new state.
			boolean isSelect = cb.isChecked();
			if (curItem == null) {
				return;
			}
			curItem.isSelecte = isSelect;
			if (mUIEventListener == null) {
				return;
			}
			mUIEventListener.update((short) 255, curItem);
			break;
		}

	}

	@Override
	protected void onClose() {

	}

	@Override
	public void run() {
		initDownStatus();
	}
}
