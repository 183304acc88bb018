/*
 * Shows a column's detail screen: it loads the column by the id passed in the launching intent,
 * shows its summary and parts, can switch to a comments list, and lets the user subscribe, play
 * parts or download them. onInit builds the views and calls loadDetails. Each request reports back
 * through onTaskBack with its own request code, and that method fills the views, or the lists, for
 * that request. Taps on part rows come back through update, which either fills the shared
 * PlayQueue and opens the full-screen player, or starts, resumes or stops a download.
 * subscribeBean is set by the detail response and read later by the subscribe toggle and the
 * top-right button.
 */
package com.belrefen.course.subscribe;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.adapter.LinearLayoutAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.model.SubscribeCommentBean;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.course.request.CourseAppraisalRequest;
import com.belrefen.course.request.SubscribeCourseInfoRequest;
import com.belrefen.course.request.CourseSubRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @描述：专栏详情
 */
public class SubscribeColumnDetailsFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DownloadDelegate, TaskCallback, UpdateListener {

    /**
     * 课程信息获取,课程评论获取,订阅操作
     */
    private final short detailCode = 1 << 8 | 1, commentCode = 103, subscribeCode = 104;
    /**
     * Spacer header of 10 dp that gives the parts list its top gap; it is removed on the comments
     * tab and added back on the details tab.
     */
    private View spacerView;
    private TextView titleView, contentView, subscribeBtn, peopleNumView;
    private ImageView topImageView;
    private ListView listView;
    private LinearLayout emptyLayout;
    /**
     * Adapter for the column's parts. It is created empty in onInit and gets its items only when
     * the detail request succeeds.
     */
    private LinearLayoutAdapter<SubscribeBean> subscribeAdapter;
    /**
     * Stays null until a comment request returns a non-empty list; onCheckedChanged uses that null
     * to choose the empty layout.
     */
    private LinearLayoutAdapter<SubscribeCommentBean> commentAdapter;
    /**
     * Column id read from the intent extra "subscribe_id", defaulting to 0; every request on this
     * screen uses it.
     */
    private int subscribeId;
    /**
     * 课程信息获取
     */
    private SubscribeCourseInfoRequest detailTask;
    /**
     * 课程评论获取
     */
    private CourseAppraisalRequest commentTask;
    /**
     * 订阅操作
     */
    private CourseSubRequest subscribeTask;

    /**
     * Column data from the last successful detail request, or null before it arrives; the
     * subscribe branch of onTaskBack changes its count and flag in place.
     */
    private SubscribeBean subscribeBean;
    /**
     * 0 asks the server to cancel the subscription and 1 asks it to subscribe; onClick sets it
     * from the current hasSub just before the request is sent.
     */
    private int subscribeFlag;
    private DownloadManager downloadManager;
    private CourseDownloadCtrl downloadCtrl;
    /**
     * One callback instance shared by every download started or resumed here, so any finished
     * download redraws the parts list.
     */
    private FileDownloadCallback downloadCallback;

