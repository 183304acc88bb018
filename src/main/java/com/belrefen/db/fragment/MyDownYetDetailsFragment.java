/*
 * Shows the lessons of one downloaded course and lets the user select and delete them. onInit
 * takes the course from CourseManager's shared list, whose first entry is the course node, and
 * binds that entry's child list to a KeLoadingAdapter. Selection changes come back through update
 * with command 255. The edit, choose-all and delete handlers keep itemMap, each lesson's isSelecte
 * flag and the static MyDownFragmentNew.isEdit flag in step. Deleting removes each lesson through
 * the course controller and prunes it from the shared tree, and the page closes once the course
 * has no lessons left; a bottom bar shows total and free space of the first listed storage volume.
 */
package com.belrefen.db.fragment;

import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.course.R;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.util.FrequencyLimiter;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.xutils.DownloadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的下载二级页
 */
public class MyDownYetDetailsFragment extends BaseTitleFragment implements UpdateListener {

    private Button btnChooseAll;
    private Button btnCancelDownload;  //删除
    private KeLoadingAdapter adapter;
    private RelativeLayout gpBottomCapacity;
    private LinearLayout gpBottomDelete;
    private TextView totalCapacityTv;   //手机总容量,
    private View view1;             //剩余空间
    private View view2;             //已用空间
    private String sdCardUrl = null;
    /**
     * Path of the first listed storage volume; it stays null unless exactly one or two volumes are
     * listed, and then the capacity text reports zero remaining.
     */
    private String phoneUrl = null;
    /**
     * Selected lessons keyed by fileName, so selecting the same lesson twice keeps a single entry;
     * its size drives the delete button's count.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();
    private TextView editTv;
    /**
     * The same list object held by CourseManager, not a copy, so updateData's in-place removals
     * are seen through CourseManager as well.
     */
    private List<DownloadItem> downloadItemList;


