/*
 * Drives a video surface and its on-screen controls on top of a MediaPlayerControl supplied by
 * createPlayer. initViews finds the views through getViewResId and wires the touch, click and
 * seek-bar listeners. The player reports back through onStatus, which updates the screen, the play
 * icon and the shared static MediaItem from getPlaybackController. The class is also its own
 * Runnable, posted on rootView: run performs a deferred player init, a delayed tap toggle, and a
 * repeating tick that refreshes progress, buffer and the auto-hide timer. The seek bar works in
 * per-mille (max 1000), converted to milliseconds through the player's duration.
 */
package com.belrefen.media.player;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.MediaItem;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.adapter.StatusListener;
import com.belrefen.util.ui.event.SwipeTouchListener;

public abstract class AbsVideoPlayerCtrl
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        StatusListener, Runnable {

    public SurfaceView surfaceView;
    protected View rootView;

    private SurfaceHolder surfaceHolder;
    protected View controlBar;
    protected View bottomBar;
    protected ImageView playButton;

    /**
     * Last known playback position in ms. It is copied into the shared MediaItem's retryCount on
     * pause, stop or release events, and zeroed on completion or stopPlayback.
     */
    protected int savedPosition;
    /**
     * Accumulated swipe-seek offset in ms. It is nonzero only during a swipe seek and is cleared
     * when gesture 2 commits the seek.
     */
    private int seekOffset;
    private int bufferedPercent;
    /**
     * While true, the tick in run leaves the seek bar alone, so it keeps showing the swipe target.
     */
    protected boolean fastForwarding;
    protected AudioManager audioManager;
    protected int maxVolume;
    private long lastTickTime;
    /**
     * Milliseconds the controls have been visible during playback without seeking; run hides them
     * at 3800.
     */
    private long hideElapsed;
    protected boolean locked;
    /**
     * Set by a first tap. Either a second tap consumes it (play/pause toggle) or run does
     * (show/hide controls).
     */
    private boolean togglePending;
    private boolean initPending;
    protected boolean seeking;
    /**
     * True while the player has not accepted the surface; each tick in run retries setDisplay
     * until it does.
     */
    private boolean surfaceSetPending;
    protected boolean hasBottomBar;

    /**
     * Root size at the last successful fit, so fixDisplay only does work after the size changes.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Static, so it is shared by every controller instance, and values such as retryCount outlive
     * a single controller.
     */
    private static MediaItem playbackController;

    /**
     * 播放内核，由 {@link #createPlayer()} 创建
     */
    protected MediaPlayerControl player;
    private SeekBar seekBar;

    /**
     * Four cached slide animations: slots 0 and 1 show and hide the control bar, slots 2 and 3
     * show and hide the bottom bar.
     */
    private TranslateAnimation[] animations;
    private SwipeTouchListener gestureHelper;

    private void fixDisplay() {
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        // Skips while the root is not laid out, or when its size equals the one at the last fit.
        if (width == 0 || height == 0
                || (lastWidth == width && lastHeight == height)
                ) { return; }
        int vwidth, vheight; // 视频的长宽
        float wrate, hrate;

        Point p = player.getVideoSize();
        vwidth = p.x;
        vheight = p.y;
        System.err.println("fixDisplay 1 :: " + vwidth + " # " + vheight);
        // An unknown video size leaves lastWidth and lastHeight unset, so the next tick tries
        // again.
        if (vwidth == 0 || vheight == 0) { return; }
        lastWidth = width;
        lastHeight = height;
        System.err.println("fixDisplay 2 :: " + width + " # " + height);
        wrate = (float) vwidth / width;
        hrate = (float) vheight / height;
        System.err.println("fixDisplay 3 :: " + wrate + " # " + hrate);
        // Fits the video inside the root, keeping its aspect ratio and scaling by the side that
        // overflows more. Example: a 640x480 video in a 1920x1080 root gives ratios 0.33 and 0.44,
        // so the height becomes 1080 and the width 640*1080/480 = 1440.
        if (wrate > hrate) {
            vwidth = width;
            vheight = Math.round(vheight * width / p.x);
        } else {
            vheight = height;
            vwidth = Math.round(vwidth * height / p.y);
        }
        System.err.println("fixDisplay 4 :: " + vwidth + " # " + vheight);
        // The holder shrinks only where the fitted size is more than 2 pixels under the root. The
        // example above gets 1440x1080, while a 1280x720 video keeps the full 1920x1080.
        if (vwidth + 2 < width) {
            width = vwidth;
        }
        if (vheight + 2 < height) {
            height = vheight;
        }

        System.err.println("fixDisplay 5 :: " + width + " # " + height);
        surfaceHolder.setFixedSize(width, height);
    }

    // utilities

    private final void seekBy(int direction) {
        // Only moves the seek bar to a preview target; the player itself seeks when onTouch gets
        // gesture 2. Ignored while locked.
        if (locked) { return; }

        seeking = true;
        fastForwarding = true;

        // The first step of a swipe jumps 5000 ms and every call adds 1000 more, so a forward
        // swipe reads 6000, then 7000, then 8000. A direction of 0 adds 1000.
        if (seekOffset == 0) {
            if (direction < 0) {
                seekOffset = -5000;
            } else if (direction > 0) {
                seekOffset = 5000;
            }
        }
        if (direction < 0) {
            seekOffset -= 1000;
        } else {
            seekOffset += 1000;
        }

        updateSeekBar(getSeekTarget());
    }

    /**
     * 快进、快退的目标位置
     * @return 目标位置（毫秒）
     */
    private int getSeekTarget() {
        // At 10000 ms with offset -16000, the target clamps to 0. At 58000 ms of a 60000 ms video
        // with offset 6000, it becomes 59000, one second before the end.
        int target = player.getCurrentPosition() + seekOffset;
        if (target < 0) {
            target = 0;
        } else if (target >= player.getDuration()) {
            target = player.getDuration() - 1000;
        }
        return target;
    }

    private final void adjustVolume(int direction) {
        int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (direction < 0) {
            v += 1;
            if (direction >= maxVolume) {
                int max = maxVolume;
            }
        } else {
            v -= 1;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
    }

    protected abstract int getViewResId(int type);

    public static final MediaItem getPlaybackController() {
        // Created lazily and reset only once, at creation.
        if (playbackController == null) {
            playbackController = new MediaItem();
            playbackController.reset();
        }
        return playbackController;
    }

    // protected
    protected void onViewClick(View v) {}

    @Override
    public final void onStatus(short event) {
        System.err.println("onPlayEvent :: " + (int) event);
        switch (event) {
            case 1:
                updateSeekBar(player.getCurrentPosition());
                setScreenOn(true);
                onPlayStarted();
                onProgressUpdated();
                if (playButton != null) {
                    playButton.setImageResource(getIconRes(playButton));
                }
                lastTickTime = System.currentTimeMillis();
                // Removing pending posts first keeps only one tick loop alive. It also cancels a
                // pending init or tap toggle, since they all post this same Runnable.
                rootView.removeCallbacks(this);
                rootView.postDelayed(this, 383L);
                return;
            case 2:
                // With savedPosition at 0, later pause and stop events skip copying it into
                // retryCount.
                savedPosition = 0;
                onCompleted();
                return;
            case 3:
                onJumpTo(0);
                return;
            case 4:
            case 6:
                setScreenOn(false);
                getPlaybackController().setKind(event);
                onPaused();
                // This is how the saved position reaches the player.
                // ExoPlayerManager.setMediaItem, for instance, turns retryCount into a seek once
                // playback is ready.
                if (savedPosition > 0) {
                    getPlaybackController().retryCount = savedPosition;
                }
                System.err.println("pause event :: " + savedPosition);
                if (playButton != null) {
                    playButton.setImageResource(getIconRes(playButton));
                }
                // Event 6 continues on to onEventHandled; event 4 returns here.
                if (event == 6) {
                    break;
                }
                return;
            case 5:
                setScreenOn(false);
                // Event 5 clears the recorded kind without calling onPaused, then reaches
                // onEventHandled.
                getPlaybackController().clearKind();
                if (savedPosition > 0) {
                    getPlaybackController().retryCount = savedPosition;
                }
                break;
            default:
                return;
        }
        onEventHandled();
    }

    protected void onControlsVisibilityChanged(boolean visible) {}

    protected abstract int getIconRes(View v);

    protected void onEventHandled() {}

    protected void onJumpTo(int progressPos) {}

    protected void onPlayStarted() {}

    protected void onProgressUpdated() {}

    protected void onPaused() {}

    protected void onCompleted() {}

    protected final int progressToPosition(int progress) {
        int dur = player.getDuration();
        if (dur > 0) {
            // Inverse of updateSeekBar. The long cast keeps progress*dur from overflowing int:
            // progress 500 of a 3600000 ms video gives 1800000 ms. A zero or unknown duration
            // gives 0.
            return (int) ((long) progress * dur / 1000l);
        }
        return 0;
    }

    protected final void initViews(View v) {
        locked = false;
        togglePending = false;
        initPending = false;
        // getViewResId is asked for codes 1 to 6, and 0 means the subclass has no such view, which
        // then stays null. The play button and seek bar are searched inside the control bar, so
        // they exist only when it does.
        int resId = getViewResId(3);
        if (resId != 0) {
            surfaceView = (SurfaceView) v.findViewById(resId);
            surfaceHolder = surfaceView.getHolder();
        }
        // rootView must be found here, because setScreenOn, scheduleInit, switchPlayState and the
        // tick loop all dereference it.
        resId = getViewResId(1);
        if (resId != 0) {
            rootView = v.findViewById(resId);
            gestureHelper = new SwipeTouchListener(rootView);
            rootView.setOnTouchListener(this);

            resId = getViewResId(2);
            if (resId != 0) {
                controlBar = rootView.findViewById(resId);

                resId = getViewResId(4);
                if (resId != 0) {
                    playButton = (ImageView) controlBar.findViewById(resId);
                    playButton.setOnClickListener(this);
                }

                resId = getViewResId(5);
                if (resId != 0) {
                    seekBar = (SeekBar) controlBar.findViewById(resId);
                    // The 0..1000 range set here is what progressToPosition and updateSeekBar
                    // assume.
                    seekBar.setMax(1000);
                    seekBar.setProgress(0);
                    seekBar.setOnSeekBarChangeListener(this);
                }
            }
            resId = getViewResId(6);
            if (resId != 0) {
                bottomBar = rootView.findViewById(resId);
            }
        }

        // The AudioManager and maxVolume are fetched only when createPlayer returns a player.
        player = createPlayer();
        if (player != null) {
            audioManager = (AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        seeking = false;
        lastTickTime = System.currentTimeMillis();
        hideElapsed = 0;
        seekOffset = 0;
    }

    /**
     * This is the inverse of progressToPosition. For example, 50000 ms of 200000 ms gives 250.
     * Positions of 0 or less, or an unknown duration, give 0.
     */
    protected final void updateSeekBar(int pos) {
        if (seekBar != null) {
            long progress = 0;
            if (pos > 0 && player.getDuration() > 0) {
                // The long multiplication keeps pos*1000 from overflowing int, which it would do
                // past about 2147483 ms.
                progress = pos * 1000l / player.getDuration();
            }
            seekBar.setProgress((int) progress);
        }
    }

    protected abstract MediaPlayerControl createPlayer();

    protected final String formatTime(int t) {
        int hour, minute, sec;
        // Formats milliseconds as zero-padded HH:MM:SS: 3725000 gives 01:02:05. Hours above 99
        // simply print more digits.
        sec = t / 1000 % 60;
        minute = t / 1000 / 60 % 60;
        hour = t / 1000 / 60 / 60;
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour).append(':');
        if (minute < 10) {
            sb.append('0');
        }
        sb.append(minute).append(':');
        if (sec < 10) {
            sb.append('0');
        }
        sb.append(sec);
        return sb.toString();
    }

    // public

    public final void setControlsVisible(boolean visible) {
        // Each animation is built once, with the bar height at that moment, and reused on later
        // calls.
        if (animations == null) {
            animations = new TranslateAnimation[4];
        }
        TranslateAnimation anim;
        // Clearing the drag flag lets the auto-hide timer in run count again.
        seeking = false;

        if (visible) {
            if (controlBar != null && controlBar.getVisibility() != View.VISIBLE) {
                anim = animations[0];
                int h = controlBar.getHeight();
                if (anim == null) {
                    // Showing slides in over 192 ms: the control bar from its own height below,
                    // the bottom bar from its height above.
                    anim = animations[0] = new TranslateAnimation(0, 0, h, 0);
                    anim.setDuration(192L);
                }
                controlBar.startAnimation(anim);
                controlBar.setVisibility(View.VISIBLE);
            }

            // The bottom bar is shown only when hasBottomBar is set, but it is hidden regardless
            // of that flag.
            if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE && hasBottomBar) {
                anim = animations[2];
                int h = 0 - bottomBar.getHeight();
                if (anim == null) {
                    anim = animations[2] = new TranslateAnimation(0, 0, h, 0);
                    anim.setDuration(192L);
                }
                bottomBar.startAnimation(anim);
                bottomBar.setVisibility(View.VISIBLE);
            }

            // Restarts the auto-hide countdown, so the controls stay up for another 3800 ms of
            // playback.
            hideElapsed = 0;
        } else {
            if (controlBar != null && controlBar.getVisibility() == View.VISIBLE) {
                anim = animations[1];
                int h = controlBar.getHeight();
                if (anim == null) {
                    anim = animations[1] = new TranslateAnimation(0, 0, 0, h);
                    // Hiding takes 384 ms, twice as long as showing.
                    anim.setDuration(384L);
                }
                controlBar.startAnimation(anim);
                controlBar.setVisibility(View.GONE);
            }
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                anim = animations[3];
                int h = 0 - bottomBar.getHeight();
                if (anim == null) {
                    anim = animations[3] = new TranslateAnimation(0, 0, 0, h);
                    anim.setDuration(384L);
                }
                bottomBar.startAnimation(anim);
                bottomBar.setVisibility(View.GONE);
            }
        }

        onControlsVisibilityChanged(visible);
    }

    public final void setScreenOn(boolean isOn) {
        rootView.setKeepScreenOn(isOn);
    }

    protected final void scheduleInit() {
        // The flag plus the 63 ms post makes run perform prepare, setMediaItem and setDisplay
        // later on the view's thread.
        initPending = true;
        rootView.postDelayed(this, 63L);
    }

    public final void saveAndRelease() {
        // The position must be saved before release(true). ExoPlayerManager.release(true) reports
        // event 6, and onStatus then copies savedPosition into retryCount.
        savedPosition = player.getCurrentPosition();
        player.release(true);
    }

    public final void stopPlayback() {
        // Zeroing first means the stop event (5 from ExoPlayerManager.stop) finds nothing to copy,
        // so retryCount keeps its earlier value.
        savedPosition = 0;
        player.stop();
    }

    @Override
    public final void onClick(View v) {
        System.err.println("AbsVideoPlayerCtrl onClick :: " + v.getId());
        if (playButton == v) {
            switchPlayState();
        } else {
            onViewClick(v);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        System.err.println("onStopTrackingTouch :: " + locked + " # " + (seekBar == this.seekBar));
        // Ignored while locked or for a foreign seek bar, and in that case seeking stays true.
        if (seekBar == this.seekBar && !locked) {
            // Converts per-mille progress to ms, e.g. 750 on a 120000 ms video seeks to 90000.
            int progress = progressToPosition(seekBar.getProgress());
            player.seekTo(progress);
            savedPosition = player.getCurrentPosition();
            onProgressUpdated();
            seeking = false;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Without a gesture helper, nothing is handled and the event is passed on.
        boolean handled = gestureHelper != null ? gestureHelper.onTouch(v, event) : false;
        int gesture;
        if (handled) {
            gesture = gestureHelper.gesture;
            switch (gesture) {
                // Codes 11 and 12 change the music-stream volume; codes 13 and 14 step a swipe
                // seek back or forward.
                case 11:
                    adjustVolume(-1);
                    break;
                case 12:
                    adjustVolume(1);
                    break;
                case 13:
                    seekBy(-1);
                    break;
                case 14:
                    seekBy(1);
                    break;
                case 2:
                    // Commits the swipe seek to the clamped target and clears the swipe state,
                    // unless locked or nothing has accumulated.
                    if (!locked && seekOffset != 0) {
                        player.seekTo(getSeekTarget());
                        fastForwarding = false;
                        seeking = false;
                        seekOffset = 0;
                    }
                    break;
                case 1:
                    if (controlBar != null) {
                        // A second tap within 207 ms toggles playback and clears togglePending, so
                        // the pending run does not also toggle the controls. A lone tap leaves the
                        // flag for run, which shows or hides them.
                        if (togglePending) {
                            togglePending = false;
                            switchPlayState();
                        } else {
                            togglePending = true;
                            rootView.removeCallbacks(this);
                            rootView.postDelayed(this, 207L);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    public final void resumeMedia() {
        System.err.println("ctrl resumeMedia :: " + getPlaybackController().sourceKind);
        // A recorded kind of 2 needs a full re-init through scheduleInit; any other kind resumes
        // by toggling the play state. The kind is cleared either way.
        if (getPlaybackController().sourceKind == 2) {
            scheduleInit();
        } else {
            switchPlayState();
        }
        getPlaybackController().clearKind();
    }

    public final void switchPlayState() {
        System.err.println("PlayerCtrl switchPlayState :: " + player.isPlaying());
        if (player.isPlaying()) {
            player.pause();
        } else {
            // Starting posts run at once to restart the tick loop, which ends by itself whenever
            // the player is not playing.
            rootView.removeCallbacks(this);
            player.start();
            rootView.post(this);
        }
        hideElapsed = 0;
        // playButton must exist here, because it is dereferenced without a null check.
        playButton.setImageResource(getIconRes(playButton));
    }

    @Override
    public final void run() {
        // Reached 207 ms after a single tap, unless a second tap cleared the flag first.
        if (togglePending) {
            togglePending = false;
            setControlsVisible(controlBar.getVisibility() != View.VISIBLE);
        }
        if (initPending) {
            initPending = false;
            System.err.println("to init player");
            // The init steps must run in this order: the player is prepared with this listener
            // before setMediaItem. setDisplay can fail until the surface is valid, and
            // surfaceSetPending then makes later ticks retry.
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            player.prepare(this, rootView.getContext());
            player.setMediaItem(getPlaybackController());
            if (surfaceView != null) {
                surfaceSetPending = !player.setDisplay(surfaceHolder);
            }
        }
        // The tick reposts itself only while playing with a positive duration. Otherwise the loop
        // ends until onStatus event 1 or switchPlayState starts it again.
        if (player.isPlaying()) {
            int i;
            if (player.getDuration() > 0) {
                if (surfaceView != null) {

                    if (surfaceSetPending) {
                        surfaceSetPending = !player.setDisplay(surfaceHolder);
                    }
                    if (!surfaceSetPending) {
                        fixDisplay();
                    }
                }
                savedPosition = player.getCurrentPosition();
                if (!fastForwarding) {
                    updateSeekBar(player.getCurrentPosition());
                }
                onProgressUpdated();

                if (controlBar != null && controlBar.getVisibility() == View.VISIBLE) {

                    if (seeking) {
                        hideElapsed = 0;
                    } else {
                        // Adds the real time since the last tick, so the controls hide after about
                        // 3800 ms of visible playback with no seeking.
                        hideElapsed += System.currentTimeMillis() - lastTickTime;
                    }
                    if (hideElapsed >= 3800L) {
                        setControlsVisible(false);
                    }
                }
                i = player.getBufferPercent();
                if (i != bufferedPercent) {
                    bufferedPercent = i;
                    if (seekBar != null) {
                        // Buffer percent is multiplied by 10 to fit the 0..1000 seek bar, so 45%
                        // shows as 450.
                        seekBar.setSecondaryProgress(player.getBufferPercent() * 10);
                    }
                }
                lastTickTime = System.currentTimeMillis();
                rootView.postDelayed(this, 255L);
            }
        }
    }
}
