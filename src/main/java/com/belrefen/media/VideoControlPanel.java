/*
 * Drives the video player controls. It wires the buttons and labels under the root view, resolves
 * PlayQueue's selected entry into a URL and starts playback through the inherited playback
 * controller. Unprotected items play at once. Protected items either carry a token or first fetch
 * a key through a request task, whose result arrives in onTaskBack and is split the same way.
 * Base-class callbacks update the time labels, cover, play button and loading text, report state
 * to VideoSetIService and forward numeric event codes to the ItemClickListener.
 */
package com.belrefen.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.keyrequest.MediaKeyRequest;
import com.belrefen.media.keyrequest.SewiseKeyRequest;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.media.player.ExoPlayerManager;
import com.belrefen.media.player.VideoPlayManager;
import com.belrefen.service.VideoSetIService;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.google.android.exoplayer.util.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 视频界面处理
 */
public final class VideoControlPanel extends AbsVideoPlayerCtrl implements View.OnSystemUiVisibilityChangeListener, TaskCallback, UpdateListener {

    private TextView contentText;
    private TextView videoNameView;
    private LinearLayout beishuGroup;
    private TextView beishuText;
    private final String[] beishuLabels;
    private ImageView screenButton;
    private boolean compactMode;
    private ImageView bannerView;
    private View maskView;
    public TextView loadingView;
    private View playButton2;
    private Context context;
    private VideoItem currentItem;
    private boolean controlsLocked;
    private boolean waitingForBuffer;
    private int bufferCount;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    public boolean uiHidden;
    private ItemClickListener uiEventHandler;
    private MediaKeyRequest authTask;
    private String currentUrl = "";
    private SewiseKeyRequest reauthTask;

