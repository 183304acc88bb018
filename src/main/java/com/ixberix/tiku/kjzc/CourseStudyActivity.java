package com.ixberix.tiku.kjzc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.goods.adapter.GoodsUrls;
import com.belrefen.goods.fragment.CourseStudyFragment;
import com.belrefen.goods.fragment.CourseStudyTitleFragment;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.CourseStudyBean;
import com.belrefen.goods.model.ResourceBean;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.model.StageBean;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.ui.event.UpdateListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 录播课程
 */
@Route(path = "/study/course/detail/")
public class CourseStudyActivity extends SmallMediaPlayActivity implements UpdateListener {

	private CourseStudyFragment courseFragment;// 课程学习页面的容器

	private boolean pendingPlay;
	private String courseKey = "";
	private boolean syncEnabled = true;
	private boolean firstEnterApp = true;// 是否是首次进入app
	private boolean showPopup = true;

	/**
	 * 读取启动参数并恢复本地保存的学习记录
	 */
	private void toggleOrientation() {
		if(this.getIntent().getExtras() != null){
			Bundle bundle = this.getIntent().getExtras();
			// The "id" extra is the default key; when the url has at least three '&'-separated
			// parts, the value after '=' in the third part replaces it. A third part with no '='
			// is used whole, since indexOf returns -1 and substring starts at 0.
			courseKey = String.valueOf(bundle.getInt("id", 0));
			String url = bundle.getString("url", "");

			if (url.contains("&")) {
				String[] data = url.split("&");
				if(data.length > 2){
					courseKey = data[2].substring(data[2].indexOf("=") + 1);
				}
			}
			// Saved progress is stored in preferences under courseKey, so each course restores
			// only its own record; an empty string means nothing saved and the defaults stay.
			String courseStr = PreferenceUtil.getString(this, courseKey, "");
			if (!TextUtils.isEmpty(courseStr)) {
				CourseStudyBean bean = new Gson().fromJson(courseStr, CourseStudyBean.class);
				GoodsUrls.currentChapterId = bean.getItemId();
				GoodsUrls.currentCourseName = bean.getResourceId();
				GoodsUrls.currentChapterName = bean.getResourceName();
				GoodsUrls.currentSectionName = bean.getCourseCatalogId();
				GoodsUrls.currentStatus = bean.getTotalTime();
				GoodsUrls.currentCourseId = bean.getStagePosition();
				firstEnterApp = bean.isFirstEnterApp();
				showPopup = bean.isShowPopup();
			}
			// With no playback recorded yet, index -1 keeps any queue entry from being
			// preselected.
			if (firstEnterApp) {
				PlayQueue.getInstance().setSelectedIndex(-1);
			}
		}
	}

	@Override
	public void onPlayerReady() {
		if (!firstEnterApp) {
			setVideoId("继续学习\n上次学习到:[视频]"+GoodsUrls.currentChapterName);
		}
	}

	@Override
	public void onPlayStart() {
		// Marks that playback started, so a later section that isn't in the queue stops the
		// player.
		pendingPlay = true;
		GoodsUrls.currentStageId = getPosition();
		GoodsUrls.currentStatus = player.getDurationSeconds();
		if (syncEnabled) {
			courseFragment.catalogFragment.reloadUrl();
		}
	}

	@Override
	public void onUserPause() {
		courseFragment.getLectureFragment(courseKey).getController().onUserPause();
		if (showPopup) {
			courseFragment.getLectureFragment(courseKey).showPopup();
			showPopup = false;
		}
	}

	@Override
	public void onUserResume() {
		if (showPopup) {
			courseFragment.getLectureFragment(courseKey).showPopup();
			showPopup = false;
		}
	}

