/*
 * Plays course videos for a player screen and wires its controls to download and progress storage.
 * Playback starts from the item selected in the shared PlayQueue. The saved position is restored,
 * and then either the item's URL is played directly or the stored key and IV are set on the
 * playback controller. When no key is stored, a key request is started and onTaskBack finishes the
 * start. Player callbacks update the time labels, the loading indicator and periodic host events.
 * onCompleted advances the queue and leaves a resume for onEventHandled through the pendingResume
 * and hasCurrent flags. The host screen receives numeric event codes through ItemClickListener,
 * and the control bar sends numeric ids to update.
 */
package com.belrefen.course;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.course.request.SewiseKeyRequest;
import com.belrefen.course.request.SubscribeSewiseKeyRequest;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.goods.request.StudyPositionRequest;
import com.belrefen.goods.request.ProgressRequest;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.media.player.ExoPlayerManager;
import com.belrefen.media.player.VideoPlayManager;
import com.belrefen.common.util.CryptoUtil;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.google.android.exoplayer.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import com.lidroid.xutils.exception.DbException;

/**
 * 视频播放逻辑处理控制器
 */
public final class CourseVideoController extends AbsVideoPlayerCtrl implements
        View.OnSystemUiVisibilityChangeListener, DownloadDelegate, TaskCallback, UpdateListener {


    /**
     * Cover image that exists only in the non-embedded layout; while it is null, setPlayerVisible
     * does nothing.
     */
    private ImageView bannerView;
    /**
     * Large play overlay, found only in the non-embedded layout, so every use checks it for null.
     */
    private View playButtonView;
    /**
     * Item being played, re-read from PlayQueue through getSeekTarget; onTaskBack writes fetched
     * keys into its coverUrl so a later prepare can skip the key request.
     */
    private VideoItem currentItem;

    /**
     * onTaskBack reads whichever of these three key requests is non-null to decide how to finish
     * starting playback.
     */
    private SewiseKeyRequest playUrlTask;
    private com.belrefen.media.keyrequest.SewiseKeyRequest resourceTask;
    private SubscribeSewiseKeyRequest sourceTask;

    /**
     * lastPosition is set in onJumpTo and compared on every progress tick; stallCount counts ticks
     * without movement; savedPosition marks where the last five-minute event fired.
     */
    private int lastPosition, stallCount, savedPosition = 0;
    /**
     * Derived from system UI visibility flags in onSystemUiVisibilityChange.
     */
    public boolean fullscreen;
    private PlayQueue playlist;
    private DownloadManager downloadManager;
    private CourseDownloadCtrl downloadCtrl;
    /**
     * hasCurrent and pendingResume are set by onCompleted and consumed once by onEventHandled.
     */
    private boolean hasCurrent;
    private boolean pendingResume;
    private Context context;
    /**
     * Set on each prepare and cleared by seekBy the first time playback comes within 11 seconds of
     * the end, so the near-end step fires once per item.
     */
    private boolean needRefresh;
    /**
     * Passed to player.setVolume: 0, 3 or 2 for update ids 902, 903 and 904, and applied again in
     * onPlayStarted.
     */
    private int controlMode;
    /**
     * When true, the play overlay resumes the current media instead of starting playback from the
     * queue.
     */
    private boolean showingEmbedded;
    private AlphaAnimation fadeIn, fadeOut;
    private boolean embedded;
    /**
     * Menu bar of the embedded layout; while it is null, title, download visibility and list
     * refreshes are skipped.
     */
    private MediaMenuView controlBar2;
    private TextView currTimeView;
    private TextView totalTimeView;
    /**
     * Found only in the non-embedded layout; setPlayerVisible reaches it only after bannerView,
     * which is also non-embedded, passes its null check.
     */
    private View maskView;
    private ToastUtil toaster;
    private ItemClickListener callback;
    /**
     * Enabled only for item types 0 and 2; studyElapsed then holds the milliseconds between the
     * two latest progress ticks, for example 500 for ticks at 1000 and 1500.
     */
    private boolean timeTracking;
    private long studyElapsed, lastTickTime2;
    private View loadingView;

    public CourseVideoController(View rootView,
                                 boolean embedded, boolean autoStart) {
        // Builds the player UI for either an embedded layout with a menu bar or a standalone
        // layout with banner, play overlay and mask.
        super();
        this.embedded = embedded;
        // Binds the inherited views first; the rootView field used below for the system UI
        // listener is read after this call.
        super.initViews(rootView);
        context = rootView.getContext();
        toaster = new ToastUtil(context);

        // Inherited flag for the base controller.
        hasBottomBar = true;

        downloadManager = DownloadManager.getInstance(context);
        downloadCtrl = new CourseDownloadCtrl(context, this);
        this.rootView.setOnSystemUiVisibilityChangeListener(this);

        loadingView = rootView.findViewById(R.id.gp_loading);
        playlist = PlayQueue.getInstance();


        // In the embedded layout, autoStart shows the spinner and starts after a short delay;
        // otherwise needRefresh is set and playback waits for a tap.
        if (embedded) {
            rootView.findViewById(R.id.img_title_back).setOnClickListener(this);
            fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200L);
            fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(200L);
            if (autoStart) {
                if (loadingView != null)
                    loadingView.setVisibility(View.VISIBLE);
                delayedAutoPlay(rootView);
            } else {
                needRefresh = true;
            }
            controlBar2 = new MediaMenuView();
            controlBar2.bindViews(rootView);
            controlBar2.setListener(this);
            // Reads the current selection early so the menu bar can show the title before anything
            // plays.
            currentItem = getSeekTarget();
            updateControlTitle(currentItem);
        } else {
            bannerView = (ImageView) rootView.findViewById(com.belrefen.media.R.id.iv_banner);
            playButtonView = rootView.findViewById(com.belrefen.media.R.id.iv_play);
            playButtonView.setOnClickListener(this);
            playButton = (ImageView) rootView.findViewById(com.belrefen.media.R.id.btn_play);
            playButton.setOnClickListener(this);

            maskView = rootView.findViewById(com.belrefen.media.R.id.gen_view_mask);
        }
        // Both time labels are looked up in every layout, because prepareItem and the progress
        // callbacks write them without null checks.
        currTimeView = (TextView) rootView.findViewById(com.belrefen.media.R.id.tv_curr_time);
        totalTimeView = (TextView) rootView.findViewById(com.belrefen.media.R.id.tv_total_time);
        controlMode = 0;
    }

    /**
     * Receives step 1 from prepareItem and step 2 from seekBy, only for item types other than 1
     * and 3.
     */
    private final void notifyItemStep(VideoItem item, int step) {

    }

    /**
     * 准备播放指定的视频项
     */
    private void prepareItem(VideoItem item, boolean autoStart, boolean showProgress) {
        // showProgress decides whether the spinner appears; startPlayback passes its whenReady
        // here.
        if (loadingView != null && showProgress) {
            loadingView.setVisibility(View.VISIBLE);
        }
        setPlayerVisible(false);
        // Both labels reset to the formatted zero time until onPlayStarted fills in the duration.
        String defaultTime = formatTime(0);
        currTimeView.setText(defaultTime);
        totalTimeView.setText(defaultTime);
        needRefresh = true;
        // Restores the saved position of currentItem; both callers pass currentItem as item.
        loadProgress(currentItem);

        int type = item.getType();
        if (currentItem.getType() != 1
                && currentItem.getType() != 3) {
            notifyItemStep(item, 1);
        }

        studyElapsed = 0;
        updateControlTitle(currentItem);

        // Study time is tracked only for types 0 and 2, the types that queueDownload maps to a
        // ClassHour.
        timeTracking = false;
        if (type == 0
                || type == 2) {
            timeTracking = true;
        }
        // A protected item needs both a stored key in coverUrl and a URL in remark; if either is
        // blank, a key request is started and onTaskBack continues the start.
        if (item.isProtected()) {
            String key = null;
            if (!AppUtils.isBlankOrNull(item.coverUrl))
                key = item.coverUrl;

            if (AppUtils.isBlankOrNull(item.remark) || key == null) {
                queueDownload(false, (short) 11);
                return;
            }

            // coverUrl holds Base64 text; if decoding yields null, the method returns without
            // starting playback.
            byte[] keyAndIv = CryptoUtil.base64Decode(key);
            if (keyAndIv == null)
                return;

            // The decoded text is split into key at index 0 and IV at index 1 before they are set
            // on the controller.
            String[] keyArr = SewiseKeyRequest.splitKeyIv(new String(
                    keyAndIv));
            setPlayUrl(item.remark, keyArr[0], keyArr[1]);
            if (autoStart) {
                resumeMedia();
            }
        } else {
            // An unprotected item with a blank URL is skipped; otherwise its URL plays with source
            // flag 0, the same flag playUrl uses for offline.
            if (AppUtils.isBlankOrNull(item.remark)) {
                return;
            }
            getPlaybackController().play(item.remark, (byte) 0);
            if (autoStart) {
                resumeMedia();
            }
        }
    }


    /**
     * Key and IV must be set on the playback controller before play is called, so the player has
     * them when it opens the encrypted stream.
     */
    private void setPlayUrl(String url, String key, String iv) {
        getPlaybackController().iv = iv;
        getPlaybackController().key = key;
        playUrl(url, true);
    }

    /**
     * Maps online to byte 1 and offline to byte 0 for the controller's play call.
     */
    private final void playUrl(String url, boolean online) {
        getPlaybackController().play(url, (byte) (online ? 1 : 0));
    }

    private void queueDownload(boolean downloading, short type) {
        // The queue's selected index must be valid here, because List.get throws for an index of
        // -1 or one past the end.
        VideoItem item = playlist.items
                .get(playlist.getSelectedIndex());
        if (item == null) {
            return;
        }
        ClassHour classHour = null;
        Zhibo zhibo = null;
        SubscribeBean subscribeBean = null;
        ResourceWrapper wrapper = null;


        // Copies queue-item fields into the domain object for its type: 0 and 2 give ClassHour, 1
        // and 3 give Zhibo, 8 gives a resource wrapper, 7 gives SubscribeBean; any other type
        // leaves all four null.
        switch (item.getType()) {
            case 0:
            case 2:
                classHour = new ClassHour();
                classHour.setCourseId(item.quality);
                classHour.setSourceId(item.getEncryptedUrl());
                classHour.setSectionId(item.fileSize);
                classHour.setSeriesId(item.downloadState);
                classHour.setId(item.getPosition());
                classHour.setVid(item.fileName);
                classHour.setEncyptType(item.getProtection());
                classHour.setName(item.label);
                classHour.isTkSpecific = item.rank;
                classHour.setProjectSubjectId(item.timestamp + "", item.chapterId, 0);
                break;
            case 1:
            case 3:
                zhibo = new Zhibo();
                zhibo.id = item.quality;
                zhibo.setSourceId(item.getEncryptedUrl());
                zhibo.setEncyptType(item.getProtection());
                zhibo.vid = item.fileName;
                // endTime goes through its string form into an int, for example 42 becomes "42"
                // and then 42; text that does not fit an int throws NumberFormatException.
                zhibo.seriesId = Integer.parseInt(String.valueOf(item.endTime));
                zhibo.title = item.label;
                break;
            case 8:
                wrapper = new ResourceWrapper();
                wrapper.setGoodsId(item.quality);
                Resource res = new Resource();
                res.setVideoId(item.getEncryptedUrl());
                res.setTitle(item.getTitle());
                wrapper.setResource(res);
                break;
            case 7:
                subscribeBean = new SubscribeBean();
                subscribeBean.setPartId(item.lastPosition);
                subscribeBean.setName(item.label);
                subscribeBean.setProjectId((int) item.timestamp);
                subscribeBean.setSourceId(item.getEncryptedUrl());
                break;
        }
        if (downloading) {
            UserDownloadDao userDao = GreenDaoUtils
                    .getUserDownloadDao(context);
            GDownloadInfoDao gDao = GreenDaoUtils
                    .getDownloadDao(context);

            // The type passed to the download controller is 7 for a subscription, 2 for a Zhibo,
            // and 0 otherwise.
            int tempType = 0;
            if (subscribeBean != null) {
                tempType = 7;
            } else if (zhibo != null) {
                tempType = 2;
            }
            if (subscribeBean != null) {
                downloadCtrl.downloadVideo(downloadManager, userDao, gDao, subscribeBean, tempType, null);
            } else {
                downloadCtrl.downloadVideo(downloadManager, userDao, gDao,
                        zhibo, classHour, tempType, null);
            }

            // A subscription download ends here; other types also send a save request, a ClassHour
            // with its course id and the current course's SaaS flag, and otherwise the Zhibo.
            if (subscribeBean != null) return;
            if (classHour != null) {
                boolean isSaas = CourseManager.getInstance().getCourse().getIsSaas();
                downloadCtrl.startSaveCourseReq(classHour.getCourseId(), isSaas);
            } else {
                downloadCtrl.startSaveZbReq(zhibo);
            }

        } else {
            // A key request is started only when the item's protection passes both PlayerKeys
            // checks and no key is stored in coverUrl; its result arrives in onTaskBack.
            if (PlayerKeys.isNonNegative(item.getProtection())
                    && PlayerKeys.isPositive(item.getProtection())) {
                if (TextUtils.isEmpty(item.coverUrl)) {
                    if (wrapper != null) {
                        resourceTask = new com.belrefen.media.keyrequest.SewiseKeyRequest(CourseVideoController.this, item);
                        resourceTask.start();
                    } else if (subscribeBean != null) {
                        sourceTask = new SubscribeSewiseKeyRequest(this, type, subscribeBean);
                        sourceTask.start();
                    } else {
                        playUrlTask = new SewiseKeyRequest(this,
                                type, context, classHour, zhibo);
                        playUrlTask.execute();
                    }

                }
            }
        }
    }

    /**
     * Strips the localized "ready" text from the label; a blank label shows the no-title text
     * instead.
     */
    private void updateControlTitle(VideoItem item) {
        if (controlBar2 != null) {
            String readyDone = context.getString(R.string.video_ready_done);
            String noReady = context.getString(R.string.no_video_title);
            if (item != null) {
                String label = null;
                if (!AppUtils
                        .isBlankOrNull(item.label)) {
                    label = item.label.replace(readyDone, "");
                } else {
                    label = noReady;
                }
                controlBar2.setVideoName(label);
                controlBar2.updateDownloadVisibility(item);
            }
        }
    }

    private void loadProgress(VideoItem item) {
        int theSavedProgress = 0;
        VideoProgress clazzHourProgress;
        // A progress record is looked up by the item's position when nonzero, and otherwise by
        // fileName; no position and a blank fileName means no record.
        if (item.getPosition() != 0) {
            clazzHourProgress = GreenDaoUtils
                    .getVideoProgressDao(context)
                    .queryBuilder()
                    .where(VideoProgressDao.Properties.Id
                            .eq(item.getPosition())).unique();
        } else {
            if (AppUtils
                    .isBlankOrNull(item.fileName)) {
                clazzHourProgress = null;
            } else {
                clazzHourProgress = GreenDaoUtils
                        .getVideoProgressDao(context)
                        .queryBuilder()
                        .where(VideoProgressDao.Properties.Id
                                .eq(item.fileName)).unique();
            }
        }
        if (clazzHourProgress != null) {
            theSavedProgress = clazzHourProgress.getProgress();
            // A negative stored value is clamped to 0, so playback starts from the beginning.
            if (theSavedProgress < 0) {
                theSavedProgress = 0;
            }
        }

        // The restored position goes into the playback controller's retryCount field.
        getPlaybackController().retryCount = theSavedProgress;
    }

    private void delayedAutoPlay(final View v) {
        // Waits 768 ms before starting, without changing the spinner, which the callers have
        // already shown.
        v.postDelayed(new Runnable() {

            @Override
            public void run() {
                startPlayback(false);
            }
        }, 768L);
    }

    /**
     * Does not move playback; it only checks how close the position is to the end. With a duration
     * of 600000, position 590000 leaves 10000, below the 11000 threshold, so it fires; 588000
     * leaves 12000, so it does not.
     */
    private void seekBy(int timeStamp) {
        // 距结束时间11秒
        final int DELTA = 11000;
        int total = player.getDuration();
        // A zero or negative duration means the media is not ready, so nothing is checked.
        if (total <= 0) {
            return;
        }
        if (needRefresh && total - timeStamp < DELTA) {
            needRefresh = false;
            currentItem = getSeekTarget();
            if (currentItem == null) {
                return;
            }
            if (currentItem.getType() != 1 && currentItem.getType() != 3) {
                notifyItemStep(currentItem, 2);
            }
        }
    }

    /**
     * Reads the PlayQueue singleton on every call, so it reflects index changes made by
     * onCompleted and onEventHandled.
     */
    private VideoItem getSeekTarget() {
        List<VideoItem> items = PlayQueue
                .getInstance().items;
        int pos = PlayQueue
                .getInstance().getSelectedIndex();
        if (items == null) {
            return null;
        }
        // No selection (-1) or an index past the end of the queue yields null, which callers treat
        // as no current item.
        if (pos < 0 || items.size() <= pos)
            return null;

        VideoItem item = items.get(pos);
        if (item == null) {
            return null;
        }

        return item;
    }


    private void applyControlMode() {
        player.setVolume(controlMode);
    }

    private void startDownload() {
        // An existing download record for this hash and position only shows the already-downloaded
        // message.
        if (GreenDaoUtils.queryDownloadByVid(context,
                currentItem.fileHash, currentItem.getPosition())
                != null) {
            toaster.showToast(R.string.video_is_done);
            return;
        }

        // A disabled item cannot be downloaded; only an enabled one is queued after the
        // confirmation toast.
        if (!currentItem.isEnabled()) {
            toaster.showToastText(context
                    .getString(R.string.video_listen_dont_down));
            return;
        }

        toaster.showToastText(context
                .getString(R.string.video_add_ready));
        queueDownload(true, (short) 2);
    }

    private boolean isDownloadComplete() {
        Map<String, DownloadInfo> usedInfoMap = downloadManager
                .getDownloadInfoMap();
        // The download entry is looked up by file hash first, then by the position as a string.
        DownloadInfo info = usedInfoMap.get(currentItem.fileHash);
        if (info == null) {
            info = usedInfoMap.get(String.valueOf(currentItem
                    .getPosition()));

        }
        if (info == null)
            return false;

        File downloadFile = new File(info.getFileSavePath());

        if (!downloadFile.exists()) {
            return false;
        }
        int ava = 0;
        // Counts bytes readable from the saved file; an IOException leaves 0, so the download
        // counts as incomplete unless its expected length is 0 or less.
        try {
            ava = new FileInputStream(downloadFile).available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file counts as complete only when at least the recorded file length is readable.
        if (ava < info.getFileLength()) {
            return false;
        }

        return true;
    }

    @Override
    protected int getViewResId(int id) {
        // Maps the base class's view slots 1 to 6 to this layout's ids; any other slot gets 0.
        switch (id) {
            case 1:
                return com.belrefen.media.R.id.gp_playerctrl;
            case 2:
                return com.belrefen.media.R.id.gp_ctrlbar;
            case 3:
                return com.belrefen.media.R.id.sv_video;
            case 4:
                return com.belrefen.media.R.id.btn_play;
            case 5:
                return com.belrefen.media.R.id.sbar_video;
            case 6:
                return com.belrefen.media.R.id.gp_infobar;
            default:
                return 0;
        }
    }

    @Override
    protected void onCompleted() {
        // Stores 0 for the finished item so it restarts from the beginning, then marks that
        // onEventHandled must resume the next item.
        pendingResume = true;
        saveProgress(true);

        int index = PlayQueue
                .getInstance().getSelectedIndex();
        // Selection moves one step forward; past the end, getSeekTarget returns null and
        // hasCurrent stays false.
        PlayQueue
                .getInstance().setSelectedIndex(index + 1);
        currentItem = getSeekTarget();
        if (currentItem == null) {
            hasCurrent = false;
            return;
        }
        hasCurrent = true;

        // The next item is prepared with the spinner shown but not started; onEventHandled decides
        // whether to resume it.
        prepareItem(currentItem, false, true);
        if (hasCurrent) {
            if (playButtonView != null)
                playButtonView.setVisibility(View.GONE);
        } else {
            if (playButtonView != null)
                playButtonView.setVisibility(View.VISIBLE);
        }
        if (controlBar2 != null) {
            // Flags currentItem, now the next queue entry, as completed and refreshes the menu
            // list.
            currentItem.setCompleted(true);
            controlBar2.refreshAdapter();
        }
    }

    @Override
    protected final void onViewClick(View v) {
        int id = v.getId();
        // Play overlay: resumes when showingEmbedded is set; otherwise it starts from the queue,
        // after the delay in the embedded layout and at once otherwise, and then reports code 17.
        if (id == R.id.iv_play) {

            if (playButtonView != null)
                playButtonView.setVisibility(View.GONE);

            // Logs an analytics event for the chapter pick.
            UmengTracker.onEventSimple(context, "tkPickChapter");
            if (showingEmbedded) {
                if (loadingView != null)
                    loadingView.setVisibility(View.VISIBLE);
                resumeMedia();
            } else {
                if (loadingView != null)
                    loadingView.setVisibility(View.VISIBLE);
                if (embedded) {
                    delayedAutoPlay(v);
                } else {
                    startPlayback(true);
                }
            }

            if (callback != null) {
                callback.onItemClick(null, 17);
            }

        } else if (id == R.id.img_title_back) {
            // Back button: the position is saved before the host is told with code 13.
            saveProgress(false);
            callback.onItemClick(v, 13);
        }
    }

    public final void setCallback(ItemClickListener callback) {
        this.callback = callback;
    }

    public final void startPlayback(boolean whenReady) {
        currentItem = getSeekTarget();
        if (currentItem == null)
            return;

        if (AppUtils.isBlankOrNull(currentItem.remark))
            return;

        // A URL not starting with "http" is a local file; if its download is incomplete, the host
        // gets code 907 and nothing plays.
        if (!currentItem.remark.startsWith("http")
                && !isDownloadComplete()) {
            if (callback != null) {
                callback.onItemClick(null, 907);
            }
        } else {
            prepareItem(currentItem, true, whenReady);
        }
    }

    public final boolean isLocalSource(VideoItem item) {
        // A null item or URL counts as not local; any URL starting with "http", including "https",
        // counts as remote.
        if(item == null || item.remark == null) return false;
        return !item.remark.startsWith("http");
    }

    @Override
    protected final int getIconRes(View view) {
        // Only the play button gets an icon; each request also tells the host the state, 905 while
        // playing and 906 while paused.
        if (player == null || view.getId() != R.id.btn_play)
            return 0;

        if (player.isPlaying()) {

            if (callback != null) {
                callback.onItemClick(view, 905);
            }
            return com.belrefen.media.R.drawable.media_ic_stop;
        } else {

            if (callback != null) {
                callback.onItemClick(view, 906);
            }
            return com.belrefen.media.R.drawable.media_ic_play;
        }
    }

    @Override
    protected void onEventHandled() {
        // Runs once after each completion. With a next item it reports 16 and resumes at once only
        // if the item is unprotected, or protected and local; a protected remote item waits for
        // its key in onTaskBack.
        if (pendingResume) {
            pendingResume = false;
            if (hasCurrent) {

                if (callback != null) {
                    callback.onItemClick(null, 16);
                }
                hasCurrent = false;
                if (currentItem != null) {
                    if ((isLocalSource(currentItem))
                            && currentItem.isProtected() || !currentItem.isProtected()) {
                        resumeMedia();
                    }
                }
            } else {
                // Past the end of the queue: the selection steps back to the last item.
                int index = PlayQueue
                        .getInstance().getSelectedIndex();
                PlayQueue
                        .getInstance().setSelectedIndex(index - 1);
                if (PlayQueue
                        .getInstance().getSelectedIndex() < 0) {
                    PlayQueue
                            .getInstance().setSelectedIndex(0);
                }
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                setPlayerVisible(true);
                if (callback != null) {
                    // Code 14 tells the host that playback stopped at the end of the queue.
                    callback.onItemClick(null, 14);
                }
            }

        }
    }

    @Override
    protected final void onJumpTo(int progress) {
        // Records the position after a jump so the next progress tick compares against it.
        lastPosition = player.getCurrentPosition();
        currTimeView.setText(formatTime(lastPosition));
    }

    /**
     * 保存播放进度
     *
     * @param isFinished 是否已经结束
     */
    public void saveProgress(boolean isFinished) {
        if (currentItem == null) {
            return;
        }
        // A finished item stores 0; otherwise the current position is stored with the fileName.
        int progress;
        if (isFinished) {
            progress = 0;
        } else
            progress = player.getCurrentPosition();
        // Items with position 0 are not stored, even though loadProgress can look them up by
        // fileName.
        if (currentItem.getPosition() != 0)
            GreenDaoUtils
                    .getVideoProgressDao(context)
                    .insertOrReplace(
                            new VideoProgress(Long.valueOf(currentItem.getPosition()),
                                    currentItem.fileName, progress));
    }

    @Override
    protected void onProgressUpdated() {
        int progress = player.getCurrentPosition();
        currTimeView.setText(formatTime(progress));

        // Checks the near-end step on every tick.
        seekBy(progress);

        // Any movement resets the stall count and hides the spinner; the spinner appears once more
        // than 3 ticks in a row report the same position.
        if (lastPosition != progress) {
            stallCount = 0;
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
        } else {
            stallCount++;
            // 进度连续多次未变化时显示加载图标
            if (stallCount > 3 && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        // Every 300000 ms of advance past the last mark sends code 15; from mark 0, position
        // 300000 fires and moves the mark to 300000, while seeking back postpones the next event.
        if (progress - savedPosition >= 5 * 60 * 1000) {
            savedPosition = progress;

            if (callback != null) {
                callback.onItemClick(null, 15);
            }
        }

        if (timeTracking) {
            long now = 0;
            // The first tick only records the time, and later ticks store the gap since the
            // previous tick.
            if (lastTickTime2 != 0) {
                now = System.currentTimeMillis();
                studyElapsed = now - lastTickTime2;
            } else {
                now = System.currentTimeMillis();
            }
            lastTickTime2 = now;
        }

        // Each tick keeps the banner, mask and overlay hidden in the non-embedded layout.
        setPlayerVisible(false);
    }

    @Override
    protected final void onControlsVisibilityChanged(boolean visible) {
        if (callback != null) {
            // Shown controls send 11 and hidden ones 12; the menu and speed group collapse only
            // when a callback is set.
            callback.onItemClick(null,
                    visible ? 11 : 12);

            if (controlBar2 != null) {
                controlBar2.toggleMenu(false);
                controlBar2.hideBeishuGroup();
            }
        }
    }

    @Override
    protected void onPlayStarted() {

        // The duration is known once playback starts, so the total label is filled here and the
        // saved volume mode is reapplied.
        totalTimeView.setText(formatTime(player.getDuration()));
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (playButtonView != null)
            playButtonView.setVisibility(View.GONE);
        applyControlMode();

        // Only type 8 resources report progress and study position to the server at start.
        if (currentItem.getType() == 8) {
            new ProgressRequest(null, currentItem, 2).start();
            new StudyPositionRequest(null, currentItem).start();
        }
    }

    /**
     * A true value shows the banner and play overlay; false hides them and the mask and makes the
     * root view visible.
     */
    public final void setPlayerVisible(boolean hide) {
        if (bannerView == null)
            return;
        if (hide) {
            bannerView.setVisibility(View.VISIBLE);
            if (playButtonView == null)
                return;
            playButtonView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            if (playButtonView != null)
                playButtonView.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void download() {
        // Queues the current item directly, without the checks in startDownload.
        queueDownload(true, (short) 2);
    }

    @Override
    protected MediaPlayerControl createPlayer() {
        // Uses the ExoPlayer-based manager on API level 16 and above, otherwise the other player
        // singleton.
        if (Util.SDK_INT >= 16) {
            return ExoPlayerManager
                    .getInstance();
        }
        return VideoPlayManager
                .getInstance();
    }

    /**
     * 删除当前视频的下载记录并关闭页面
     */
    public final void fixDisplay() {
        // Re-enables the item and clears its URL before its stored download record is removed.
        currentItem.setEnabled(true);
        currentItem.remark = "";
        GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(
                context, currentItem.fileHash,
                currentItem.getPosition());
        // Only when a record exists: it is deleted, update id 7 runs startDownload, which finds no
        // record and queues the enabled item again, and then the Activity is finished; context
        // must be an Activity.
        if (info != null) {
            downloadCtrl.deleteClassHour(info.getId(),
                    downloadManager, context, currentItem.fileHash);
            update((short) 7);
            ((Activity) context).finish();
        }
    }


    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any bit of mask 6 set in the system UI visibility counts as fullscreen, which hides the
        // controls.
        fullscreen = (visibility & 6) != 0;
        setControlsVisible(!fullscreen);
    }

    @Override
    public void onTaskBack(short id) {
        boolean useAlt = false;
        // The outcome code selects the request type, and nonzero flags mean failure.
        switch (StatusRetTask.extractCode(id)) {
            case 1: {
                if (resourceTask == null)
                    return;

                // Resource key: failure or an empty key shows the error toast and code 14; success
                // stores the key and builds the CDN URL from the request's sendPost result.
                if (StatusRetTask.extractFlags(id) != 0
                        || TextUtils.isEmpty(resourceTask.key)) {
                    useAlt = true;
                } else {
                    currentItem.coverUrl = resourceTask.key;
                    String[] keyAndIv = com.belrefen.media.keyrequest.SewiseKeyRequest.splitKeyAndIv(currentItem.coverUrl);
                    setPlayUrl(ApiPaths.getVideoCdnUrl(resourceTask.sendPost()), keyAndIv[0],
                            keyAndIv[1]);
                    resumeMedia();
                }
                if (!useAlt)
                    return;

                toaster.showToast(R.string.video_play_fail);
                if (callback != null) {

                    callback.onItemClick(null, 14);
                }
                return;
            }
            case 11: {
                // A subscription request is handled first; success with an empty key starts
                // nothing, and the task is cleared either way.
                if (sourceTask != null) {
                    boolean success = StatusRetTask.extractFlags(id) == 0;
                    if (success) {
                        String sewiseKey = sourceTask.key;
                        if (!TextUtils.isEmpty(sewiseKey)) {
                            currentItem.coverUrl = sewiseKey;
                            String[] keyIV = SubscribeSewiseKeyRequest.splitKeyAndIv(sewiseKey);
                            setPlayUrl(ApiPaths.getVideoCdnUrl(sourceTask.sourceId), keyIV[0], keyIV[1]);
                            resumeMedia();
                        }
                    } else {
                        toaster.showToast(R.string.video_play_fail);
                        if (callback != null) {
                            callback.onItemClick(null, 14);
                        }
                    }
                    sourceTask = null;
                    return;
                }

                // A missing or failed general request falls through to the error toast and code 14
                // after the switch.
                if (playUrlTask == null || !playUrlTask.isSuccess())
                    break;

                String sewiseKey = playUrlTask.sewiseKey;
                if (sewiseKey != null) {
                    // The Zhibo source id wins when present, otherwise the ClassHour's; the
                    // encoded key goes into coverUrl for later prepares.
                    String dataId = playUrlTask.classHour != null ? playUrlTask.classHour.getSourceId() : null;
                    String sourceId = playUrlTask.zhibo != null ? playUrlTask.zhibo.getSourceId() : dataId;
                    currentItem.coverUrl = playUrlTask
                            .encodeKey(sewiseKey);
                    String[] keyArr = SewiseKeyRequest
                            .splitKeyIv(sewiseKey);

                    setPlayUrl(ApiPaths.getVideoCdnUrl(sourceId), keyArr[0], keyArr[1]);
                    resumeMedia();
                }
                playUrlTask = null;
                return;
            }
            default:
                return;
        }
        toaster.showToast(R.string.video_play_fail);
        if (callback != null) {
            callback.onItemClick(null, 14);
        }
    }

    @Override
    public void update(short id, Object... params) {
        // Control-bar actions: 899 saves, stops and restarts the item at its saved position; 900
        // and 901 set and clear seeking; 902 to 904 set the volume mode; 7 starts a download.
        switch (id) {
            case 899:
                seeking = false;
                saveProgress(false);
                stopPlayback();
                startPlayback(true);
                break;
            case 900:
                seeking = true;
                break;
            case 901:
                seeking = false;
                break;
            case 902:
                controlMode = 0;
                player.setVolume(controlMode);
                break;
            case 903:
                controlMode = 3;
                player.setVolume(controlMode);
                break;
            case 904:
                controlMode = 2;
                player.setVolume(controlMode);
                break;
            case 7:
                try {
                    if (false) {
                        throw (DbException) null;
                    }
                    startDownload();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