    @Override
    public void onInit() {
        super.onInit();
        subscribeId = mActivity.getIntent().getIntExtra("subscribe_id", 0);
        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.subscribe_column_details));
        RelativeLayout titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // On API 19 and up the title bar is pushed down by two thirds of the status bar height,
        // with integer maths; a 75 px status bar gives (75 * 2) / 3 = 50 px.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            layoutParams.topMargin = getStatusBarHeight() * 2 / 3;
        }
        View exitBtn = TitleBars.addLeftImage(mActivity, titleLayout, R.drawable.back);
        exitBtn.setOnClickListener(this);
        View exchangeBtn = TitleBars.addRightText(mActivity, titleLayout, getResources().getString(R.string.op_rule_shares));
        exchangeBtn.setOnClickListener(this);
        View topLayout = root.findViewById(R.id.subscribe_column_details_top_rl);
        TitleBars.setHeightRatio(mActivity, topLayout, 1.7857143F);

        titleView = (TextView) root.findViewById(R.id.subscribe_column_details_title);
        contentView = (TextView) root.findViewById(R.id.subscribe_column_details_content);
        subscribeBtn = (TextView) root.findViewById(R.id.subscribe_column_details_subscribe_btn);
        peopleNumView = (TextView) root.findViewById(R.id.subscribe_column_details_people_num);

        topImageView = (ImageView) root.findViewById(R.id.subscribe_column_details_top_img);
        RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.subscribe_column_details_radiogroup);
        listView = (ListView) root.findViewById(R.id.subscribe_column_details_lv);

        emptyLayout = (LinearLayout) root.findViewById(R.id.gen_empty_layout);

        // Outlined, rounded background for the subscribe button: a 2 px white stroke and a corner
        // radius of 22 dp turned into pixels with Dimens.density.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(2, getResources().getColor(R.color.white));
        gd.setCornerRadius(Dimens.density * 22);
        subscribeBtn.setBackgroundDrawable(gd);

        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setDivider(null);

        spacerView = new View(mActivity);
        spacerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Dimens.density * 10)));
        // The header is added before setAdapter, and ListView wants headers added that way round.
        listView.addHeaderView(spacerView);
        subscribeAdapter = new LinearLayoutAdapter<SubscribeBean>(null, R.layout.sb_item_subscribe_dateils);
        // The fragment is the item listener, so row taps arrive in update as events 252 (play) and
        // 251 (download).
        subscribeAdapter.setItemListener(this);
        listView.setAdapter(subscribeAdapter);
        radioGroup.setOnCheckedChangeListener(this);
        subscribeBtn.setOnClickListener(this);

        downloadCtrl = new CourseDownloadCtrl(getActivity(), this);
        downloadManager = DownloadManager.getInstance(getActivity());
        downloadCallback = new FileDownloadCallback();

        loadDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getBody() {
        return R.layout.sb_fm_subscribe_column_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft: {
                finish();
                break;
            }
            case R.id.gen_btn_topright: {
                if (mUIListener != null) {
                    // Hands the current column bean up as event 102; it may still be null if
                    // details have not loaded.
                    mUIListener.update((short) 102, subscribeBean);
                }
                break;
            }
            case R.id.subscribe_column_details_subscribe_btn: {
                // Guests get event 253 instead of a request, the same event sent elsewhere on this
                // screen when login is missing.
                if (User.me().isLogin()) {
                    // subscribeBean is set only when the detail request succeeds, so a tap before
                    // that is ignored.
                    if (subscribeBean == null) break;
                    if (subscribeBean.getHasSub()) {
                        subscribeFlag = 0;
                    } else {
                        subscribeFlag = 1;
                    }
                    subscribeTask = new CourseSubRequest(this, subscribeId, subscribeFlag, subscribeCode);
                    subscribeTask.start();
                } else {
                    sendUIEvent((short) 253);
                }
                break;
            }
            case R.id.subscribe_column_details_exchange: {
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ListView listView;
        if (checkedId == R.id.subscribe_column_details_det) {
            // The adapter is cleared before the header is re-added and the parts adapter set
            // again.
            this.listView.setAdapter(null);
            this.listView.addHeaderView(spacerView);
            this.listView.setBackgroundResource(R.color.app_main_bg);
            if (subscribeAdapter != null) {
                emptyLayout.setVisibility(View.GONE);
                listView = this.listView;
                listView.setAdapter(subscribeAdapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.listView.removeHeaderView(spacerView);
            this.listView.setBackgroundResource(R.color.white);
            // Comments are fetched only on the first visit to the tab; after that commentTask is
            // non-null and the cached adapter, or the empty layout, is shown without a new
            // request.
            if (commentTask == null) {
                this.listView.setAdapter(null);
                showProgressDialog();
                commentTask = new CourseAppraisalRequest(this, subscribeId, commentCode);
                commentTask.start();
            } else {
                if (commentAdapter != null) {
                    emptyLayout.setVisibility(View.GONE);
                    listView = this.listView;
                    listView.setAdapter(commentAdapter);
                } else {
                    this.listView.setAdapter(null);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onTaskBack(short status) {
        short code = StatusRetTask.extractCode(status);
        short s = StatusRetTask.extractFlags(status);
        switch (code) {
            case commentCode: {
                hideProgressDialog();
                if (s != 0) {
                    if (s == 8192) {
                        User.me().logout(mActivity);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // The server's message is shown on any failure, including the logout case.
                    toast(commentTask.retMessage);
                    break;
                }

                // On success a non-empty list gets a new comment adapter; an empty or null list
                // leaves commentAdapter null, so later visits to the tab show the empty layout.
                if (commentTask != null) {
                    List<SubscribeCommentBean> list = commentTask.requestRaw();
                    if (list != null && list.size() > 0) {
                        commentAdapter = new LinearLayoutAdapter<SubscribeCommentBean>(list, R.layout.sb_item_subscribe_comment);
                        listView.setAdapter(commentAdapter);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case detailCode: {
                hideProgressDialog();
                if (s != 0) {
                    if (s == 8192) {
                        User.me().logout(mActivity);
                        toast(detailTask.retMessage);
                        // On this path the user is logged out and the login event 253 is also
                        // sent, which the comment and subscribe branches do not do.
                        sendUIEvent((short) 253);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        toast(detailTask.retMessage);
                    }
                    return;
                }
                if (detailTask == null) {
                    return;
                }
                subscribeBean = detailTask.requestRaw();
                // A null body stops here after the dialog is hidden, so the views keep their
                // placeholder content and subscribeBean stays null.
                if (subscribeBean == null) return;
                titleView.setText(subscribeBean.getName());
                contentView.setText(subscribeBean.getSummary());
                subscribeBtn.setText(getResources().getString(subscribeBean.getHasSub() ? R.string.subscribe_cancel : R.string.subscribe));
                peopleNumView.setText(String.format(getString(R.string.subscribe_people), subscribeBean.getSubNum() + ""));
                // Glide shows the placeholder drawable until the header image loads, or if it
                // fails.
                Glide.with(mActivity).load(subscribeBean.getDetailsThumb()).placeholder(R.drawable.subscribe_details_top_img).into(topImageView);
                // The column's parts are SubscribeBean items too; they go into the adapter created
                // in onInit instead of a new one.
                List<SubscribeBean> list = subscribeBean.getPartInfoList();
                if (list != null && list.size() > 0) {
                    subscribeAdapter.setItems(list);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case subscribeCode: {
                // This branch does not hide a progress dialog, because onClick starts the
                // subscribe request without showing one.
                if (s != 0) {
                    if (s == 8192) {
                        User.me().logout(mActivity);
                    }
                    toast(subscribeTask.retMessage);
                    return;
                }
                // hasSub is still the state from before the request, so it picks the message, the
                // count change and the new label; with hasSub true and 10 subscribers the count
                // becomes 9, the flag is set to 0 and the button reads "subscribe".
                boolean hasSub = subscribeBean.getHasSub();
                toast(hasSub ? R.string.subscribe_cancel_success : R.string.subscribe_success);
                int number = subscribeBean.getSubNum();
                if (hasSub) {
                    number -= 1;
                } else {
                    number += 1;
                }
                peopleNumView.setText(String.format(getString(R.string.subscribe_people), number + ""));
                subscribeBean.setSubNum(number);
                subscribeBean.setHasSub(!hasSub ? 1 : 0);
                subscribeBtn.setText(getString(hasSub ? R.string.subscribe : R.string.subscribe_cancel));
                // The button tag holds the new subscribed state as a Boolean.
                subscribeBtn.setTag(Boolean.valueOf(!hasSub));
            }
            break;
            default:
                break;
        }
    }

    /**
     * 获取专栏详情
     */
    private void loadDetails() {
        // Any earlier detail request is detached before a new one replaces it, so only the newest
        // request reports back to onTaskBack.
        showProgressDialog();
        if (detailTask != null) detailTask.detach();
        detailTask = new SubscribeCourseInfoRequest(this, subscribeId, detailCode);
        // The request is given the host activity as its context before start.
        detailTask.setContext(getActivity());
        detailTask.start();
    }


    @Override
    public void update(short event, Object... objs) {
        if (objs == null) return;
        if (objs.length < 1) return;
        if (subscribeAdapter == null) return;
        if (!(objs[0] instanceof SubscribeBean)) return;
        SubscribeBean itemBean = (SubscribeBean) objs[0];
        switch (event) {
            case 252:
                if (!User.me().isLogin()) {
                    sendUIEvent((short) 253);
                    return;
                }
                // A part can be played only if it has a CC video id or a source id; with both
                // blank it shows a play-failure toast.
                if (AppUtils.isBlankOrNull(itemBean.getCCVid()) && AppUtils.isBlankOrNull(itemBean.getSourceId())) {
                    toast(R.string.video_play_fail);
                    return;
                }
                playParts(subscribeAdapter.getItems(), itemBean);
                break;
            case 251:
                if (!User.me().isLogin()) {
                    sendUIEvent((short) 253);
                    return;
                }
                // Event 251 reads a second argument. When it is a GDownloadInfo the part already
                // has a download record, and while the manager holds its task the tap changes that
                // download's state; otherwise a new download is started.
                Object obj = objs[1];
                if (obj instanceof GDownloadInfo
                        && downloadManager.getDownloadInfoMap().get(((GDownloadInfo) obj).getVid()) != null) {
                    Map<String, DownloadInfo> dltsks = downloadManager.getDownloadInfoMap();
                    GDownloadInfo ginfo = (GDownloadInfo) obj;
                    DownloadInfo downloadInfo = dltsks.get(ginfo.getVid());
                    // Only SUCCESS, CANCELLED, FAILURE, WAITING, STARTED and LOADING are handled;
                    // any other state does nothing.
                    switch (downloadInfo.getState()) {
                        case SUCCESS:
                            toast(R.string.ke_download_finish);
                            break;
                        case CANCELLED:
                        case FAILURE: {
                            // Cancelled and failed tasks are resumed with the shared callback, and
                            // the list is redrawn so the row shows its new state.
                            downloadCtrl.resume(downloadCallback, downloadManager, downloadInfo);
                            if (subscribeAdapter != null) subscribeAdapter.notifyDataSetChanged();
                        }
                        break;
                        case WAITING:
                        case STARTED:
                        case LOADING: {
                            try {
                                // A waiting or running task is stopped; if stopDownload throws
                                // DbException, the list is not redrawn.
                                downloadManager.stopDownload(downloadInfo);
                                if (subscribeAdapter != null) subscribeAdapter.notifyDataSetChanged();
                            } catch (DbException ignored) {
                            }
                        }
                        break;
                    }
                } else {
                    // No active task for this part, so a new download is started and written
                    // through the user-download and download DAOs, with type 7, the same type
                    // playParts gives to each VideoItem.
                    UserDownloadDao userDownloadDao = GreenDaoUtils.getUserDownloadDao(mActivity);
                    GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
                    downloadCtrl.downloadVideo(downloadManager, userDownloadDao, downloadDao, itemBean, 7, downloadCallback);
                    if (subscribeAdapter != null) subscribeAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * Turns every non-null part into a VideoItem, puts the list in the shared PlayQueue singleton
     * and opens the full-screen player at the tapped part.
     */
    private void playParts(List<SubscribeBean> list, SubscribeBean itemBean1) {
        if (list == null) return;
        if (list.size() < 1) return;
        List<VideoItem> vplaylist = new ArrayList<>();
        // Starts at 0, so if no part matches the tapped partId, playback starts at the first part.
        int playIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            SubscribeBean bean = list.get(i);
            if (bean == null) continue;
            VideoItem vi = new VideoItem();
            vi.name = bean.getCourseName();
            vi.label = bean.getName();
            vi.setType(7);
            vi.setProtection(bean.getEncyptType());
            vi.fileName = bean.getCCVid();
            vi.coverUrl = bean.getEncypt();
            vi.setEncryptedUrl(bean.getSourceId());
            vi.timestamp = bean.getProjectId();
            vi.lastPosition = bean.getPartId();
            vi.fileHash = PlayerKeys.makeAltKey(bean.getSourceId(), bean.getCCVid());
            // Only the item built from index 0 has its title shown.
            if (i == 0) vi.titleVisible = true;
            else vi.titleVisible = false;
            // The loop does not stop at a match, so if two parts share a partId the later one is
            // chosen.
            if (itemBean1.getPartId() == bean.getPartId()) playIndex = i;
            // Parts without a source id are played from the Bokecc URL built from the CC video id;
            // the others use the CDN URL built from the source id.
            vi.remark = TextUtils.isEmpty(bean.getSourceId()) ? ApiPaths.getBokeccVideoUrl(bean.getCCVid()) : ApiPaths
                    .getVideoCdnUrl(bean.getSourceId());
            vplaylist.add(vi);
        }
        // Items are set before the selected index, and the player is started only after both, so
        // it reads a complete queue.
        PlayQueue.getInstance().items = vplaylist;
        PlayQueue.getInstance().setSelectedIndex(playIndex);
        KeFullScreenMediaActivity.start((short) 0, getActivity());
    }

    @Override
    public void download() {

    }


    /**
     * Download callback; its only effect is to redraw the parts list on success so rows show the
     * finished state. Failures are not handled here.
     */
    public class FileDownloadCallback extends RequestCallBack<File> {
        @Override
        public void onFailure(HttpException error, String msg) {

        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (subscribeAdapter != null) {
                subscribeAdapter.notifyDataSetChanged();
            }
        }
    }

}
