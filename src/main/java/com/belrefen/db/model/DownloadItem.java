/*
 * Holds one row of a hierarchical download list: a course, stage, series, section, class hour or
 * live item, marked by its depth in hierarchy and by its show type. The list view keeps rows in a
 * flat, depth-first list. It reads hierarchy, hasChild and showChild to decide which rows are
 * visible, and writes isGroupEnd and isLastItem on each rebuild. cpoy and copy fill a leaf's id,
 * title, local path and state from a class hour or a live entry, and return the same object.
 * setProjectSubjectId adds the course's project and subject.
 */
package com.belrefen.db.model;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.zhibo.model.Zhibo;

import java.util.List;

/**
 * download item
 */
public class DownloadItem {
	public static final int DOWNLOAD_ZHIBO = 1;
	public static final int DOWNLOAD_KE = 2;
	public static final int DOWNLOAD_SUBSCRIBE = 7;

	public static final int TYPE_KE = 0;
	public static final int TYPE_SERIES = 1;
	public static final int TYPE_SECTION = 2;
	public static final int TYPE_CLASSHOUR = 3;
	public static final int TYPE_SUBSCRIBE = 4;

	private int seriesIndex = 0;
	
	private boolean isExpand = true;
	private int childCount = 0;

	public int progress;
	
	public long id;
	
	public int state;
	// 所属课程ID
	public long courseId;
	public long seriesId;
	public long sectionId;
	public long recoderId;
	
	/** Cycles through four values; anything from 4 on starts again at 0. */
	public int getSeriesIndex() {
		if (seriesIndex >= 4) {
			seriesIndex = 0;
		}
		return seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	private String mTitle;
	/** 层级 ：0 课程；1 阶段  2 章节  3 课时 */
	public int hierarchy;
	public String parentTitle;

	/**
	 * Set to DOWNLOAD_KE by cpoy and to TYPE_SERIES by copy(Zhibo); rows filled by neither keep 0.
	 * The list view treats TYPE_SERIES as its live-row branch.
	 */
	public int type;

	public boolean isFinish;
	public String size;
	public String durl;
	public boolean isEp;
	public String fileName;
	public long epPartId;
	
	/**
	 * Starts true in the constructor, so every new row has its children shown until turnOnOffChild
	 * flips it; isExpand is tracked separately.
	 */
	public boolean showChild;
	public boolean hasChild;
	public boolean isSelecte;
	public boolean isLastItem;
	
	public boolean isGroupEnd;
	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}

	private int showType = 0;

	public List<DownloadItem> getDownloadItemList() {
		return downloadItemList;
	}

	public void setDownloadItemList(List<DownloadItem> downloadItemList) {
		this.downloadItemList = downloadItemList;
	}

	private List<DownloadItem> downloadItemList;

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/** ke type */
	private int keType;
	private long projectId;
	private long subjectId;

	private String imgUrl = "";

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getKeType() {
		return keType;
	}

	public long getProjectId() {
		return projectId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public boolean showfaq;

	public List<Section> downloadSections;
	
	/**
	 * The second argument becomes this row's own depth. hasChild starts false and is set by
	 * whatever code adds children after it.
	 */
	public DownloadItem(String title, int parentHierarchy, int showType) {
		this.showType = showType;
		hierarchy = parentHierarchy;
		showChild = true;
		hasChild = false;
		mTitle = title;
	}


	public final void turnOnOffChild() {
		showChild = !showChild;
	}
	
	public final DownloadItem cpoy(ClassHour classHour) {
		id = classHour.getId();
		mTitle = classHour.getName();
		state = classHour.getDState();
		type = DOWNLOAD_KE;
		durl = classHour.getLocalUrl();
		showfaq = classHour.showFaq;
		isSelecte = false;
		return this;
	}

	/**
	 * If project is null or not a whole number, parsing throws and projectId keeps its prior value
	 * (0 on a new row); keType and subjectId are set either way.
	 */
	public final void setProjectSubjectId(String project, long subject, int _type) {
		try {
			projectId = Long.parseLong(project);
		} catch (NumberFormatException ex) {
		}
		keType = _type;
		subjectId = subject;
	}

	/**
	 * The live entry's seriesId becomes this row's id, size is fixed at "0", and selection is
	 * cleared as in cpoy.
	 */
	public final DownloadItem copy(Zhibo zhibo) {
		id = zhibo.seriesId;
		size = "0";
		type = TYPE_SERIES;
		durl = zhibo.localUrl;
		state = zhibo.state;
		mTitle = zhibo.seriesName;
		isSelecte = false;
		return this;
	}

	public void changeSelect() {
		isSelecte = !isSelecte;
	}
}