    /**
     * @param compact   精简模式
     * @param autoStart 是否自动播放
     */
    public VideoControlPanel(View rootView, boolean compact, boolean autoStart) {
        // The compact flag chooses the layout path below. Compact mode never looks up the cover,
        // mask or second play button, which is why later code checks those for null.
        compactMode = compact;
        context = rootView.getContext();
        initViews(rootView);
        screenButton = (ImageView) rootView.findViewById(R.id.btn_screen);
        screenButton.setOnClickListener(this);
        this.rootView.setOnSystemUiVisibilityChangeListener(this);
        contentText = (TextView) rootView.findViewById(R.id.gen_tv_video_content);
        videoNameView = (TextView) rootView.findViewById(R.id.tv_video_name);
        beishuLabels = rootView.getResources().getStringArray(R.array.media_bei_shu);
        // Labels are paired with beishuButtonIds by index, so the string array needs at least
        // three entries. Buttons missing from the layout are skipped.
        for (int i = 0; i < beishuButtonIds.length; i++) {
            final TextView viewHolder = (TextView) rootView.findViewById(beishuButtonIds[i]);
            if (viewHolder != null) {
                viewHolder.setText(beishuLabels[i]);
                viewHolder.setOnClickListener(this);
            }
        }
        beishuGroup = (LinearLayout) rootView.findViewById(R.id.media_beishu_group);
        beishuText = (TextView) rootView.findViewById(R.id.media_tv_beishu);
        if (beishuText != null) {
            beishuText.setOnClickListener(this);
        }

        loadingView = (TextView) rootView.findViewById(R.id.tv_loading);
        rootView.findViewById(R.id.img_title_back).setOnClickListener(this);
        // In compact mode with autoStart, the loading text is shown, the selected video starts
        // after a delay and the screen button is hidden. onPlayStarted re-shows that button only
        // outside compact mode, so here it stays hidden.
        if (compact) {
            if (autoStart) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                scheduleStart(rootView);
                if (screenButton != null) {
                    screenButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        } else {
            playButton2 = rootView.findViewById(R.id.iv_play);
            playButton2.setOnClickListener(this);

            bannerView = (ImageView) rootView.findViewById(R.id.iv_banner);
            maskView = rootView.findViewById(R.id.gen_view_mask);
            maskView.setVisibility(View.GONE);
            // Fixes the player height at 16:9 of the screen width, using integer division: a width
            // of 1080 pixels gives 1080 * 9 / 16 = 607.
            rootView.getLayoutParams().height = rootView.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            rootView.requestLayout();
        }
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_curr_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
        initAnimations(rootView);
    }

    /**
     * Does nothing when no VideoSetIService is registered with the router.
     */
    private void notifyVideoSelected(VideoItem video) {
        VideoSetIService svc;
        if ((svc = RouteNavigator.getService(VideoSetIService.class)) != null) {
            svc.updateVideo(video);
        }
    }

    /**
     * 根据视频类型获取播放地址并开始播放
     */
    private void startPlayback(VideoItem VideoItem, boolean markSelected, boolean showLoading) {
        String duration;
        if (loadingView != null && showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (videoNameView != null) {
            videoNameView.setText(VideoItem.getTitle());
        }
        setControlsVisible2(false);
        notifyVideoSelected(VideoItem);
        // Both time labels show formatTime(0) until onPlayStarted writes the real duration and
        // onProgressUpdated writes the position.
        duration = formatTime(0);
        currentTimeView.setText(duration);
        if (totalTimeView != null) {
            totalTimeView.setText(duration);
        }
        // A protection of 0 or less plays currentUrl directly, in source mode 0. Encrypted items
        // go through the CDN URL builder and the rest through the other builder. Only the
        // markSelected path calls scheduleInit.
        if (VideoItem.getProtection() <= 0) {
            final String path;
            if (VideoItem.isEncrypted()) {
                path = ApiUrls.getVideoCdnUrl(currentUrl);
            } else {
                path = ApiUrls.getBokeccVideoUrl(currentUrl);
            }
            getPlaybackController().play(path, (byte) 0);
            getPlaybackController().sourceKind = 1;
            if (markSelected) {
                scheduleInit();
            }
            return;
        }
        // For type 2, the token holds a prefix, then '|', then a 32-character video id. For
        // example, "k|" followed by 32 characters gives token "k" and videoId those 32 characters.
        // If a type 2 item has an empty token, nothing is started here.
        if (VideoItem.getType() == 2) {
            String authInfo = VideoItem.getToken();
            if (!TextUtils.isEmpty(authInfo)) {
                int dot = authInfo.indexOf("|");
                String token = authInfo.substring(0, dot);
                String videoId = authInfo.substring(dot + 1, dot + 32 + 1);
                playWithTokens(currentUrl, token, videoId);
                return;
            }
        } else {
            // Other protected types fetch a key asynchronously under request code 4073: type 8
            // through SewiseKeyRequest, the rest through MediaKeyRequest. onTaskBack later picks
            // the same task back by the item's type.
            if (VideoItem.getType() == 8) {
                reauthTask = new SewiseKeyRequest(this, (short) 4073, VideoItem);
                reauthTask.start();
                return;
            } else
                authTask = new MediaKeyRequest(this, (short) 4073, VideoItem);
            authTask.start();
        }
    }

    private void playWithTokens(String url, String token, String videoId) {
        // The controller gets key and iv before play is called with source mode 1, and
        // scheduleInit follows.
        String path = ApiUrls.getVideoCdnUrl(url);
        getPlaybackController().key = token;
        getPlaybackController().iv = videoId;
        getPlaybackController().play(path, (byte) 1);
        scheduleInit();
    }

    private void scheduleStart(final View view) {
        // Runs getSeekTarget 768 ms later on the view's queue, so PlayQueue's selection is read at
        // that moment rather than at construction.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSeekTarget();
            }
        }, 768L);
    }

    private static final int[] beishuButtonIds = new int[]{R.id.media_beishu1, R.id.media_beishu2, R.id.media_beishu3};

    private void initAnimations(View viewHolder) {
        // The slide distance is the screen height minus two bar heights, with heightPixels
        // multiplied by density. For example, 1920 pixels, density 3 and a 150-pixel bar give 5760
        // - 300 = 5460. The context must be an Activity, or the cast below throws.
        float val = viewHolder.getContext().getResources().getDimension(R.dimen.media_top_bottom_height);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) viewHolder.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenHeight = metrics.heightPixels * metrics.density;
        float offset = screenHeight - 2 * val;
        // showAnimation starts at the resting place and moves up by offset, and hideAnimation
        // moves from offset above back down. onViewClick plays showAnimation when collapsing the
        // speed group and hideAnimation when expanding it.
        showAnimation = new TranslateAnimation(0, 0, 0, -offset);
        hideAnimation = new TranslateAnimation(0, 0, -offset, 0);
        showAnimation.setDuration(200L);
        hideAnimation.setDuration(200L);
    }

    @Override
    protected int getViewResId(int state) {
        // Maps the base class's state codes 1 to 6 to view ids in the player layout. Any other
        // code yields 0.
        switch (state) {
            case 1:
                return R.id.gp_playerctrl;
            case 2:
                return R.id.gp_ctrlbar;
            case 3:
                return R.id.sv_video;
            case 4:
                return R.id.btn_play;
            case 5:
                return R.id.sbar_video;
            case 6:
                return R.id.gp_infobar;
        }
        return 0;
    }

    @Override
    protected void onCompleted() {
        // Completion is ignored when the queue's list is null or empty.
        if (PlayQueue.getInstance().items == null) {
            return;
        }
        if (PlayQueue.getInstance().items.size() < 1) {
            return;
        }
        if (uiEventHandler != null) {
            uiEventHandler.onItemClick(null, 18);
        }
        // Reports completion with progress 0 and marks the item with the service before the
        // overlay is updated.
        sendPlayStatus(true);
        VideoSetIService svc;
        if ((svc = RouteNavigator.getService(VideoSetIService.class)) != null) {
            svc.updateVideo(currentItem, 1, true);
        }
        // When controlsLocked is set, the play button and description stay hidden after
        // completion. Otherwise both are shown again.
        if (controlsLocked) {
            if (playButton2 != null) {
                playButton2.setVisibility(View.GONE);
            }
            if (contentText == null) {
                return;
            }
            contentText.setVisibility(View.GONE);
            return;
        }
        if (playButton2 != null) {
            playButton2.setVisibility(View.VISIBLE);
        }
        if (contentText == null) {
            return;
        }
        contentText.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onViewClick(View clickedView) {
        int key = clickedView.getId();
        if (key == R.id.btn_screen) {
            if (uiEventHandler != null) {
                uiEventHandler.onItemClick(clickedView, 1);
            }
            return;
        }

        if (key == R.id.img_title_back) {
            if (uiEventHandler != null) {
                uiEventHandler.onItemClick(clickedView, 13);
            }
            return;
        }

        if (key == R.id.iv_play) {
            // When there is no current item, index 0 is passed.
            togglePlay(clickedView, false, currentItem == null ? 0 : currentItem.getPosition());
            return;
        }

        if (key == R.id.media_tv_beishu) {
            // Tapping the speed label toggles the speed group. seeking then mirrors whether the
            // group is visible.
            if (beishuGroup.isShown()) {
                beishuGroup.setVisibility(View.GONE);
                beishuGroup.startAnimation(showAnimation);
            } else {
                beishuGroup.setVisibility(View.VISIBLE);
                beishuGroup.startAnimation(hideAnimation);
            }
            seeking = beishuGroup.isShown();
            return;
        }

        // Finds the tapped speed button by its index in beishuButtonIds. Indexes 0, 1 and 2 pass
        // 0, 3 and 2 to setVolume. Setting counter to the array length ends the loop after the
        // increment. A view matching no id falls through with no effect.
        int counter = 0;
        while (counter < beishuButtonIds.length) {
            if (clickedView.getId() == beishuButtonIds[counter]) {
                beishuText.setText(beishuLabels[counter]);
                switch (counter) {
                    case 0:
                        player.setVolume(0);
                        break;
                    case 1:
                        player.setVolume(3);
                        break;
                    case 2:
                        player.setVolume(2);
                        break;
                }
                fixDisplay();
                seeking = false;
                counter = beishuButtonIds.length;
            }
            counter++;
        }
    }

    /**
     * 暂停和播放的切换
     */
    public void togglePlay(View view, boolean createUrl, int videoIndex) {

        // An index of -1 in PlayQueue means no video is chosen, so a toast is shown instead of
        // playing.
        if (PlayQueue.getInstance().getSelectedIndex() == -1) {
            new ToastUtil(context).showToastText("请选择视频后播放");
            return;
        }

        // If the controller already knows its source kind and the requested index equals the
        // current item's position, playback simply resumes.
        if (getPlaybackController().isKindKnown()) {
            if (currentItem.getPosition() == videoIndex) {
                setControlsVisible2(false);
                resumeMedia();
                return;
            }
        }
        // When a new URL is wanted, the current position is reported, playback stops and any
        // pending Sewise key request is stopped before the item is picked again.
        if (createUrl) {

            sendPlayStatus(false);
            stopPlayback();
            AppUtils.stopTasksIn(reauthTask);
        }
        getSeekTarget();
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.uiEventHandler = listener;
    }

    public void setContentText(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    /**
     * 加载播放器封面
     */
    public void loadBanner(String imageUrl, int requestId) {
        if (bannerView == null) {
            return;
        }
        if (bannerView.getContext() == null) {
            return;
        }
        DrawableTypeRequest<String> request;
        // A positive requestId is used as the placeholder drawable. A value of 0 or less falls
        // back to the default background.
        if (requestId > 0) {
            request = Glide.with(bannerView.getContext().getApplicationContext()).load(imageUrl);
        } else {
            request = Glide.with(bannerView.getContext().getApplicationContext()).load(imageUrl);
            requestId = R.drawable.gen_bg_default;
        }
        request.placeholder(requestId).into(bannerView);
    }

    public void sendPlayStatus(boolean isComplete) {
        if (currentItem == null) {
            return;
        }
        // A completed play reports 0. Otherwise the player's current position in milliseconds is
        // sent. With no current item, nothing is sent.
        int progressValue = isComplete ? 0 : player.getCurrentPosition();
        VideoSetIService svc;
        if ((svc = RouteNavigator.getService(VideoSetIService.class)) != null) {
            svc.updateVideo(currentItem, isComplete, progressValue);
        }
    }

    @Override
    protected final int getIconRes(View v) {
        // Only btn_play gets an icon: stop while playing and play otherwise. The second play
        // button and description text are hidden or shown to match.
        if (v.getId() != R.id.btn_play) {
            return 0;
        }
        if (player.isPlaying()) {
            if (playButton2 != null) {
                playButton2.setVisibility(View.GONE);
            }
            if (contentText != null) {
                contentText.setVisibility(View.GONE);
            }
            return R.drawable.media_ic_stop;
        }
        if (playButton2 != null) {
            playButton2.setVisibility(View.VISIBLE);
        }
        if (contentText != null) {
            contentText.setVisibility(View.VISIBLE);
        }
        return R.drawable.media_ic_play;
    }

    @Override
    protected void onEventHandled() {
        // A locked panel is unlocked and reinitialised. Otherwise the cover comes back and the
        // handler gets event 14 with the mask view.
        if (controlsLocked) {
            controlsLocked = false;
            scheduleInit();
        } else {
            setControlsVisible2(true);
            uiEventHandler.onItemClick(maskView, 14);
        }
    }

    public final void setControlsVisible2(boolean show) {
        // bannerView is looked up only outside compact mode, so in compact mode this method does
        // nothing. Showing brings back the cover, play button and description, hides the loading
        // text and makes rootView invisible. Hiding does the reverse.
        if (bannerView != null) {
            if (show) {
                bannerView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);
                if (playButton2 != null) {
                    playButton2.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.VISIBLE);
                }
                rootView.setVisibility(View.INVISIBLE);
            } else {
                bannerView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                if (playButton2 != null) {
                    playButton2.setVisibility(View.GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.GONE);
                }
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onProgressUpdated() {

        int progress;
        progress = player.getCurrentPosition();

        currentTimeView.setText(formatTime(progress));
        if (uiEventHandler != null) {
            uiEventHandler.onItemClick(null, 20);
        }

        // A progress tick means playback is running, so the second play button and description are
        // hidden.
        if (playButton2 != null) {
            if (playButton2.isShown()) {
                playButton2.setVisibility(View.GONE);
            }
        }
        if (contentText != null) {
            if (contentText.isShown()) {
                contentText.setVisibility(View.GONE);
            }
        }
        // While waitingForBuffer is set, each tick whose position equals savedPosition adds one to
        // bufferCount. The loading text appears from the fourth such tick on, when the count
        // passes 3.
        int pos = player.getCurrentPosition();
        // 如果位置与上次不一样，则取消缓冲状态
        if (savedPosition != pos && waitingForBuffer) {
            waitingForBuffer = false;
            bufferCount = 0;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            if (waitingForBuffer) {
                bufferCount++;
                if (bufferCount > 3) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    @Override
    protected final void onControlsVisibilityChanged(boolean shown) {
        if (uiEventHandler == null) {
            return;
        }
        // Shown controls send event 11 and hidden ones send 12, after which the speed group is
        // collapsed. With no handler, the method returns before collapsing it.
        if (shown) {
            uiEventHandler.onItemClick(null, 11);
        } else {
            uiEventHandler.onItemClick(null, 12);
        }
        fixDisplay();
    }

    @Override
    protected void onPlayStarted() {
        Log.i("video", "视频开始播放了");
        int i = player.getDuration();
        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(i));
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (playButton2 != null) {
            playButton2.setVisibility(View.GONE);
        }
        // The screen button comes back only outside compact mode.
        if (!compactMode && screenButton != null) {
            screenButton.setVisibility(View.VISIBLE);
        }
        if (uiEventHandler != null) {
            uiEventHandler.onItemClick(null, 21);
        }
        VideoSetIService svc;
        if ((svc = RouteNavigator.getService(VideoSetIService.class)) != null) {
            svc.updateVideo(currentItem, 2, true);
        }
    }

    public void setScreenMode(boolean full) {
        // Full screen sets hasBottomBar, shows the full-screen icon and hides the description.
        // Otherwise the small-screen icon is shown and the description returns.
        hasBottomBar = false;
        int resId = R.drawable.media_ic_small_screen;
        if (full) {
            hasBottomBar = true;
            resId = R.drawable.media_ic_full_screen;
            if (contentText != null) {
                contentText.setVisibility(View.GONE);
            }
        } else if (contentText != null) {
            contentText.setVisibility(View.VISIBLE);
        }
        if (screenButton != null) {
            screenButton.setImageResource(resId);
        }
    }

    @Override
    protected MediaPlayerControl createPlayer() {
        // API 16 and above uses the ExoPlayer-based manager, older systems use the other manager,
        // and both come from getInstance.
        return Util.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? ExoPlayerManager.getInstance() : VideoPlayManager.getInstance();
    }

    public void fixDisplay() {
        if (beishuGroup != null) {
            if (beishuGroup.isShown()) {
                beishuGroup.setVisibility(View.GONE);
                beishuGroup.startAnimation(showAnimation);
            }
        }
    }

    @Override
    public void update(short eventCode, Object... params) {
        // Code 899 restarts from the current selection, and 900 sets seeking. Other codes are
        // ignored.
        switch (eventCode) {
            case 899:
                getSeekTarget();
                break;
            case 900:
                seeking = true;
                break;
            default:
                break;
        }
    }

    public final void getSeekTarget() {
        // pickCurrentItem also sets currentUrl. A null result sends event 15, and nothing is
        // played.
        currentItem = pickCurrentItem();
        if (currentItem == null) {
            if (uiEventHandler != null) {
                uiEventHandler.onItemClick(null, 15);
            }
            return;
        }
        startPlayback(currentItem, true, true);
    }


    /**
     * Returns null when the list is null, the index is out of range, the entry is null, or its
     * chosen URL is null or blank. Example: index 2 in a two-item list returns null. currentUrl is
     * written before the URL checks, so a rejected item still leaves its URL there.
     */
    public VideoItem pickCurrentItem() {
        List<VideoItem> vitems = PlayQueue.getInstance().items;
        int selectedIndex = PlayQueue.getInstance().getSelectedIndex();
        if (vitems == null) {
            return null;
        }
        // A negative index such as -1 counts as no selection.
        if (selectedIndex < 0 || vitems.size() <= selectedIndex) {
            return null;
        }
        VideoItem VideoItem = vitems.get(selectedIndex);
        if (VideoItem == null) {
            return null;
        }
        currentUrl = VideoItem.isEncrypted() ? VideoItem.getEncryptedUrl() : VideoItem.getPlainUrl();

        if(null == currentUrl ){
        	return null;
        }

        if (currentUrl.trim().length() <= 0) {
            return null;
        }
        return VideoItem;
    }


    @Override
    protected void onPaused() {
        if (uiEventHandler != null) {
            uiEventHandler.onItemClick(null, 22);
        }
    }

    public int getCurrentPositionSeconds() {
        // Truncates milliseconds to whole seconds: 90500 ms gives 90.
        return (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition());
    }

    public int getDurationSeconds() {
        return (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The UI counts as hidden when either the navigation flag or the fullscreen flag is set.
        // Controls are shown only when both flags are clear.
        uiHidden = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 || (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        setControlsVisible(!uiHidden);
    }

    @Override
    public void onTaskBack(short status) {
        ToastUtil toast;
        // The status packs a request code and flags. Anything other than code 4073 with flags 0
        // shows the expired-login toast.
        short code = StatusRetTask.extractFlags(status);
        if (StatusRetTask.extractCode(status) != 4073 || code != 0) {
            toast = new ToastUtil(context);
        } else {
            // A success with no current item is dropped silently.
            if (currentItem == null) {
                return;
            }
            String key = null;
            // The key comes from the task that matches the item's type, as chosen in
            // startPlayback. A missing task leaves key null.
            if (currentItem.getType() == 8) {
                if (reauthTask != null) {
                    key = reauthTask.key;
                }
            } else {
                if (authTask != null) {
                    key = authTask.key;
                }
            }

            if (key != null) {
                // Split as in startPlayback: the part before the first '|' is the token, and the
                // next 32 characters are the video id. A null key, or one without '|', falls
                // through to the toast.
                if (key.contains("|")) {
                    int dot = key.indexOf("|");
                    String tokenValue = key.substring(0, dot);
                    String videoIdentifier = key.substring(dot + 1, dot + 32 + 1);
                    playWithTokens(currentUrl, tokenValue, videoIdentifier);
                    return;
                }
            }
            toast = new ToastUtil(context);
        }
        toast.showToastText("登录信息过期，请重新登录");
    }
}
