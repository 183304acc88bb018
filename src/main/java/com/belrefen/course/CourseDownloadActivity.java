/*
 * Hosts the download-list fragments and turns a chosen downloaded video into a play queue for the
 * full-screen player. Choosing the full-list fragment finishes any earlier instance held in the
 * static field and records this one. openPlayer is reached through update. It finds the chosen
 * item's download record and fills in a missing protection type. It then builds VideoItems for the
 * items that share the chosen item's parent title, stores them and the selected position in the
 * shared PlayQueue, and launches the player.
 */
package com.belrefen.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.fragment.MyDownYetDetailsFragment;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadActivity extends AbsFragmentActivity implements UpdateListener {
	

	/**
	 * Holds the activity that shows the full download list, so that a newer one can finish it;
	 * initFragment clears it.
	 */
	public static  Activity instance;
	
	
	public static final void start(Activity act,short id){
		Intent intent=new Intent();
		intent.putExtra("KEY", id);
		intent.setClass(act, CourseDownloadActivity.class);
		act.startActivity(intent);
	}
	
	public static final void initFragment(){
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}
	

	@Override
	protected Fragment loadFragment(short id) {	
		switch(id){
		case 8:  //全部缓存
			initFragment();
			instance = this;
			return new MyDownFragmentNew();
		case 9: // 已缓存
			return new MyDownYetDetailsFragment();
		}
		// Any id other than 8 or 9 yields no fragment.
		return null;
	}
	

	public void openPlayer(List<DownloadItem> itemList, DownloadItem curItem) {
		
		// Looks the record up by a vid equal to the file name. If that misses and the item id is
		// nonzero, it retries by id, and it returns quietly when both lookups miss.
		GDownloadInfo dInfo = GreenDaoUtils.getDownloadDao(this).queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(curItem.fileName)).unique();
		
		if(dInfo == null && curItem.id != 0){
			dInfo = GreenDaoUtils.getDownloadDao(this).queryBuilder().where(GDownloadInfoDao.Properties.Id.eq(curItem.id)).unique();
		}
		
		if (dInfo == null) {
		    return;
		}
		
		// A stored type of 0 is recomputed. Source id and key both present gives 1, and source id
		// without key gives 0. With no source id and no save path, it shows a toast and stops.
		// With no source id but a save path, the type is left at -1.
		if(dInfo.getEnType() == 0){
			int enType = -1;
			if(!AppUtils.isBlankOrNull(dInfo.getSourceId()) && !AppUtils.isBlankOrNull(dInfo.getKey())){
				enType = 1;
			}else if(!AppUtils.isBlankOrNull(dInfo.getSourceId()) && AppUtils.isBlankOrNull(dInfo.getKey())){
				enType = 0;
			}else if(AppUtils.isBlankOrNull(dInfo.getFileSavePath())){
				new ToastUtil(this).showToastText(getString(R.string.video_play_fail));
				return;
			}
			dInfo.setEnType(enType);
		}

		List<VideoItem> videoList = new ArrayList<VideoItem>();
		int position = 0;
		VideoItem videoItem;
		DownloadItem downloadItem;
		for (int i = 0; i < itemList.size(); i++) {
			
			downloadItem = itemList.get(i);
			String key = downloadItem.parentTitle;
			
			// Only items with the chosen item's parent title and a show type of 3 or 4 are
			// considered.
			if(curItem.parentTitle.equals(key) && (downloadItem.getShowType() == 3 || downloadItem.getShowType() == 4))
			{
				videoItem=new VideoItem();
			   
				if (downloadItem.fileName.equals(curItem.fileName)) {
					videoItem.selected = true;
					// The list size before adding is the index this item takes when it is added
					// below.
					position = videoList.size();
				}
				
				videoItem.setPosition((int)downloadItem.id);
				videoItem.label = getString(R.string.video_ready_done)+downloadItem.getmTitle();
				videoItem.name = downloadItem.parentTitle;
				if(videoList.size() > 0){
					VideoItem preItem = videoList.get(videoList.size()-1);
					// The title shows only when the name differs from the previous queued item's
					// name, so names A, A, B show a title on the first and third.
					videoItem.titleVisible = videoItem.name.equals(preItem.name)? false:true;
				}else{
					videoItem.titleVisible = true;
				}
				
				// Items with no download record are skipped and are not queued.
				GDownloadInfo itemInfo = GreenDaoUtils.queryDownloadByVid(CourseDownloadActivity.this, downloadItem.fileName,downloadItem.id);
				if(itemInfo==null){
					continue;
				}
				
				videoItem.setEncrypted(false);
				videoItem.setProtection(itemInfo.getEnType());
				videoItem.setType(downloadItem.type);
				videoItem.coverUrl = itemInfo.getKey();
				videoItem.setEncryptedUrl(itemInfo.getSourceId());
				// These long fields are narrowed with int casts, so values outside int range wrap.
				videoItem.endTime = (int)downloadItem.recoderId;
				videoItem.timestamp = (int)downloadItem.getProjectId();
				videoItem.quality = (int)downloadItem.courseId;
				videoItem.downloadState = (int)downloadItem.seriesId;
				videoItem.fileHash = itemInfo.getVid();
				videoItem.fileName = downloadItem.fileName;
				videoItem.sectionId = (int) downloadItem.sectionId;
				videoItem.remark = itemInfo.getFileSavePath();
				videoItem.chapterId = (int)downloadItem.getSubjectId();
				videoItem.rank = downloadItem.getKeType();
				
				videoList.add(videoItem);
			}
		}
		PlayQueue.getInstance().items = videoList;
		PlayQueue.getInstance().setSelectedIndex(position);
		KeFullScreenMediaActivity.start((short) 0, this);
	}
	
	
	@Override
	public void update(short key, Object... args) {
		// Keys 21 and 252 both carry an item list and a chosen item, and open the player only when
		// both are non-null; other keys are ignored.
		switch(key){
			case 21:
			{
				if(args[0] != null && args[1] != null){
					openPlayer((List<DownloadItem>)args[0], (DownloadItem)args[1]);
				}
			}
			break;
			case 252:
			{
				if(args[0] != null && args[1] != null){
					openPlayer((List<DownloadItem>)args[0], (DownloadItem)args[1]);
				}
			}
			break;

		}
		
	}
}
