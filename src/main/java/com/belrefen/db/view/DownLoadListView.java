/*
 * Turns a list of courses into a flat, depth-first list of DownloadItem rows and shows the
 * expanded subset in a ListView backed by one of two adapters. initData has to run first: it
 * creates both lists and the active adapter, fills rawData through parseCourseList and initSeries,
 * then builds showData with updateExpandList. The rebuild walks rawData by depth, skips rows under
 * collapsed parents and hands the result to the adapter. A click collapses or expands a row and
 * rebuilds, toggles a row's selection, or passes the row's download info to the adapter's button
 * handler. Results go to an outer UpdateListener as short codes.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义下载列表
 */
public class DownLoadListView extends ListView implements AdapterView.OnItemClickListener,
		UpdateListener {

	/**
	 * Equal to 17. update rebuilds the list on it, and onItemClick sends the same code to the
	 * outer listener.
	 */
	public static final short UI_EXPAND = 0x11;

	/**
	 * 2 for the downloaded list and 1 for the one in progress; set in initData. update's parameter
	 * of the same name hides this field.
	 */
	public int dtype;
	private DownloadManager downloadManager;

	/** 正在缓存 显示数据*/
	private MyDownAdapter downloadingAdapter;
	/** 已下载数据 显示数据*/
	private MyDownAdapter downloadedAdapter;
	
	
	/** 全部数据*/
	private List<DownloadItem> rawData;
	/**
	 * The visible rows in display order, rebuilt from rawData; the active adapter receives this
	 * list.
	 */
	private List<DownloadItem> showData;
	/**
	 * 是否已下载真 ：已下载 假：正在下载
	 */
	private boolean downloading;
	private DownloadItem currentItem;
	private UpdateListener listener;
	/**
	 * Registers itself for clicks; the lists and adapters stay null until initData runs.
	 */
	public DownLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	

	
	public List<DownloadItem> getRawDataList() {
		return rawData;
	}



	public MyDownAdapter getDownloadingAdapter() {
		return downloadingAdapter;
	}



	public MyDownAdapter getDownloadedAdapter() {
		return downloadedAdapter;
	}



	/**
	 * 初始化界面
	 * 
	 * @param data
	 * @param downloadCtrl
	 * @param downloaded
	 */
	public void initData(List<MyCourse> data, CourseDownloadCtrl downloadCtrl,
			boolean downloaded) {
		downloadManager = DownloadManager.getInstance(getContext());
		rawData = new ArrayList<DownloadItem>();
		showData = new ArrayList<DownloadItem>();
		// Only the adapter matching this flag is created and the other stays null; later code
		// picks an adapter by this flag too.
		downloading = downloaded;
		if (downloading) {
			dtype = 2;
			downloadedAdapter = new MyDownAdapter(getContext(), downloadCtrl, this);
			downloadedAdapter.addAllItem(showData);
			setAdapter(downloadedAdapter);
		} else {
			dtype = 1;
			downloadingAdapter = new MyDownAdapter(getContext(), downloadCtrl, this);
			downloadingAdapter.addAllItem(showData);
			setAdapter(downloadingAdapter);
		}
		// Parsing must come before the rebuild, which reads rawData from index 0 at depth 0.
		parseCourseList(data);
		updateExpandList(0, 0);
	}

	/**
	 * 解析课程列表
	 */
	private void parseCourseList(List<MyCourse> data) {
		// Each course becomes a depth-0 row. Live courses get one depth-1 row per Zhibo with the
		// class hour show type. Courses with stages get depth-1 stage rows, then series at 2,
		// sections at 3 and class hours at 4. Other courses get series at 1, sections at 2 and
		// class hours at 3.
		DownloadItem courseItem;
		DownloadItem seriesItem;
		List<Series> series;
		for (int i = 0; i < data.size(); i++) {
			MyCourse course = data.get(i);
			courseItem = new DownloadItem(course.getName(), 0, 0);
			courseItem.setImgUrl(course.getPicUrl());
			courseItem.isFinish = downloading;
			courseItem.hasChild = true;
			rawData.add(courseItem);
			int childCount = 0;
			if (course.isZhibo()) {
				List<Zhibo> arr = course.zbList;
				// For live courses the child count is the number of live entries.
				childCount = arr.size();
				for (int j = 0; j < arr.size(); j++) {
					Zhibo zhibo = arr.get(j);
					seriesItem = new DownloadItem(zhibo.title, 1,
							DownloadItem.TYPE_CLASSHOUR);
					seriesItem.courseId = zhibo.id;
					seriesItem.isFinish = downloading;
					seriesItem.recoderId = zhibo.recoderId;
					seriesItem.parentTitle = course.getName();
					seriesItem.setProjectSubjectId(course.getProjectId(),
							course.getSubjectId(), course.isTask() ? 1 : 0);
					// copy runs after the fields above and sets type to TYPE_SERIES, which
					// onItemClick uses to tell live rows apart.
					seriesItem.copy(zhibo);
					seriesItem.fileName = PlayerKeys.makeAltKey(zhibo.getSourceId(), zhibo.vid);
					rawData.add(seriesItem);
				}
			} else {
				if (course.getGradationList()!=null && course.getGradationList().size()>0) {
					List<Gradation> gradation = course.getGradationList();
					for (int j = 0; j < gradation.size(); j++) {
						Gradation gra = gradation.get(j);
						// Added before initSeries appends its children, which keeps the
						// depth-first order the rebuild relies on.
						seriesItem = new DownloadItem(gra.getTitle(),1,1);
						rawData.add(seriesItem);
						seriesItem.hasChild = true;
						seriesItem.isFinish = downloading;
						childCount = initSeries(seriesItem, gra.getDownloadSeries(),course,2,2,2);
					}
				}else{
					series = course.getSeriesList();
					childCount = initSeries(courseItem, series,course,1,2,1);
				}
			}
			courseItem.setChildCount(childCount);
		}
	}
	
	
	/**
	 * Appends series, section and class hour rows after whatever rawData last received, at depths
	 * pushion, pushion + 1 and pushion + 2. Returns the number of class hours across all series.
	 * Each series row's child count is its own class hours, e.g. sections with 3 and 4 hours give
	 * 7. The parent is marked as having children only when series is non-empty.
	 */
	private int initSeries(DownloadItem parent,List<Series> series,MyCourse course,int showType,int showType2,int pushion){
		int childCount = 0;
		DownloadItem seriesItem;
		DownloadItem sectionItem;
		List<ClassHour> sessionList;
		boolean isEp = course.isDownloadEpKe();
		if (series.size() != 0) {
			parent.hasChild = true;
			for (int j = 0; j < series.size(); j++) {
				Series se = series.get(j);
				seriesItem = new DownloadItem(se.getName(), pushion,
						showType);
				rawData.add(seriesItem);
				seriesItem.isFinish = downloading;
				seriesItem.setSeriesIndex(j);
				List<Section> arr = se.downloadSections;
				int ccont = 0;
				if (arr != null && arr.size() != 0) {
					seriesItem.hasChild = true;
					ccont = 0;
					for (int k = 0; k < arr.size(); k++) {
						Section page = arr.get(k);
						sectionItem = new DownloadItem(page.getName(),
								pushion + 1, showType2);
						rawData.add(sectionItem);
						sectionItem.isFinish = downloading;
						sessionList = page.downloadChList;
						if (sessionList != null && sessionList.size() != 0) {
							childCount += sessionList.size();
							ccont+=sessionList.size();
							sectionItem.hasChild = true;
							for (int l = 0; l < sessionList.size(); l++) {
								ClassHour session = sessionList.get(l);
								DownloadItem video = new DownloadItem(session.getName(), pushion + 2,
										DownloadItem.TYPE_CLASSHOUR);
								// For these courses the FAQ flag is set on the class hour before
								// cpoy below copies it into the row.
								if (isEp) {
									session.showFaq = true;
									video.epPartId = session.getEpPartid();
								}
								video.cpoy(session);
								video.isEp = isEp;
								video.courseId = course.getId();
								video.seriesId = se.getId();
								// onItemClick uses the same key to find the row's download info.
								video.fileName = PlayerKeys.makeAltKey(session.getSourceId(), session.getVid());
								video.parentTitle = course.getName();
								video.isFinish = downloading;
								video.sectionId = page.getId();
								video.setProjectSubjectId(course.getProjectId(), course.getSubjectId(),
										course.isTask() ? 1 : 0);
								rawData.add(video);

							}
						}
					}
				}
				seriesItem.setChildCount(ccont);
			}
		}
		return childCount;
	}

	/**
	 * 更新列表显示数据
	 * 
	 * @param depth
	 * @param index
	 * @return the index of the first raw item not handled at this depth
	 */
	private final int updateExpandList(int depth, int index) {
		// Adds rows at exactly this depth to showData. For each row whose children are shown, it
		// recurses one level deeper from the next index and resumes at the index that returns.
		// Deeper rows are skipped, which hides collapsed children, and a shallower row ends the
		// level. Example: rows C(0) S(1) H(2) H(2) C(0), all shown: depth 2 adds indexes 2 and 3
		// and stops at 4, depth 1 also returns 4, and depth 0 then adds the second course.
		if (depth == 0) {
			showData.clear();
		}
		while (index < rawData.size()) {
			DownloadItem item = rawData.get(index);
			// Cleared on every row passed, so marks from the last rebuild do not stay.
			item.isGroupEnd = false;
			item.isLastItem = false;
			if (depth == item.hierarchy) {
				showData.add(item);
				// When a later course row is added, the row just before it, the last visible row
				// of the previous course, is marked as the end of its group.
				if((depth ==0) && showData.size()>1){
					DownloadItem chonJij = showData.get(showData.size()-2);
					chonJij.isGroupEnd = true;
				}
				if (item.showChild) {
					int ret = updateExpandList(depth + 1, index + 1);
					if (ret > index) {
						// ret - 1 because the index++ below moves onto the returned row.
						index = ret - 1;
					}
				}
			} else if (depth > item.hierarchy) {
				break;
			}
			index++;
		}
		// The end flags are set before any course rows are removed below.
		if (depth == 0) {
			if (showData.size() > 0) {
				DownloadItem chonJi = showData.get(showData.size() - 1);
				chonJi.isLastItem = true;
			}
			MyDownAdapter adapter;
			if (downloading) {
				// When MyDownFragment.from is "mine", all depth-0 course rows are dropped; i--
				// revisits the slot the next row shifts into.
				if (MyDownFragment.from.equals("mine")) {
					for (int i = 0; i < showData.size(); i++) {
						if (showData.get(i).hierarchy == 0) {
							showData.remove(showData.get(i));
							i--;
						}
					}
				}
				adapter = downloadedAdapter;
			} else {
				if (MyDownFragment.from.equals("mine")) {
					for (int i = 0; i < showData.size(); i++) {
						if (showData.get(i).hierarchy == 0) {
							showData.remove(showData.get(i));
							i--;
						}
					}
				}
				adapter = downloadingAdapter;
			}
			// Passes the finished list to whichever adapter was created.
			adapter.replaceAll(showData);
		}
		return index;
	}

	public DownloadItem getItem() {
		return currentItem;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		MyDownAdapter adapter;
		DownloadInfo info;
		Button btn;
		// Rows of type TYPE_SERIES come from copy(Zhibo); all other rows take the second branch.
		currentItem = (DownloadItem) arg0.getAdapter().getItem(position);
		if ( currentItem.type == DownloadItem.TYPE_SERIES) {
			if (downloading) {
				// Only rows with the class hour show type react; any other row does nothing here.
				if (currentItem.getShowType() != DownloadItem.TYPE_CLASSHOUR) {
					return;
				}
				// Without checkboxes the click is reported as 17; with them it toggles the row's
				// selection and reports 18.
				if (!downloadedAdapter.isShowCbox()) {
					if (listener != null) {
						listener.update((short) 17);
					}
				} else {
					currentItem.changeSelect();
					if(listener != null){
						listener.update((short) 18);
					}
				}
				adapter = downloadedAdapter;
			} else {
				if (currentItem.getShowType() != DownloadItem.TYPE_CLASSHOUR) {
					return;
				}
				if (!downloadingAdapter.isShowCbox()) {
					btn = (Button) v.findViewById(R.id.btn_download);
					// Live rows look up their download info by id first and fileName second. They
					// then go through the adapter's download button handler, with the info as the
					// button's tag.
					info = (DownloadInfo) downloadManager.getDownloadInfoMap().get(String.valueOf(currentItem.id));
					info = (DownloadInfo) (info == null ? downloadManager.getDownloadInfoMap().get(
							String.valueOf(currentItem.fileName)) : info);
					btn.setTag(info);
					downloadingAdapter.onClick(btn);
				} else {
					currentItem.changeSelect();
					if(listener != null){
						listener.update((short) 18);
					}
				}
				adapter =  downloadingAdapter;
			}
		} else{
			// Rows with children collapse or expand, and the visible list is rebuilt at once.
			if (currentItem.hasChild) {
				currentItem.turnOnOffChild();
				updateExpandList(0, 0);
			}
			// isExpand toggles only for section rows; any other row is forced back to true.
			if (currentItem.getShowType() ==DownloadItem.TYPE_SECTION ) {
				if (currentItem.isExpand()) {
					currentItem.setExpand(false);
				} else {
					currentItem.setExpand(true);
				}
			} else {
				currentItem.setExpand(true);
			}
			if (downloading) {
				if (currentItem.getShowType() != DownloadItem.TYPE_CLASSHOUR) {
					return;
				}
				if (!downloadedAdapter.isShowCbox()) {
					if (listener != null) {
						listener.update((short) 17);
					}
				} else {
					currentItem.changeSelect();
					if(listener != null){
						listener.update((short) 18);
					}
				}
				adapter = downloadedAdapter;
			} else {
				if (currentItem.getShowType() != DownloadItem.TYPE_CLASSHOUR) {
					return;
				}
				if (!downloadingAdapter.isShowCbox()) {
					// require about 1 MB of free space before starting a download
					if (getCurrentAvailableSize() < 1000000L) {
						listener.update((short) 19);
						return;
					}
					btn = (Button) v.findViewById(R.id.btn_download);
					// Class hours look up fileName first and id second, the reverse of live rows.
					info = (DownloadInfo) downloadManager.getDownloadInfoMap().get(currentItem.fileName);
					info = (DownloadInfo) (info == null ? downloadManager.getDownloadInfoMap().get(
							String.valueOf(currentItem.id)) : info);
					btn.setTag(info);
					downloadingAdapter.onClick(btn);
					// Returns before the notify below; the adapter's handler deals with the
					// button.
					return;
				} else {
					currentItem.changeSelect();
					if(listener != null){
						listener.update((short) 18);
					}
				}
				adapter = downloadingAdapter;
			}
		}
		// Redraws the active adapter on every path that did not return early, including selection
		// toggles.
		adapter.notifyDataSetChanged();
	}



	@Override
	public void update(short dtype, Object... params) {
		// Rebuilds on UI_EXPAND and forwards 20 to the outer listener; other codes are ignored.
		switch (dtype) {
		case UI_EXPAND:
			updateExpandList(0, 0);
			break;
		case 20:
			listener.update((short) 20);
			break;

		default:
			break;
		}
	}

	/**
	 * Free bytes at locationUrl. Before setLocation is called it is null and gives 0, so class
	 * hour clicks in the in-progress list without checkboxes report 19.
	 */
	private long getCurrentAvailableSize() {
		return SdCard.getAvailableSize(locationUrl);
	}

	/**
	 * 存储位置
	 */
	private String locationUrl;

	public final void setLocation(String url) {
		locationUrl = url;
	}
	
	public void setClassHourChoose(boolean select){
		DownloadItem item;
		for (int i = 0; i < showData.size(); i++) {
			item = showData.get(i);
			// Rows are matched by their class hour show type, at any depth. Only selecting
			// is applied; passing false leaves selections as they are.
			if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
				if (select) {
					item.isSelecte = select;
				}
			}
		}
		// Only the adapter for the current mode is notified.
		if (downloading) {
			downloadedAdapter.notifyDataSetChanged();
		}else{
			downloadingAdapter.notifyDataSetChanged();
		}
	}

	public void setListener(UpdateListener listener){
		this.listener=listener;	
	}



	/**
	 * Returns the same list object that each rebuild clears and refills.
	 */
	public List<DownloadItem> getDataList() {
		return showData;
	}
}
