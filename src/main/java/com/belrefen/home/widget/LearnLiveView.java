/*
 * Builds one page item for a live lesson and keeps its time line and sign-up badge in step with
 * the clock. setup copies the bean's times, which are in seconds, into fields. It then starts a
 * self-posted tick that advances nowTime once a second, inflates the layout and binds the data.
 * bindData picks a flow from the play id: plain lives chain pre-live, living and ended through
 * countdowns stored in the shared timer field, while the seckill and group flows count down first
 * and then switch to a live state or notify the static begin listener. Taps open one of two H5
 * routes, chosen from the reservation status and the time, and report an event.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.TextChecker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.home.model.LearnLiveBean;
import com.belrefen.util.SessionThrottle;
import com.belrefen.zhibo.view.LivingIndicatorView;
import com.ixberix.tiku.kjzc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 首页viewpage的item
 */
public class LearnLiveView extends RelativeLayout implements View.OnClickListener, Runnable {

    /**
     * 所有倒计时都在这
     */
    private TimeCountdown timer;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 本bean
     */
    private LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean bean;

    /**
     * 当前时间(秒)
     */
    private long nowTime;

    /**
     * 开始时间(直播开始时间)
     */
    private long startTime;

    /**
     * 结束时间(直播结束时间)
     */
    private long endTime;

    /**
     * 开始时间(秒杀)
     */
    private long seckillStartTime;

    /**
     * 结束时间(秒杀)
     */
    private long seckillEndTime;

    /**
     * 预约状态
     */
    private int status;

    /**
     * itemView
     */
    private View itemView;

    /**
     * 图片外层容器
     */
    private FrameLayout imageContainer;

    /**
     * 直播中指示器
     */
    private LivingIndicatorView livingIndicator;

    /**
     * 直播页面图片
     */
    private ImageView image;

    /**
     * 直播时间
     */
    private TextView timeText;

    /**
     * 直播预约人数
     */
    private TextView reservationText;

    /**
     * 直播报名状态
     */
    private TextView signUpText;

    /**
     * 字符串拼接对象
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * 监听外层页面是否开场
     */
    private static OnActivityBeginListener callback;

    /**
     * All work is done in setup, so a null bean leaves this layout with no children and no tick
     * running.
     */
    public LearnLiveView(Context context, LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean bean) {
        super(context);
        setup(context, bean);
    }

    /**
     * 数据绑定
     */
    private void bindData(LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean bean) {
        ImageLoader.loadImageOrGif(image, bean.getPic(), R.drawable.bg_live_place);
        // The count is joined as text in front of the fixed suffix.
        reservationText.setText(bean.getReservation() + "人已预约");
        // Status 0 picks the not-reserved background and any other value the reserved one, while
        // onClick treats only 1 as reserved.
        signUpText.setBackground(status == 0 ? getResources().getDrawable(R.drawable.learn_live_not_reserved) : getResources().getDrawable(R.drawable.learn_live_have_reserved));
        // Runs after the reservation background is set, so the living and ended states can replace
        // it.
        dispatchPlayType();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflated with no parent and added by hand at the end, so this layout is the only child
        // of the item.
        itemView = View.inflate(context, R.layout.learn_live_view_pager_item, null);
        // Only this inner area takes taps, and onClick uses the tapped view for nothing but its
        // context.
        itemView.findViewById(R.id.learn_live_ll).setOnClickListener(this);
        imageContainer = itemView.findViewById(R.id.learn_live_image_view_container);
        livingIndicator = itemView.findViewById(R.id.learn_living_indicator_view);
        image = itemView.findViewById(R.id.learn_live_item_image);
        timeText = itemView.findViewById(R.id.learn_live_item_time);
        reservationText = itemView.findViewById(R.id.learn_live_item_reservation);
        signUpText = itemView.findViewById(R.id.learn_live_item_sign_up);
        // The picture height keeps a 160 to 375 proportion of the screen width: a 1080 px screen
        // gives (int) (1080 * 160 / 375.0) = 460 px.
        int screenWidth = image.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = (int) (screenWidth * 160 / 375.0);
        image.setLayoutParams(layoutParams);
        addView(itemView);
    }

    /**
     * 根据活动类型分发
     */
    private void dispatchPlayType() {
        // The id is compared as a string: "0" runs the plain live states, "1" the seckill
        // countdown and "2" the group countdown, and any other value starts no timer and sets no
        // time text.
        switch (bean.getPlay_id()) {
            case "0":
                refreshState();
                break;
            case "1":
                startSeckillCountDown();
                break;
            case "2":
                startGroupCountDown();
                break;
            default:
        }
    }

