/*
 * Hosts course fragments chosen by a short key and handles events passed to update. start and
 * startWithIntent store the key under KEY and launch this activity, and startWithIntent keeps the
 * intent's existing extras. update dispatches on an event code to reopen this activity, share a
 * subscription, log out to the login flow, open an options page, play a series, or open a
 * subscription's details. shareSubscribe fills a one-key share dialog and records a report_share
 * event.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.subscribe.CourseDetailFragment;
import com.belrefen.course.subscribe.CourseListFragment;
import com.belrefen.course.subscribe.SubscribeColumnDetailsFragment;
import com.belrefen.course.subscribe.SubscribeListFragment;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.media.VideoItem;
import com.belrefen.util.course.CoursePlayHelper;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class CourseActivity extends AbsFragmentActivity implements UpdateListener {

    public static final void start(Activity c, short key) {
        startWithIntent(c, key, new Intent());
    }

    public static final void startWithIntent(Activity c, short key, Intent it) {
        it.putExtra("KEY", key);
        it.setClass(c, CourseActivity.class);
        c.startActivity(it);
    }

    /**
     * 请传入fragment 的唯一标识
     */
    @Override
    protected final Fragment loadFragment(short key) {
        // Keys 17, 19, 20, 275 and 276 map to fragments, and any other key gives null.
        switch (key) {
            case 20:
                // 课程列表
                return new CourseListFragment();
            case 275:
                // 订阅包列表
                return new SubscribeListFragment();
            case 17:
                // 课程详情
                return new CourseDetailFragment();
            case 19:
                // 下载缓存列表
                return new MyDownFragmentNew();
            case 276:
                // 订阅包详情
                return new SubscribeColumnDetailsFragment();
        }
        return null;
    }

    @Override
    public void update(short code, Object... obj) {
        switch (code) {
            case 4081:
                // Opens another instance of this activity, passing 4081 as its key.
                CourseActivity.start(this, (short) 4081);
                return;
            case 102:
                // 分享订阅
                shareSubscribe((SubscribeBean) obj[0]);
                return;
            case 253:
                // 注销
                User.me().logout(this);
                // After logout, AccountActivity key 1 opens the login page and closes that
                // activity straight away.
                AccountActivity.start(this, (short) 1);
                return;
            case 254:
                OptionActivity.start(this, (short) 578);
                return;
            case 252:
                // 开始播放订阅视频
                if (null == obj[0]) {
                    return;
                }
                List<VideoItem> items = (List<VideoItem>) obj[0];
                if (null == obj[1]) {
                    return;
                }
                ClassHour timeLong = (ClassHour) obj[1];
                CoursePlayHelper.getInstance().playSeries(items, timeLong, this);
                return;
            case 4083:
                // Only a SubscribeBean in the first slot opens its details. Its id is put under
                // subscribe_id, and the page opens with key 276, the subscription-details
                // fragment.
                if (null != obj && obj.length > 0 && obj[0] instanceof SubscribeBean) {
                    SubscribeBean b = (SubscribeBean) obj[0];
                    Intent it = new Intent();
                    it.putExtra("subscribe_id", b.getId());
                    CourseActivity.startWithIntent(this,
                            (short) 276, it);
                }
                return;
        }
    }

    /**
     * Does nothing for a null bean or a blank share URL. Otherwise the same URL becomes the title
     * link, the share link and the site link.
     */
    private void shareSubscribe(SubscribeBean bean) {
        if (null == bean) {
            return;
        }
        final String url = bean.getShareUrl();
        if (AppUtils.isBlankOrNull(url)) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权，使其调起分享编辑页面
        oks.disableSSOWhenAuthorize();

        // 分享标题，微信、qq空间等平台使用
        oks.setTitle(bean.getName());
        // 分享标题的超链接，微信使用
        oks.setTitleUrl(url);
        // 分享文本，所有平台都需要这个字段
        oks.setText(bean.getSummary());
        // 分享网络图片，微信朋友圈等不使用本地化图片的平台使用。
        oks.setImageUrl(bean.getDetailsThumb());
        // 分享超链接字段，所有平台都需要这个字段
        oks.setUrl(url);
        // 评论文本，部分需要此字段，没有的话不影响
        oks.setComment("");
        // 应用名称
        oks.setSite(getString(R.string.app_name));
        // 网页地址，没有的话不影响
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);

        // Recorded right after show returns, not after the user actually shares.
        UmengTracker.onEventSimple(this,
                "report_share");
    }
}
