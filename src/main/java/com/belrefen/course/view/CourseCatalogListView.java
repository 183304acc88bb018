/*
 * Shows a download list as a flat ListView built from a tree of DownloadItem rows; each row's
 * hierarchy gives its depth and showChild says whether its children are visible. flattenItems
 * walks rawDataList recursively, rebuilds dataList with group-end and last-item flags, and hands
 * the result to courseAdapter. A row click does one of three things: it expands or collapses a
 * parent and reflattens, it toggles selection in multi-select mode, or it passes the row's
 * DownloadInfo to the adapter through the download button's tag. Results go to an outer
 * UpdateListener as short event codes, and an incoming event 17 triggers a reflatten.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.course.R;
import com.belrefen.course.logic.CourseCatalogAdapter;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.util.List;

public class CourseCatalogListView extends ListView implements
		AdapterView.OnItemClickListener, UpdateListener {

	private UpdateListener listener;
	private List<DownloadItem> dataList;
	/**
	 * Full tree in depth-first order; dataList holds only the rows that are currently visible.
	 */
	private List<DownloadItem> rawDataList;
	private CourseCatalogAdapter courseAdapter;
	/**
	 * The row clicked most recently, returned by getItem.
	 */
	private DownloadItem item;
	private DownloadManager downloadManager;
	private boolean selectMode;

	/**
	 * Storage path whose free space is checked before a download starts.
	 */
	private String location;

	public CourseCatalogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemClickListener(this);
	}

	/**
	 * Flatten the data and add to the list
	 * // 扁平化数据
	 */
	private final int flattenItems(int hierarchy, int index) {
		// Clear the list
		// 清除数据
		if (hierarchy == 0) {
			dataList.clear();
		}

		// Adds the rows at this depth, starting at index, and recurses into a row's children when
		// showChild is set. Deeper rows reached directly belong to collapsed parents and are
		// skipped. A shallower row ends this level, and its index is returned so the caller
		// resumes there. Example with A(0, open), a1(1), a2(1), B(0): level 0 adds A; level 1 adds
		// a1 and a2, stops at B and returns 3; level 0 sets index to 2, steps to 3 and adds B.
		int k = -1, len = rawDataList.size();
		while (index < len) {
			DownloadItem item = rawDataList.get(index);
			// Flags are reset on every visited row so that values from an earlier flatten cannot
			// carry over.
			item.isGroupEnd = false;
			item.isLastItem = false;
			if (hierarchy == item.hierarchy) {
				dataList.add(item);
				if (hierarchy == 0 && dataList.size() > 1) {
					// When a new top-level row arrives, the row just before it in dataList, which
					// is the last visible row of the previous group, becomes the group end; in the
					// example above that is a2.
					dataList.get(dataList.size() - 2).isGroupEnd = true;
				}

				if (item.showChild) {
					k = flattenItems(hierarchy + 1, index + 1);
					if (k > index) {
						// Setting index to k - 1 lets the index++ below land on k, the first row
						// the recursion did not consume.
						index = k - 1;
					}
				}
			} else {
				if (hierarchy > item.hierarchy) {
					break;
				}
			}
			index++;
		}
		if (hierarchy == 0) {
			if (dataList.size() > 0) {
				// The flags are set before the "mine" filter below runs, so they refer to
				// positions in the unfiltered list.
				dataList.get(dataList.size() - 1).isLastItem = true;
			}

			if (selectMode) {
				/**
				 * 选择模式
				 */
				if (MyDownFragment.from.equals("mine")) {
					// After a removal the index steps back so the element that shifts into slot i
					// is checked too, and hierarchy-0 rows in a row are all removed.
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).hierarchy == 0) {
							dataList.remove(dataList.get(i));
							i--;
						}
					}
				}

			} else {
				/**
				 * 非选择模式
				 */
				if (MyDownFragment.from.equals("mine")) {
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).hierarchy == 0) {
							dataList.remove(dataList.get(i));
							i--;
						}
					}
				}
			}

			// Only the outermost call publishes the list; recursive calls just return their stop
			// index.
			courseAdapter.replaceAll(dataList);
		}

		return index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		item = (DownloadItem) parent.getAdapter().getItem(position);
		// Rows of type 1 never expand; rows of every other type go to the branch that can toggle
		// children.
		if (item.type == 1) {
			if (!selectMode) {
				/**
				 * 不是选择模式
				 */

				/**
				 * 展示类型为3时才处理
				 */
				if (item.getShowType() != 3) {
					return;
				}

				if (courseAdapter.isSelectMode()) {
					/**
					 * 多选模式
					 */
					item.changeSelect();

					if (listener != null)
						listener.update((short) 18);
				} else {
					/**
					 * 不是多选模式
					 */
					Button btn = (Button) view
							.findViewById(R.id.btn_download);

					// The download record is looked up by the row id first, and by file name only
					// if the id finds nothing.
					DownloadInfo dbInfo = (DownloadInfo) downloadManager.getDownloadInfoMap().get(
							String.valueOf(item.id));
					if (dbInfo == null) {
						dbInfo = (DownloadInfo) downloadManager.getDownloadInfoMap().get(
								String.valueOf(item.fileName));
					}

					/**
					 * 如果没有下载过dbInfo是null的
					 */
					btn.setTag(dbInfo);

					courseAdapter.onClick(btn);
				}
			} else {
				/**
				 * 选择模式
				 */
				if (item.getShowType() != 3) {
					return;
				}
				if (courseAdapter.isSelectMode()) {
					/**
					 * 正在多选是选择模式
					 */
					item.changeSelect();
					if (listener != null)
						listener.update((short) 18);
				} else {
					if (listener != null)
						listener.update((short) 17);
				}
			}
		} else {

			/**
			 * Toggle the children if there are any
			 * // 有子类时展开或收起
			 */
			if (item.hasChild) {
				item.turnOnOffChild();
				// Reflattening from the root makes the toggled children appear in dataList or drop
				// out of it.
				flattenItems(0, 0);
			}

			// An expanded row of show type 2 collapses; any other row, including a collapsed one
			// of type 2, is set to expanded.
			if (item.getShowType() == 2 && item.isExpand()) {
				item.setExpand(false);
			} else {
				item.setExpand(true);
			}

			/**
			 * 不是选择模式
			 */
			if (!selectMode) {
				/**
				 * 展示类型为3时才处理
				 */
				if (item.getShowType() != 3) {
					return;
				}
				if (courseAdapter.isSelectMode()) {
					/**
					 * 多选模式
					 */
					item.changeSelect();

					if (listener != null)
						listener.update((short) 18);
				} else {
					/**
					 * 不是多选模式
					 */
					/**
					 * 判断当前可用容量是否低于1000000字节
					 */
					long availableSize = getCurrentAvailableSize();
					// When free space is too low, event 19 is sent and the method returns before
					// the adapter is notified.
					if (availableSize < 1000000L) {
						listener.update((short) 19);
						return;
					}

					Button btn = (Button) view.findViewById(R.id.btn_download);
					// In this branch the lookup order is reversed: file name first, then the id as
					// text.
					DownloadInfo dbInfo = (DownloadInfo) downloadManager.getDownloadInfoMap().get(
							item.fileName);

					if (dbInfo == null) {
						dbInfo = (DownloadInfo) downloadManager.getDownloadInfoMap().get(
								String.valueOf(item.id));
					}
					/**
					 * 如果没有下载过dbInfo是null的
					 */
					btn.setTag(dbInfo);
					courseAdapter.onClick(btn);
					// Returning here skips the notifyDataSetChanged call at the end of the method.
					return;
				}
			} else {
				/**
				 * 选择模式
				 */
				if (item.getShowType() != 3) {
					return;
				}
				if (courseAdapter.isSelectMode()) {
					/**
					 * 正在多选是选择模式
					 */
					item.changeSelect();
					if (listener != null)
						listener.update((short) 18);
				} else {
					if (listener != null)
						listener.update((short) 17);
				}
			}
		}

		// Only the paths that did not return early reach this line, so a toggled selection or
		// expansion gets redrawn.
		courseAdapter.notifyDataSetChanged();
	}

	/**
	 * With isChoose true, every hierarchy-3 row in dataList is marked selected; with false no row
	 * changes and only the adapter is notified.
	 */
	public void setClassHourChoose(boolean isChoose) {
		for (int i = 0; i < dataList.size(); i++) {
			DownloadItem item = dataList.get(i);
			if (item.hierarchy == 3) {
				if (isChoose) {
					item.isSelecte = isChoose;
				}
			}
		}

		courseAdapter.notifyDataSetChanged();

	}

	@Override
	public void update(short evtType, Object... args) {
		switch (evtType) {
		case 17:
			// Event 17 rebuilds the visible list from the root.
			flattenItems(0, 0);
			break;

		case 20:
			// Event 20 is passed on unchanged to the outer listener.
			listener.update((short) 20);
			break;
		}

	}

	public DownloadItem getItem() {
		return item;
	}

	public List<DownloadItem> getRawDataList() {
		return rawDataList;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public List<DownloadItem> getDataList() {
		return dataList;
	}

	public CourseCatalogAdapter getCourseCatalogAdapter() {
		return courseAdapter;
	}

	private long getCurrentAvailableSize() {
		// Asks SdCard for the free space at location; onItemClick compares the result against a
		// byte count.
		return SdCard.getAvailableSize(location);
	}

}