    /**
     * 未开播
     */
    private void showPreLive() {
        // The builder is shared by the state methods, so each one empties it before writing.
        builder.delete(0, builder.length());
        builder.append("直播时间：").append(formatTime(startTime, "MM月dd日 HH:mm"));
        timeText.setText(builder.toString());
        // These are the seconds left until the start, and the countdown takes milliseconds, so 120
        // s left becomes 120000 ms, stepped every 1000 ms.
        long preLiveTime = startTime - nowTime;
        timer = new TimeCountdown(1000 * preLiveTime, 1000, new TimeCountdown.TimeCountdownListener() {

            @Override
            public void onTick2(String time) {

            }

            @Override
            public void onFinish2() {
                // When the wait ends the item moves to the living state, which starts its own
                // countdown.
                showLiving();
            }
        });
        timer.start();
    }

    /**
     * 直播中
     */
    private void showLiving() {
        // Dims the picture and shows the living badge, and the ended state puts the same dim layer
        // on again.
        imageContainer.setForeground(getResources().getDrawable(R.color.transparent_level_30_percent));
        livingIndicator.setVisibility(VISIBLE);
        timeText.setText("直播进行中…");
        signUpText.setBackground(getResources().getDrawable(R.drawable.learn_live_ongoing));
        // This uses nowTime as it stands at this call, and when reached from the pre-live finish,
        // run() has been advancing it meanwhile.
        long livingTime = endTime - nowTime;
        timer = new TimeCountdown(1000 * livingTime, 1000, new TimeCountdown.TimeCountdownListener() {

            @Override
            public void onTick2(String time) {

            }

            @Override
            public void onFinish2() {
                // Ends the chain, because the ended state starts no further countdown.
                showEnded();
            }
        });
        timer.start();
    }

    /**
     * 直播结束
     */
    private void showEnded() {
        // Shows the start time again, as in the pre-live state, together with the over background,
        // and starts no timer.
        builder.delete(0, builder.length());
        imageContainer.setForeground(getResources().getDrawable(R.color.transparent_level_30_percent));
        builder.append("直播时间：").append(formatTime(startTime, "MM月dd日 HH:mm"));
        timeText.setText(builder.toString());
        signUpText.setBackground(getResources().getDrawable(R.drawable.learn_live_over));
    }

    /**
     * 活动开始提醒
     */
    public interface OnActivityBeginListener {
        /**
         * Called when a seckill or group start countdown reaches zero.
         */
        void onBegin();
    }

    /**
     * 给外部设置监听使用
     */
    public static void setActivityBeginCallBack(OnActivityBeginListener callback) {
        // The field is static, so one listener set here serves every LearnLiveView, and a later
        // call replaces it for all of them.
        LearnLiveView.callback = callback;
    }