	@Override
	protected void onPause() {
		// State is written only while loggedIn is set; update actions 2 and 12 with sync off clear
		// it, which skips saving on this pause.
		super.onPause();
		if (GoodsUrls.loggedIn) {
			CourseStudyBean bean = new CourseStudyBean();
			bean.setItemId(GoodsUrls.currentChapterId);
			bean.setResourceId(GoodsUrls.currentCourseName);
			bean.setCourseCatalogId(GoodsUrls.currentSectionName);
			bean.setResourceName(GoodsUrls.currentChapterName);
			bean.setTotalTime(GoodsUrls.currentStatus);
			bean.setStagePosition(GoodsUrls.currentCourseId);
			bean.setFirstEnterApp(firstEnterApp);
			bean.setShowPopup(showPopup);
			String str = new Gson().toJson(bean);
			PreferenceUtil.putString(getApplicationContext(), courseKey, str);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming turns saving back on, undoing a clear from update action 2 or 12.
		GoodsUrls.loggedIn = true;
		if (AbsVideoPlayerCtrl.getPlaybackController().isKindKnown()) {
			if (player.surfaceView != null) {
				player.surfaceView.setVisibility(View.VISIBLE);
			}
			player.setControlsVisible2(false);
			player.resumeMedia();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These fields are static and outlive the activity, so they are reset here to keep the
		// next course from seeing this one's progress.
		GoodsUrls.currentCourseName = "";
		GoodsUrls.currentChapterId = 0;
		GoodsUrls.currentSectionName = "";
		GoodsUrls.currentStageId = 0;
		GoodsUrls.currentStatus = 0;
		GoodsUrls.currentCourseId = 0;
		GoodsUrls.currentChapterName = "";
	}

	@Override
	public Fragment createFragment() {
		// Must run before the fragments are built, because they are looked up by courseKey.
		toggleOrientation();
		courseFragment = new CourseStudyFragment();
		courseFragment.getLectureFragment(courseKey).setUIListener(this);
		courseFragment.getCatalogFragment(courseKey).setUIListener(this);
		courseFragment.getNotesFragment(courseKey).setUIListener(this);
		return courseFragment;
	}

	@Override
	public void addFragments() {
		titleLayout.setVisibility(View.VISIBLE);
		CourseStudyTitleFragment titlefm = new CourseStudyTitleFragment();
		titlefm.setUIListener(this);
		AppUtils.setFullScreenStatusBar(this);
		transaction.add(R.id.media_fm_title, titlefm);
	}

	@Override
	public void update(short act, Object... args) {
		switch (act) {
		case 240:  // 点击关闭按钮
			courseFragment.onClose();
			finish();
			break;
		case 12:	// 切换同步状态
			syncEnabled = (Boolean) args[0];
			if (syncEnabled) {
				courseFragment.notesFragment.reloadNotes();
				// Turning sync on breaks out here; turning it off records the position and falls
				// through to case 2, which also stops saving.
				break;
			} else {
				GoodsUrls.currentStageId = getPosition();
			}
			// 继续执行下一分支
		case 2:
			GoodsUrls.loggedIn = false;
			break;
		case 120:  // 播放选中的小节
			if (!(args[0] instanceof SectionBean)) {
				return;
			}
			GoodsUrls.currentStageId = 0;
			GoodsUrls.currentStatus = 0;
			SectionBean chabean = (SectionBean) args[0];
			boolean isExist = false;
			if (PlayQueue.getInstance().items != null && PlayQueue.getInstance().items.size() > 0) {
				// Setting i to m - 1 ends the loop after the first match, so the first queue entry
				// with this id is selected.
				for (int i = 0, m = PlayQueue.getInstance().items.size(); i < m; i++) {
					if (PlayQueue.getInstance().items.get(i).getPosition() == chabean.getId()) {
						PlayQueue.getInstance().setSelectedIndex(i);
						setVideoId(chabean.getName());
						firstEnterApp = false;
						i = m - 1;
						isExist = true;
					}
				}
				if (isExist) {
					player.togglePlay(null, true, chabean.getId());
					return;
				}
				// The section isn't in the queue: a hint is shown, and the player is stopped only
				// if playback had started.
				onExitRequested();
				if (pendingPlay) {
					player.setControlsVisible2(true);
					player.stopPlayback();
					pendingPlay = false;
				}
			}
			break;
		case 24:  // 课程信息等的展示
			if (PlayQueue.getInstance().items != null) {
				PlayQueue.getInstance().items.clear();
			}
			// Rebuilds the queue from stages, chapters and sections; sections with no resource or
			// no sewise data are skipped. Ids parsed with parseInt/parseLong throw
			// NumberFormatException if not numeric.
			List<StageBean> stageResult = (List<StageBean>) args[0];
			PlayQueue.getInstance().items = new ArrayList<VideoItem>();
			for (int i = 0; i < stageResult.size(); i++) {
				StageBean bean = stageResult.get(i);
				List<ChapterBean> courseBeans = bean.getSyllabus();
				for (int j = 0; j < courseBeans.size(); j++) {
					List<SectionBean> sectionbeans = courseBeans.get(j).getChildren();
					for (int s = 0; s < sectionbeans.size(); s++) {
						SectionBean beandata = sectionbeans.get(s);
						if (beandata.getResource() == null) {
							continue;
						}
						ResourceBean mediaResourceBeans = beandata.getResource();
						if (mediaResourceBeans.getSewise() == null) {
							continue;
						}
						ResourceBean.SewiseBean mediaSewiseBean = mediaResourceBeans.getSewise();
						VideoItem item = new VideoItem();
						item.setTitle(beandata.getName());
						item.setQuality(Integer.parseInt(bean.getCourse_id()));
						item.lastWatched = Long.parseLong(bean.getCourse_id());
						item.setTitle(mediaResourceBeans.getTitle());
						item.setSubtitle(mediaResourceBeans.getTitle());
						item.setPosition(beandata.getId());
						item.setPlainUrl(mediaResourceBeans.getVideo_id());
						item.setEncryptedUrl(mediaResourceBeans.getVideo_id());
						item.setProtection(mediaSewiseBean.getEncrypt_type());
						item.setEncrypted(true);
						item.setType(8);
						item.totalSeconds = Long.parseLong(bean.getId());
						item.bitrate = Long.parseLong(beandata.getCourse_syllabus_id());
						item.updateTime = Long.parseLong(beandata.getItem_id());
						item.expireTime = mediaResourceBeans.getId(); // ResourceBean 的ID
						item.category = mediaResourceBeans.getDiscriminator();
						item.remark = ApiPaths.getVideoCdnUrl(mediaResourceBeans.getVideo_id());
						item.name = beandata.getName();
						item.label = mediaResourceBeans.getTitle();
						PlayQueue.getInstance().items.add(item);
					}
				}
			}
			// Reselects the restored chapter; without a break the last matching entry wins.
			for (int i = 0, m = PlayQueue.getInstance().items.size(); i < m; i++) {
				int id = PlayQueue.getInstance().items.get(i).getPosition();
				if (GoodsUrls.currentChapterId == id) {
					PlayQueue.getInstance().setSelectedIndex(i);
				}
			}
			break;
		}
	}

	@Override
	public void onExitRequested() {
		new ToastUtil(this).showToast(R.string.media_hint_no_video);
	}

}
