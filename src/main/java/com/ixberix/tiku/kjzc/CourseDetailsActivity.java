/*
 * Plays a course's video in the small-screen player of its base activity, with a course detail
 * fragment and a title fragment overlaid. createFragment keeps the detail fragment and makes this
 * activity its UI listener. In update, code 67 with a CourseInfo shows the cover and replaces the
 * play queue with one item built from that course. Code 4084 records a page view with the chat
 * SDK. releaseResources also calls canBack on the detail fragment.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.subscribe.CourseDetailFragment;
import com.belrefen.course.subscribe.TitleFragment;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.util.ui.event.UpdateListener;
import com.xiaoneng.chat.XiaoNengSdk;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsActivity extends SmallMediaPlayActivity implements
        UpdateListener {

    public final static void start(Activity c) {
        Intent it = new Intent();
        it.setClass(c, CourseDetailsActivity.class);
        c.startActivity(it);
    }

    /**
     * Set in createFragment and used in releaseResources. It stays null until the base class asks
     * for the fragment.
     */
    private CourseDetailFragment courseFragment;

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (null != courseFragment) {
            courseFragment.canBack();
        }
    }

    @Override
    public Fragment createFragment() {
        courseFragment = new CourseDetailFragment();
        courseFragment.setUIListener(this);
        return courseFragment;
    }

    @Override
    public void addFragments() {
        titleLayout.setVisibility(View.VISIBLE);
        TitleFragment f = new TitleFragment();
        transaction.add(R.id.media_fm_title, f);
        FrameLayout fragmentTitle = (FrameLayout) findViewById(R.id.media_fm_title);
        // From KitKat on the status bar is translucent, so the title is pushed down by two thirds
        // of the bar height. For example, a 72 px bar gives 72 * 2 / 3 = 48 px of top margin,
        // using integer division.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentTitle
                    .getLayoutParams();
            int sys = getStatusBarHeight();
            params.topMargin = sys * 2 / 3;

            fragmentTitle.setLayoutParams(params);
        }
    }

    @Override
    public void update(short code, Object... obj) {
        switch (code) {
            case 67:
                if (null != obj[0]) {
                    // A non-null argument of another type is ignored without feedback.
                    if (!(obj[0] instanceof CourseInfo)) {
                        return;
                    }
                    CourseInfo p = (CourseInfo) obj[0];
                    playVideo(p.getImg(),
                            R.drawable.media_small_screen_default_img);

                    List<VideoItem> l = new ArrayList<>();
                    VideoItem item = new VideoItem();
                    item.setTitle(p.getCourseName());
                    item.setPlainUrl(p.getVideoID());
                    // The item counts as encrypted when the course has a non-blank source id,
                    // which also becomes its encrypted URL. The video id is stored as the plain
                    // URL.
                    item.setEncrypted(!AppUtils.isBlankOrNull(p.getSourceid()));
                    item.setProtection(p.getEnctype());
                    item.setEncryptedUrl(p.getSourceid());
                    // The course id is narrowed to int and stored as the item's quality value.
                    item.setQuality((int) p.getId());
                    l.add(item);
                    // The queue's whole item list is replaced by this one-item list.
                    PlayQueue.getInstance().items = l;
                }
                return;
            case 4084:
                XiaoNengSdk.trackPage(this, "Android_课程详情");
                return;
        }
    }

    @Override
    public void onExitRequested() {
        // An exit request only shows the no-video hint.
        new ToastUtil(this).showToast(R.string.media_hint_no_video);
    }
}