    /**
     * 格式化时间
     */
    public String formatTime(long stamp, String format) {
        // Stamps are in seconds and are scaled to milliseconds for Date, and the pattern uses the
        // default time zone and locale.
        Date date = new Date(stamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 刷新状态
     */
    public void refreshState() {
        // For start 100 and end 200: nowTime 50 gives pre-live, 150 gives living, and 200 or more
        // gives ended, since both checks are strict.
        if (nowTime < startTime) {
            showPreLive();
        } else if (nowTime < endTime) {
            showLiving();
        } else {
            showEnded();
        }
    }

    public void setup(Context context, LearnLiveBean.LearnLiveData.LearnLiveDatas.RecentListItemBean bean) {
        // Returns before storing anything, so no views are inflated and no tick is posted.
        if (context == null || bean == null) {
            return;
        }
        this.context = context;
        this.bean = bean;
        // The states are judged against the bean's now_time, not the device clock.
        nowTime = this.bean.getNow_time();
        startTime = Long.valueOf(this.bean.getStarttime());
        endTime = Long.valueOf(this.bean.getEndtime());
        seckillStartTime = this.bean.getSeckil_start_time();
        seckillEndTime = this.bean.getSeckil_end_time();
        status = this.bean.getStatus();
        // The tick in run() only touches nowTime, so it can be posted before the views exist.
        postDelayed(this, 1000);
        // initView must run before bindData, which writes into the views it finds.
        initView();
        bindData(bean);
    }

    /**
     * 秒杀倒计时
     */
    public void startSeckillCountDown() {
        // Three cases: before the seckill start, count down to the start; before the seckill end,
        // count down to the end; otherwise use the plain live states.
        if (nowTime < seckillStartTime) {
            // The countdown length comes ready-made from the bean in seconds, rather than from
            // seckillStartTime minus nowTime.
            long activities_start_count_down_time = bean.getActivities_start_count_down_time();
            builder.delete(0, builder.length());
            // The first text is written at once, before any tick, by formatting the remaining
            // seconds as a clock time.
            builder.append("距秒杀开始 ").append(formatTime(activities_start_count_down_time, "HH:mm:ss"));
            timeText.setText(builder.toString());
            timer = new TimeCountdown(1000 * activities_start_count_down_time, 1000, new TimeCountdown.TimeCountdownListener() {
                @Override
                public void onTick2(String time) {
                    // Each tick replaces the whole text with the string that the countdown passes
                    // in.
                    builder.delete(0, builder.length());
                    builder.append("距秒杀开始 ").append(time);
                    timeText.setText(builder.toString());
                }

                @Override
                public void onFinish2() {
                    builder.delete(0, builder.length());
                    builder.append("距秒杀开始 ").append("00:00:00");
                    timeText.setText(builder.toString());
                    // Only the start countdown informs the begin listener, and the end branch
                    // never calls it.
                    if (callback != null) {
                        callback.onBegin();
                    }
                }
            });
        } else if (nowTime < seckillEndTime) {
            long activities_end_count_down_time = bean.getActivities_end_count_down_time();
            builder.delete(0, builder.length());
            builder.append("距秒杀结束 ").append(formatTime(activities_end_count_down_time, "HH:mm:ss"));
            timeText.setText(builder.toString());
            timer = new TimeCountdown(1000 * activities_end_count_down_time, 1000, new TimeCountdown.TimeCountdownListener() {

                @Override
                public void onTick2(String time) {
                    builder.delete(0, builder.length());
                    builder.append("距秒杀结束 ").append(time);
                    timeText.setText(builder.toString());
                }

                @Override
                public void onFinish2() {
                    // After the seckill, the live state is chosen by comparing seckillEndTime with
                    // the live times: end 150 with live start 100 and live end 200 gives living.
                    if (seckillEndTime < startTime) {
                        showPreLive();
                    } else if (seckillEndTime < endTime) {
                        showLiving();
                    } else {
                        showEnded();
                    }
                }
            });
        } else {
            // Past the seckill, the plain states take over and the method returns early, so no
            // start call runs on this path.
            refreshState();
            return;
        }
        // Starts whichever countdown the branch created.
        timer.start();
    }

    /**
     * 拼团倒计时
     */
    public void startGroupCountDown() {
        // A local builder, separate from the shared field, is captured by the listeners below.
        StringBuilder builder = new StringBuilder();
        // Reads now_time straight from the bean rather than the ticking field, and any time at or
        // after the group start counts down to the end.
        if (bean.getNow_time() < bean.getGroup_statr_time()) {
            long activities_start_count_down_time = bean.getActivities_start_count_down_time();
            builder.append("距拼团开始 ").append(formatTime(activities_start_count_down_time, "HH:mm:ss"));
            timer = new TimeCountdown(1000 * activities_start_count_down_time, 1000, new TimeCountdown.TimeCountdownListener() {
                @Override
                public void onTick2(String time) {
                    builder.delete(0, builder.length());
                    builder.append("距拼团开始 ").append(time);
                    timeText.setText(builder.toString());
                }

                @Override
                public void onFinish2() {
                    builder.delete(0, builder.length());
                    builder.append("距拼团开始 ").append("00:00:00");
                    timeText.setText(builder.toString());
                    if (callback != null) {
                        // As with the seckill, only the end of the start countdown informs the
                        // begin listener.
                        callback.onBegin();
                    }
                }
            });
        } else {
            long activities_end_count_down_time = bean.getActivities_end_count_down_time();
            builder.append("距拼团结束 ").append(formatTime(activities_end_count_down_time, "HH:mm:ss"));
            timer = new TimeCountdown(1000 * activities_end_count_down_time, 1000, new TimeCountdown.TimeCountdownListener() {
                @Override
                public void onTick2(String time) {
                    builder.delete(0, builder.length());
                    builder.append("距拼团结束 ").append(time);
                    timeText.setText(builder.toString());
                }

                @Override
                public void onFinish2() {
                    // When the group countdown ends, the item goes straight to the living state
                    // whatever the live times are.
                    showLiving();
                }
            });
        }
        timer.start();
    }

    /**
     * Returns null if setup returned early.
     */
    public View getItemView() {
        return itemView;
    }

    @Override
    public void onClick(View v) {
        if (bean == null) {
            return;
        }
        String route_url = bean.getRoute_url();
        String live_route_url = bean.getLive_route_url();
        // Reserved (status 1) opens the live route; otherwise the sign-up route is used before the
        // start and the live route from the start on, judged by the ticking nowTime. A blank URL
        // opens nothing, but the event below is still reported.
        if (status == 1) {
            if (!TextChecker.isBlankText(live_route_url)) {
                RouteNavigator.openH5Page(live_route_url);
            }
        } else {
            if (nowTime < startTime) {
                if (!TextChecker.isBlankText(route_url)) {
                    RouteNavigator.openH5Page(route_url);
                }
            } else {
                if (!TextChecker.isBlankText(live_route_url)) {
                    RouteNavigator.openH5Page(live_route_url);
                }
            }
        }
        // The bean id is reported as text under tid with the study_live event on every tap.
        Map<String, String> map = new ArrayMap<>();
        map.put("tid", String.valueOf(bean.getId()));
        TitledEventReporter.reportEvent(v.getContext(), "study_live", map);
        SessionThrottle.getInstance().setTimestamp(3, false);
    }

    @Override
    public void run() {
        // Advances the clock one second per tick until it is one past endTime, so with endTime 200
        // it stops at 201, and the method reposts itself every second in both cases.
        if (nowTime <= endTime) {
            nowTime++;
        }
        postDelayed(this, 1000);
    }
}
