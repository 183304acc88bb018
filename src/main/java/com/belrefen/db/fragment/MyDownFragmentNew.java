/*
 * Shows the user's downloads on two ViewPager pages: finished items on page 0 (MyDownYetFragment)
 * and unfinished items on page 1 (MyDownLoadingFragment), switched by radio buttons or by swiping.
 * updateData reads the current user's download records and the GreenDao download table, rebuilds
 * MyCourse models from cached ".ke" and ".zb" files, and initLoadingData turns them into a
 * course/section/class-hour tree of DownloadItem rows for the page that isDownLoading selects. In
 * edit mode, held in the static isEdit, child pages report row selections through update(), which
 * collects them in itemMap for the delete button to pass to courseCtrl. The bottom bar also shows
 * total and free space of the first listed storage.
 */
package com.belrefen.db.fragment;

import android.os.Build;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownloadVpAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.FrequencyLimiter;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.greendao.query.QueryBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MyDownFragmentNew extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, UpdateListener {

    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private TextView textView;
    private RadioButton mDwonLoadingRb;
    private RadioButton mDwonLoadedRb;
    /**
     * Chooses both the page updateData fills and its state filter: true keeps records whose state
     * is not SUCCESS, false keeps only SUCCESS.
     */
    private boolean isDownLoading = false;
    /**
     * Instance copy of the static isEdit, taken on each edit toggle and written back in onResume,
     * because the static flag is shared and canBack clears it.
     */
    private boolean tempCtrl;
    private View line1;
    private View line2;
    private RelativeLayout gp_bottom_capacity;
    private LinearLayout gp_bottom_control;
    private Button btnChoAll;
    private Button btnCancelDown;
    /**
     * Static, so one controller is shared by every instance; onInit creates it and canBack sets it
     * back to null.
     */
    public static CourseDownloadCtrl courseCtrl;
    /**
     * Selected class-hour rows keyed by fileName, so two rows with the same file name share one
     * entry and count once in the delete button.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();
    private TextView txtCapacity;
    private DownloadManager manager;
    public static boolean isEdit = false;

    /**
     * Stays null unless exactly one or two storages are listed, and a null path makes the capacity
     * text read as zero.
     */
    private String phoneUrl = null;
    private MyDownLoadingFragment loadingDownList;
    private MyDownYetFragment yetDownList;

    @Override
    protected int getBody() {

        return com.belrefen.course.R.layout.ke_fm_my_download;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.belrefen.course.R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }

            return;
        }
        // Finished tab: hides the edit toggle and, if editing, brings back the capacity bar in
        // place of the select/delete controls.
        if (id == com.belrefen.course.R.id.rb_downloaded) {
            isDownLoading = false;
            updateData();

            mViewPager.setCurrentItem(0);
            textView.setVisibility(View.GONE);

            if (isEdit) {
                gp_bottom_capacity.setVisibility(View.VISIBLE);
                gp_bottom_control.setVisibility(View.GONE);
            }

            return;
        }
        // Unfinished tab: shows the edit toggle and, if editing, swaps the capacity bar for the
        // select/delete controls.
        if (id == com.belrefen.course.R.id.rb_downloading) {
            isDownLoading = true;
            updateData();

            mViewPager.setCurrentItem(1);
            textView.setVisibility(View.VISIBLE);

            if (isEdit) {
                gp_bottom_capacity.setVisibility(View.GONE);
                gp_bottom_control.setVisibility(View.VISIBLE);
            }

            return;
        }
        // The right title text toggles edit mode; leaving it clears itemMap and deselects every
        // class hour in the unfinished tree.
        if (id == com.belrefen.course.R.id.gen_btn_topright) {

            if (isEdit) {
                isEdit = false;
                itemMap.clear();
                setClassHourChoose(isEdit);
                textView.setText(com.belrefen.course.R.string.text_editing);
                gp_bottom_capacity.setVisibility(View.VISIBLE);
                gp_bottom_control.setVisibility(View.GONE);
            } else {
                isEdit = true;
                textView.setText(com.belrefen.course.R.string.cancel);
                gp_bottom_capacity.setVisibility(View.GONE);
                gp_bottom_control.setVisibility(View.VISIBLE);
            }
            // Saved so onResume can restore the mode if something else resets the static flag
            // meanwhile.
            this.tempCtrl = MyDownFragmentNew.isEdit;

            // Empty text is prepended so a null CharSequence becomes the string "null" instead of
            // throwing; the label goes back to "choose all" only when nothing is selected.
            String tempStr = "" + btnChoAll.getText();
            if (!tempStr.equals(getString(R.string.cho_all)) && itemMap.size() == 0) {
                btnChoAll.setText(R.string.cho_all);
            }
            setClassHourButtonCounts();
            if (loadingDownList == null)
                return;
            // Hands the same list back so the adapter redraws its rows under the new edit state.
            List<DownloadItem> courseList = loadingDownList.getDownloadItemList();
            loadingDownList.setLoadingData(courseList);
            return;
        }
        // The button's own label is the state: reading "choose all" means select everything and
        // switch the label to "invert", otherwise deselect everything.
        if (id == com.belrefen.course.R.id.btn_choose_all) {

            boolean isSelected = true;
            String tempStr = "" + btnChoAll.getText();
            if (tempStr.equals(getString(R.string.cho_all))) {
                btnChoAll.setText(R.string.invert_selection);
                isSelected = true;
            } else {
                btnChoAll.setText(R.string.cho_all);
                isSelected = false;
            }
            setClassHourChoose(isSelected);
            setClassHourButtonCounts();
            return;
        }
        // With no selection the toast shows the delete_class message and nothing changes;
        // otherwise every selected file is deleted, the list is rebuilt and edit mode ends.
        if (id == com.belrefen.course.R.id.btn_deleted) {
            int delectCount = R.string.delete_class;
            if (itemMap.size() > 0) {
                Set<Entry<String, DownloadItem>> set = itemMap.entrySet();
                Iterator<Entry<String, DownloadItem>> iterator = set.iterator();

                while (iterator.hasNext()) {
                    Entry<String, DownloadItem> entry = iterator.next();
                    DownloadItem item = entry.getValue();

                    // Each deletion is addressed by the row's id and its fileName, the same name
                    // used as the itemMap key.
                    courseCtrl.deleteClassHour(item.id, manager, getActivity(), item.fileName);

                }
                // Reloads from the database after the deletions so removed rows drop out before
                // the selection is cleared.
                updateData();
                itemMap.clear();
                setClassHourButtonCounts();
                isEdit = false;
                setClassHourChoose(isEdit);
                textView.setText(R.string.text_editing);
                gp_bottom_capacity.setVisibility(View.VISIBLE);
                gp_bottom_control.setVisibility(View.GONE);

                delectCount = R.string.delete_success;
            }
            toast(delectCount);
            return;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // From KitKat on, the top spacer is sized to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root.findViewById(R.id.top_view).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        }

        // Without the subject map the pages cannot be built, so the screen closes at once.
        if (User.me().keSubjectMap == null) {
            finish();
            return;
        }

        RelativeLayout titleLayout = (RelativeLayout) root.findViewById(com.belrefen.course.R.id.titleLayout);
        TitleBars.addLeftImage(mActivity, titleLayout, com.belrefen.course.R.drawable.icon_back_black).setOnClickListener(this);

        textView = (TextView) TitleBars.addRightText(getActivity(), titleLayout, com.belrefen.course.R.string.text_editing);
        textView.setOnClickListener(this);

        mDwonLoadedRb = (RadioButton) root.findViewById(R.id.rb_downloaded);
        mDwonLoadedRb.setOnClickListener(this);
        mDwonLoadingRb = (RadioButton) root.findViewById(R.id.rb_downloading);
        mDwonLoadingRb.setOnClickListener(this);

        txtCapacity = (TextView) root.findViewById(R.id.tv_total_capacity);
        line1 = root.findViewById(R.id.view1);
        line2 = root.findViewById(R.id.view2);

        gp_bottom_control = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
        gp_bottom_capacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
        btnChoAll = (Button) root.findViewById(R.id.btn_choose_all);
        btnChoAll.setOnClickListener(this);
        btnCancelDown = (Button) root.findViewById(R.id.btn_deleted);
        btnCancelDown.setOnClickListener(this);

        courseCtrl = new CourseDownloadCtrl(getActivity(), null);
        manager = DownloadManager.getInstance(getActivity());
        // Scans the manager's entries and stops at the first one that is waiting, started,
        // loading, failed or cancelled; finding one opens the screen on the unfinished tab.
        int count = manager.getDownloadInfoListCount();
        for (int i = 0; i < count; i++) {
            HttpHandler.State state = manager.getDownloadInfo(i).getState();
            if (state != null) {
                switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                case FAILURE:
                case CANCELLED:
                    isDownLoading = true;
                    break;
                default:
                    break;
                }
            }
            if (isDownLoading) {
                break;
            }
        }

        // The first storage path is used only when one or two storages are listed.
        List<StorageInfo> infos = SdCard.listAvaliableStorage(getActivity());
        if (infos.size() == 1 || infos.size() == 2) {
            phoneUrl = infos.get(0).path;
        }
        updateAvailableSize();
        // Page order is fixed: index 0 finished, index 1 unfinished, matching setCurrentItem in
        // onClick and the cases in onPageSelected.
        fragments = new ArrayList<Fragment>();
        yetDownList = new MyDownYetFragment();
        yetDownList.setUIListener(this);
        fragments.add(yetDownList);
        loadingDownList = new MyDownLoadingFragment();
        loadingDownList.setUIListener(this);
        fragments.add(loadingDownList);
        // Runs before the pager has its adapter; the page fragments keep the list even while their
        // views do not exist yet.
        updateData();
        MyDownloadVpAdapter mAdapter = new MyDownloadVpAdapter(getFragmentManager(), fragments);

        mViewPager = (ViewPager) root.findViewById(R.id.ke_vw_down);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);

        // Jumps to page 1 without animation when an unfinished download was found.
        if (isDownLoading) {
            mViewPager.setCurrentItem(1, false);
            mDwonLoadingRb.setChecked(true);
            textView.setVisibility(View.VISIBLE);
        } else {

            mDwonLoadedRb.setChecked(true);
            textView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A swipe clicks the matching radio button so the same onClick path runs; unknown positions
     * fall back to page 0.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
        default:
        case 0:
            mDwonLoadedRb.performClick();
            break;
        case 1:
            mDwonLoadingRb.performClick();
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only when the FrequencyLimiter allows action 1 and the pages have been
        // created.
        if (FrequencyLimiter.getInstance().allowAction(1)) {
            if (yetDownList != null) {
                updateData();
            }
        }
        MyDownFragmentNew.isEdit = this.tempCtrl;

    }

    /**
     * Renders the capacity text and bar for phoneUrl; setTextViewValue reads the sizes again from
     * StatFs.
     */
    private void updateAvailableSize() {
        long availableSize = SdCard.getAvailableSize(phoneUrl);
        setTextViewValue(phoneUrl, txtCapacity, availableSize);
    }

    /**
     * Rebuilds the list for the current tab from the user's download records: type 0 records are
     * courses read from "<id>.ke", type 2 records are live broadcasts read from "<id>.zb".
     */
    private void updateData() {
        List<MyCourse> courseList = new ArrayList<MyCourse>();
        // Returns when the fragment is not attached, since every step below needs the activity.
        if (mActivity == null) {
            return;
        }
        String uuid = User.me().getStudentId() + "";
        List<UserDownload> userDownloads = GreenDaoUtils.getUserDownloadDao(getActivity()).queryBuilder().where(UserDownloadDao.Properties.UserId.eq(uuid)).list();

        // Loads only the download rows whose state matches the current tab.
        QueryBuilder<GDownloadInfo> qb;
        if (isDownLoading) {
            qb = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder().where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value()));
        } else {
            qb = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder().where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value()));
        }

        List<GDownloadInfo> list = qb.list();

        if (userDownloads == null) {
            userDownloads = new ArrayList<UserDownload>();
        }

        for (int i = 0, len = userDownloads.size(); i < len; i++) {
            UserDownload entity = userDownloads.get(i);
            long id = entity.getCourseId();
            int type = entity.getType();
            // type 0: course, type 2: live broadcast; other types are ignored
            switch (type) {
            case 0:
                // When the cached course file is missing, a save request is started with the
                // subject id from keSubjectMap and the course is left out of this pass.
                byte[] bs = FileUtils.readInternalFile(getActivity(), id + ".ke");
                if (bs == null) {
                    Map<Long, String> map = User.me().keSubjectMap;
                    if (map != null) {
                        String subjectId = map.get(id);
                        courseCtrl.startSaveCourseReq(id, User.me().getProjectId(), subjectId);
                    }
                } else {
                    String data = new String(bs);
                    CourseInfoRequest infoRequest = new CourseInfoRequest(null, id, getActivity());
                    // The state-filtered download rows are given to the parser together with the
                    // cached text.
                    infoRequest.parseResponse(data, list);
                    if (infoRequest.course != null) {
                        courseList.add(infoRequest.course);
                    }
                }
                break;
            case 2:
                byte[] bsLive = FileUtils.readInternalFile(getActivity(), id + ".zb");
                Zhibo zb = new Zhibo();
                zb.id = id;
                if (bsLive == null) {
                    // When the cached live file is missing, a save request for this id is started
                    // and nothing is shown for it yet.
                    courseCtrl.startSaveZbReq(zb);
                } else {
                    String data = new String(bsLive);
                    LiveInfoRequest request = new LiveInfoRequest(null, (short) 0, zb.id + "");
                    // A parse error is only printed; the code then goes on with whatever liveItems
                    // holds.
                    try {
                        request.onStringResponse(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyCourse course = MyCourse.cpoy(zb);
                    List<Zhibo> liveList = request.liveItems;
                    // When the response gives no items, the bare Zhibo carrying only its id stands
                    // in as the single item.
                    if (liveList.size() == 0) {
                        liveList.add(zb);
                    }
                    course.zbList = new ArrayList<Zhibo>();
                    // Each live item is looked up by its alt key and seriesId and kept only when a
                    // download row exists whose state matches the tab; the row's save path and
                    // state are copied onto the item.
                    for (int j = 0; j < liveList.size(); j++) {
                        Zhibo item = liveList.get(j);
                        String vid = PlayerKeys.makeAltKey(item.getSourceId(), item.vid);
                        GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(getActivity(), vid, item.seriesId);
                        if (isDownLoading) {
                            if (info == null || info.getState() == HttpHandler.State.SUCCESS.value()) {
                                continue;
                            }
                        } else {
                            if (info == null || info.getState() != HttpHandler.State.SUCCESS.value()) {
                                continue;
                            }
                        }

                        item.localUrl = info.getFileSavePath();
                        item.state = info.getState();
                        course.zbList.add(item);
                    }
                    // A broadcast with no matching items is not shown.
                    if (course.zbList.size() > 0) {
                        courseList.add(course);
                    }

                }

                break;
            default:
                break;
            }
        }
        initLoadingData(courseList);
    }

    /**
     * Clears the static controller and edit flag before leaving so they do not carry over to a
     * later instance.
     */
    @Override
    public boolean canBack() {
        courseCtrl = null;
        isEdit = false;
        return super.canBack();

    }

    /**
     * Turns the models into rows: each course row holds one list of section rows, and each section
     * row holds its class-hour rows; the finished list goes to page 0 and the unfinished list to
     * page 1.
     */
    private void initLoadingData(List<MyCourse> modelList) {

        Map<Long, String> map = User.me().keSubjectMap;
        // Without the subject map neither page is updated.
        if (map == null)
            return;
        List<DownloadItem> courseList = new ArrayList<DownloadItem>();
        String str = "";

        for (int i = 0, len = modelList.size(); i < len; i++) {
            MyCourse model = modelList.get(i);
            List<Series> seriesList = model.getSeriesList();
            DownloadItem courseItem = new DownloadItem(model.getName(), 0, 0);
            courseItem.setImgUrl(model.getPicUrl());
            courseItem.isFinish = !isDownLoading;
            courseItem.hasChild = true;
            courseList.add(courseItem);

            // The subject id is applied only when the mapped string is non-blank and all digits;
            // otherwise the course row keeps no project/subject ids.
            str = map.get(model.getId());
            if (!AppUtils.isBlankOrNull(str) && AppUtils.isDigits(str)) {
                courseItem.setProjectSubjectId(model.getProjectId(), Long.parseLong(str), model.isTask() ? 1 : 0);
            }

            if (seriesList != null && seriesList.size() > 0) {

                List<DownloadItem> seriesitem = new ArrayList<DownloadItem>();
                courseItem.setDownloadItemList(seriesitem);

                for (Series series : seriesList) {
                    if (series == null) {
                        continue;
                    }
                    // downloadSections is overwritten for each series, so the course row ends up
                    // with the sections of the last non-null series.
                    List<Section> downSectionList = series.downloadSections;
                    courseItem.downloadSections = downSectionList;
                    if (downSectionList == null || downSectionList.size() <= 0) {
                        continue;
                    }

                    int downC = 0;

                    for (Section section : downSectionList) {
                        if (section == null) {
                            continue;
                        }

                        DownloadItem section_item = new DownloadItem(section.getName(), 1, 0);
                        section_item.setExpand(true);
                        seriesitem.add(section_item);
                        // On the unfinished tab only the section whose running count reaches the
                        // list size is marked last; on the finished tab every section row is
                        // marked last.
                        if (isDownLoading) {
                            downC++;
                            if (downC == downSectionList.size()) {
                                section_item.isLastItem = true;
                            }
                        } else {
                            section_item.isLastItem = true;
                        }

                        List<ClassHour> classHoursList = section.downloadChList;
                        section.setChList(classHoursList);
                        if (classHoursList == null || classHoursList.size() <= 0) {
                            continue;
                        }

                        List<DownloadItem> cls_hour_item = new ArrayList<DownloadItem>();
                        section_item.setDownloadItemList(cls_hour_item);
                        for (ClassHour classHour : classHoursList) {
                            // Class-hour rows are built with (2, 3); recursiveDownloadList treats
                            // rows whose show type is 3 as selectable leaves.
                            DownloadItem classItem = new DownloadItem(classHour.getName(), 2, 3);
                            classItem.setExpand(true);
                            classItem.cpoy(classHour);
                            classItem.courseId = model.getId();
                            classItem.seriesId = series.getId();
                            // The file name is the last path segment of the local URL (e.g.
                            // "/a/b/c.mp4" gives "c.mp4"), or the alt key from source id and vid
                            // when the URL is blank; it becomes the itemMap key.
                            String fileName = classHour.getLocalUrl();
                            if (AppUtils.isBlankOrNull(fileName)) {
                                fileName = PlayerKeys.makeAltKey(classHour.getSourceId(), classHour.getVid());
                            } else if (fileName.contains("/")) {
                                int fileNameIndex = fileName.lastIndexOf("/");
                                fileName = fileName.substring(fileNameIndex + 1);
                            }
                            classItem.fileName = fileName;
                            classItem.parentTitle = model.getName();
                            classItem.isFinish = !isDownLoading;
                            classItem.sectionId = section.getId();
                            // Each class-hour row points to its own sibling list;
                            // recursiveDownloadList stops at show type 3, so this never makes it
                            // loop.
                            classItem.setDownloadItemList(cls_hour_item);
                            classItem.setProjectSubjectId(model.getProjectId(), model.getSubjectId(), model.isTask() ? 1 : 0);
                            cls_hour_item.add(classItem);
                        }
                    }
                }
            }
        }
        if (isDownLoading) {
            loadingDownList.setLoadingData(courseList);
        } else {
            yetDownList.setYetDownData(courseList);
        }

    }

    /**
     * Shows total and free space of the storage at path in GB and splits the bar between line1
     * (free) and line2 (used); a null path shows a residue of "0".
     */
    private void setTextViewValue(String path, TextView textView, long amount) {
        String messageStr = null;
        String remainStr = null;
        if (path == null) {
            textView.setText(String.format(getString(R.string.residue), "0"));
            return;
        }
        try {
            StatFs newStatFs = new StatFs(path);
            if (newStatFs != null) {
                float blockSize = newStatFs.getBlockSize();
                float blockNum = newStatFs.getBlockCount();
                float remainNum = newStatFs.getAvailableBlocks();
                DecimalFormat format = new DecimalFormat("0.00");
                // Bytes are block size times block count divided by 1024 three times: 4096-byte
                // blocks × 16777216 give "64.00", 4194304 free blocks give "16.00", so the weights
                // are 16 and 48, a 1:3 bar.
                String messagefloat = format.format(blockSize * blockNum / 1024 / 1024 / 1024);
                messageStr = messagefloat;
                remainStr = format.format(blockSize * remainNum / 1024 / 1024 / 1024);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = Float.parseFloat(remainStr);
                line1.setLayoutParams(params);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.weight = Float.parseFloat(messageStr) - Float.parseFloat(remainStr);
                line2.setLayoutParams(params2);

                remainStr = messageStr + " G " + String.format(getString(R.string.residue), remainStr) + "G";
                textView.setText(remainStr);
                textView.bringToFront();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a StatFs error the fallback text is set only while the fragment is attached, since
        // getString needs the context.
        if (!isAdded()) {
            return;
        }
        remainStr = String.format(getString(R.string.residue), "0");

        textView.setText(remainStr);
    }

    /**
     * Signals come from the child pages through the listener set with setUIListener: 4081 opens
     * the download activity with code 9, 4082 reloads the list and 255 is a selection change.
     */
    @Override
    public void update(short signal, Object... args) {
        switch (signal) {
        case 4081:
            CourseDownloadActivity.start(mActivity, (short) 9);
            break;
        case 4082:
            updateData();
            break;
        case 255:
            // a download item was selected or deselected
            if (args == null || args.length <= 0)
                return;
            DownloadItem item = (DownloadItem) args[0];
            addDelectedClass(item);
            break;
        }
    }

    /**
     * The sender has already set isSelecte; this copies it into itemMap, then refreshes the delete
     * count and the choose-all label.
     */
    private void addDelectedClass(DownloadItem item) {

        if (item.isSelecte) {
            item.isSelecte = true;
            itemMap.put(item.fileName, item);
        } else {
            item.isSelecte = false;
            itemMap.remove(item.fileName);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();

    }

    /**
     * Walks the row tree depth-first: rows with show type 3 are added to or removed from itemMap
     * and flagged, and any other row recurses into its child list.
     */
    private void recursiveDownloadList(List<DownloadItem> downloadItems, boolean isSelect) {
        if (downloadItems == null)
            return;
        Iterator<DownloadItem> iterator = downloadItems.iterator();
        while (iterator.hasNext()) {
            DownloadItem item = iterator.next();
            if (item == null)
                continue;
            if (item.getShowType() == 3) {
                if (isSelect) {
                    itemMap.put(item.fileName, item);
                } else {
                    itemMap.remove(item.fileName);
                }
                item.isSelecte = isSelect;
            } else {
                recursiveDownloadList(item.getDownloadItemList(), isSelect);
            }
        }

    }

    /**
     * Zero reads as plain "delete"; three selected reads as the delete text followed by "(3)".
     */
    private void setBtn(int size) {
        String deletename;
        if (size == 0) {
            btnCancelDown.setText(R.string.delete);
        } else {
            deletename = getString(R.string.delete);
            deletename = deletename + "(" + size + ")";
            btnCancelDown.setText(deletename);
        }
    }

    private void setChooseAllText(boolean isInvert) {
        if (isInvert) {
            btnChoAll.setText(R.string.invert_selection);
        } else {
            btnChoAll.setText(R.string.cho_all);
        }
    }

    private void setClassHourButtonCounts() {
        int itemsCount = itemMap.size();

        setBtn(itemsCount);

    }

    /**
     * The label reads "invert" when the selection count equals the count from getDownListCount,
     * otherwise "choose all".
     */
    private void setClassHourChoAllBtn() {
        int listCount = getDownListCount();

        int itemMapCount = itemMap.size();

        boolean flag = listCount == itemMapCount;
        setChooseAllText(flag);
    }

    /**
     * Applies the selection to the whole unfinished tree, then resubmits it so the rows redraw.
     */
    private void setClassHourChoose(boolean isSelected) {
        if (loadingDownList == null)
            return;
        List<DownloadItem> loadingList = loadingDownList.getDownloadItemList();

        recursiveDownloadList(loadingList, isSelected);
        loadingDownList.setLoadingData(loadingList);
    }

    /**
     * Counts only direct entries of the unfinished list with show type 3, not rows nested under
     * courses or sections.
     */
    private int getDownListCount() {
        if (loadingDownList == null)
            return 0;

        List<DownloadItem> downloadings = new ArrayList<DownloadItem>();
        List<DownloadItem> loadingList = loadingDownList.getDownloadItemList();
        for (int i = 0; i < loadingList.size(); i++) {
            DownloadItem item = loadingList.get(i);
            if (item.getShowType() == 3) {
                downloadings.add(item);
            }
        }

        int size = downloadings.size();

        return size;
    }
}