    @Override
    protected int getBody() {
        return R.layout.ke_fm_yet_down_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topright:    //右上编辑按钮
                // Leaving edit mode drops every selection, in the map and on the items, before the
                // capacity bar comes back.
                if (MyDownFragmentNew.isEdit) {
                    MyDownFragmentNew.isEdit = false;
                    itemMap.clear();
                    setClassHourChoose(false);
                    editTv.setText(R.string.text_editing);
                    gpBottomCapacity.setVisibility(View.VISIBLE);
                    gpBottomDelete.setVisibility(View.GONE);
                } else {
                    MyDownFragmentNew.isEdit = true;
                    editTv.setText(R.string.cancel);
                    gpBottomCapacity.setVisibility(View.GONE);
                    gpBottomDelete.setVisibility(View.VISIBLE);
                }
                // With nothing selected, the choose-all label is reset so it no longer reads as
                // invert selection.
                if (!(btnChooseAll.getText() + "").equals(getString(R.string.cho_all))) {
                    if (itemMap.size() == 0) {
                        btnChooseAll.setText(R.string.cho_all);
                    }
                }
                setClassHourButtonCounts();

                // The adapter is only created in onInit's non-empty branch, so it can still be
                // null here.
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_choose_all:   //全选
                boolean boo = true;
                // The button's label holds the toggle state: reading choose all means select every
                // lesson and switch the label, otherwise clear every selection.
                if ((btnChooseAll.getText() + "").equals(getString(R.string.cho_all))) {
                    btnChooseAll.setText(R.string.invert_selection);
                } else {
                    btnChooseAll.setText(R.string.cho_all);
                    boo = false;
                }
                setClassHourChoose(boo);
                setClassHourButtonCounts();
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_deleted:  //删除课时
                // Each selected lesson is deleted from storage and pruned from the shared tree;
                // itemMap is only cleared after the loop, not while it is being iterated.
                if (itemMap.size() > 0) {
                    for (Map.Entry<String, DownloadItem> entry : itemMap.entrySet()) {
                        DownloadItem value = entry.getValue();
                        MyDownFragmentNew.courseCtrl.deleteClassHour(value.id, DownloadManager.getInstance(getActivity()), getActivity(), value.fileName);
                        updateData(null, downloadItemList, value);
                    }
                    itemMap.clear();
                    setClassHourButtonCounts();
                    MyDownFragmentNew.isEdit = false;
                    setClassHourChoose(false);
                    editTv.setText(R.string.text_editing);
                    gpBottomCapacity.setVisibility(View.VISIBLE);
                    gpBottomDelete.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    toast(R.string.delete_success);
                    // updateData never removes root entries, so index 0 still holds the course
                    // node, and its child list tells whether any lessons remain.
                    DownloadItem item = downloadItemList.get(0);
                    if (item == null) {
                        return;
                    }
                    List<DownloadItem> downloadItemList2 = item.getDownloadItemList();
                    if (downloadItemList2 == null || downloadItemList2.size() < 1) {  //该目录下课时已全部删除时关闭当前页
                        FrequencyLimiter.getInstance().setTimestamp(1, false);
                        finish();   //销毁当前fragment
                    }
                } else {
                    toast(R.string.delete_class);
                }
                break;
            case R.id.gen_btn_topleft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // MyDownYetFragment sets this to a one-element list holding the tapped course before it
        // raises event 4081.
        downloadItemList = CourseManager.getInstance().downloadItemList;
        // With nothing to show, the page closes before any view, listener or adapter is set up.
        if (downloadItemList == null || downloadItemList.size() < 1) {
            FrequencyLimiter.getInstance().setTimestamp(1, false);
            finish();   //销毁当前fragment
        } else {
            addBackImage();
            editTv = (TextView) addRightText(R.string.text_editing);
            editTv.setOnClickListener(this);
            totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);
            view1 = root.findViewById(R.id.view1);
            view2 = root.findViewById(R.id.view2);
            gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
            gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
            btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
            btnChooseAll.setOnClickListener(this);
            btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
            btnCancelDownload.setOnClickListener(this);
            final DownloadItem item = downloadItemList.get(0);
            setTitle(item.getmTitle());
            //课时列表
            RecyclerView listView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(mLayoutManager);
            // The static edit flag is reset so each newly opened page starts in view mode.
            MyDownFragmentNew.isEdit = false;
            adapter = new KeLoadingAdapter(item.getDownloadItemList());
            adapter.setUIListener(this);
            listView.setAdapter(adapter);
            List<StorageInfo> listAvaliableStorage = SdCard.listAvaliableStorage(getActivity());
            // With one or two volumes the first is taken as phone storage; any other count leaves
            // phoneUrl null.
            if (listAvaliableStorage.size() == 1 || listAvaliableStorage.size() == 2) {
                phoneUrl = listAvaliableStorage.get(0).path;
            }
            updateAvailableSize();
        }

    }

    @Override
    public void update(short cmd, Object... msgs) {
        switch (cmd) {
            case 252:
                // Command 252 needs two values, which are passed on unchanged to this fragment's
                // own UI listener; shorter payloads are dropped.
                if (msgs != null && msgs.length > 1) {
                    mUIListener.update((short) 252, msgs[0], msgs[1]);
                }
                break;
            case 255:
                // Command 255 carries a lesson whose isSelecte flag is already set; it is mirrored
                // into itemMap.
                if (msgs == null || msgs.length <= 0) {
                    return;
                }
                addDelectedClass((DownloadItem) msgs[0]);
                break;
            default:
                break;
        }
    }

    /**
     * 设置并获取需要删除的课时数量
     */
    private void addDelectedClass(DownloadItem item) {
        // The item's current flag decides the outcome: false removes its fileName key, true adds
        // it; the assignments leave the flag as it was.
        if (!item.isSelecte) {
            item.isSelecte = false;
            itemMap.remove(item.fileName);
        } else {
            item.isSelecte = true;
            itemMap.put(item.fileName, item);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();
    }

    /**
     * 设置课时删除按钮数量
     */
    private void setBtn(int size) {
        // Zero selected shows the bare label; three selected, for example, shows the label
        // followed by (3).
        if (size == 0) {
            btnCancelDownload.setText(R.string.delete);
        } else {
            String string = getString(R.string.delete) + "(" + size + ")";
            btnCancelDownload.setText(string);
        }
    }

    /**
     * 设置删除按钮的数量
     */
    private void setClassHourButtonCounts() {
        setBtn(itemMap.size());
    }

    /**
     * 根据是否全部选中设置全选按钮文本
     */
    private void setClassHourChoAllBtn() {
        int listCount = getDownListCount();
        // The label reads invert selection only when the counted lessons match the number of
        // selected entries exactly.
        boolean choose_all = listCount == itemMap.size();
        setChooseAllText(choose_all);
    }

    /**
     * 设置全选文本
     */
    private void setChooseAllText(boolean choose_all) {
        btnChooseAll.setText(choose_all ? R.string.invert_selection : R.string.cho_all);
    }

    /**
     * 获取下载列表课时的总数
     */
    private int getDownListCount() {
        if (downloadItemList == null)
            return 0;
        // Only direct entries of downloadItemList with show type 3 are counted, without descending
        // into child lists; the temporary list serves only for its size.
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        for (int i = 0; i < downloadItemList.size(); i++) {
            DownloadItem item = downloadItemList.get(i);
            if (item.getShowType() == 3) {
                list.add(item);
            }
        }
        return list.size();
    }

    /**
     * 设置选中
     */
    private void setClassHourChoose(boolean isChecked) {
        recursiveDownloadList(downloadItemList, isChecked);
    }

    /**
     * 递归设置课时选中状态
     */
    private void recursiveDownloadList(List<DownloadItem> list, boolean isChecked) {
        if (list == null)
            return;
        for (DownloadItem item : list) {
            if (item != null) {
                // Show type 3 marks a lesson, whose flag and map entry are set together; any other
                // type is a container whose children are visited to any depth.
                if (item.getShowType() == 3) {
                    if (isChecked) {
                        itemMap.put(item.fileName, item);
                    } else {
                        itemMap.remove(item.fileName);
                    }
                    item.isSelecte = isChecked;
                } else {
                    recursiveDownloadList(item.getDownloadItemList(), isChecked);
                }
            }
        }
    }


    /**
     * 更新可用空间显示
     */
    private void updateAvailableSize() {
        long availableSize = 0;
        availableSize = SdCard.getAvailableSize(phoneUrl);
        setTextViewValue(phoneUrl, totalCapacityTv, availableSize);
    }


    /**
     * @param filepath     路径
     * @param textView     赋值的textview
     * @param availableNum 可用空间大小（当前未使用）
     */
    private void setTextViewValue(String filepath, TextView textView, long availableNum) {
        if (filepath != null) {
            try {
                StatFs fsh = new StatFs(filepath);
                if (fsh != null) {
                    long blockSize = fsh.getBlockSize();                   //每一簇Block的字节数
                    long blockCount = fsh.getBlockCount();                 //总block数，即总容量=blockCount*blockSize;
                    long availableBlock = fsh.getAvailableBlocks();          //剩余可用block数
                    DecimalFormat df = new DecimalFormat("0.00");            //容量格式化
                    // Sizes are in GiB. For example, 4096-byte blocks with 2,621,440 in total and
                    // 786,432 free give 10.00 total and 3.00 free.
                    float fTotal = blockCount * (float) blockSize / 1024f / 1024f / 1024f;
                    float fAvailable = availableBlock * (float) blockSize / 1024f / 1024f / 1024f;

                    //剩余空间比
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);  //Android:layout_width属性
                    // Weights are rounded through the same two-decimal format as the text. In the
                    // example, view1 gets 3.00 (free) and view2 gets 7.00 (used), so free space
                    // takes 30% of the bar.
                    layoutParams1.weight = Float.parseFloat(df.format(fAvailable));
                    view1.setLayoutParams(layoutParams1);
                    //已用空间比
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);  //Android:layout_width属性
                    layoutParams2.weight = Float.parseFloat(df.format(fTotal)) - Float.parseFloat(df.format(fAvailable));
                    view2.setLayoutParams(layoutParams2);
                    textView.setText(df.format(fTotal) + " G " + String.format(getString(R.string.residue), df.format(fAvailable)) + "G");
                    textView.bringToFront();
                }
            } catch (Exception e) {
                //防止手机地址在文件目录找不到时
                e.printStackTrace();
                // This runs when StatFs cannot read the path; isAdded guards getString, which
                // needs the fragment attached to an activity.
                if (isAdded()) {
                    textView.setText(String.format(getString(R.string.residue), "0"));
                }
            }
        } else {
            // No storage path was chosen in onInit, so only zero remaining is shown and the bar
            // weights are left as they were.
            textView.setText(String.format(getString(R.string.residue), "0"));
        }
    }


    /**
     * 从列表中移除已删除的课时
     */
    private void updateData(Iterator<DownloadItem> iterator, List<DownloadItem> list, DownloadItem oldItem) {
        // Lessons sit at hierarchy 2 and are matched by fileName; entries at other levels are
        // containers searched recursively. The iterator argument belongs to the list one level up
        // and is positioned on the container that owns this list.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (Iterator<DownloadItem> i = list.iterator(); i.hasNext(); ) {
            DownloadItem item = i.next();
            if (item != null) {
                if (item.hierarchy == 2) {
                    if (item.fileName.equals(oldItem.fileName)) {
                        i.remove();
                        // When a group's last lesson is removed, the parent iterator removes the
                        // group too. The top-level list passes null onward, so root entries are
                        // never removed.
                        if (iterator != null && list.size() == 0) {
                            iterator.remove();
                        }
                    }
                } else {
                    // The search goes on after a match, so every lesson in the tree with the same
                    // fileName is removed.
                    updateData(list == downloadItemList ? null : i, item.getDownloadItemList(), oldItem);
                }
            }
        }
    }
}
