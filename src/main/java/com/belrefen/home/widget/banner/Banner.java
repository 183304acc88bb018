/*
 * Shows a looping image carousel with a row of indicator bars. setBannerData builds one bar per
 * item and one ImageView per page and installs a BannerAdapter. build then wires the page listener
 * and starts auto-scroll, and it reads mImageSize, which setBannerData sets. Each auto-scroll step
 * is a one-shot RxJava timer: an idle pager schedules the next step and a drag clears the pending
 * one. Image taps pass the item's url to an optional listener.
 */
package com.belrefen.home.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppUtils;
import com.ixberix.tiku.kjzc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Banner extends RelativeLayout {
    /**
     * 选中图片id
     */
    private int mSelectRes = R.drawable.icon_banner_indicator_select;
    /**
     * 未选中图片id
     */
    private int mUnSelectRes = R.drawable.icon_banner_indicator_normal;
    /**
     * 轮播时间
     */
    private int mDelayTime = 5;

    private ViewPager mViewPager;
    private LinearLayout mLlPoint;
    /**
     * Counts real items, not pages: the bars and the page-to-bar mapping use it.
     */
    private int mImageSize;
    /**
     * True when no step is pending; the idle callback schedules a new timer only while it is set,
     * which keeps timers from stacking.
     */
    private boolean isStopScroll;

    /**
     * Holds the pending timer subscriptions, so they can be cleared on a drag or a rebuild.
     */
    private CompositeDisposable mCompositeDisposable;
    private OnBannerClickListener mOnBannerClickListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * clear disposes the pending timers but leaves the container open for later adds.
     */
    private void clearSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    private void init() {
        // Inflated with attachToRoot false and then added by hand, so the layout root becomes this
        // view's child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, this, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_banner);
        mLlPoint = (LinearLayout) view.findViewById(R.id.ll_point);
        addView(view);
    }

    /**
     * Schedules a single move after mDelayTime seconds: the timer runs on the io scheduler and the
     * move on the main thread, and the idle callback in build schedules the next one.
     */
    private void startScroll() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        isStopScroll = false;
        Disposable b_ = Observable
                .timer(mDelayTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) l -> {
                    // Drops the move if a drag has set the flag, and setting it here lets the
                    // following idle state schedule the next step.
                    if (isStopScroll) return;
                    isStopScroll = true;
                    // Pages only move forward, since the adapter reports Integer.MAX_VALUE pages
                    // for more than one image and maps positions back by modulo.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                });
        mCompositeDisposable.add(b_);
    }

    private void stopScroll() {
        isStopScroll = true;
    }

    public void build() {
        clearSubscribe();
        // Removes listeners from an earlier build, so repeated calls do not stack them.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page to a bar: with 3 images, page 7 selects bar 7 % 3 = 1, and with
                // two images doubled to four views, page 3 selects bar 1.
                position = position % mImageSize;
                for (int i = 0; i < mLlPoint.getChildCount(); i++) {
                    mLlPoint.getChildAt(i).setBackgroundResource(mUnSelectRes);
                }
                mLlPoint.getChildAt(position).setBackgroundResource(mSelectRes);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // An idle state after a move or a drag restarts the timer, and a single
                        // image never does.
                        if (isStopScroll && mImageSize > 1) {
                            startScroll();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // viewPage滑动时，停止轮播
                        Banner.this.stopScroll();
                        // Also disposes the pending timer so it cannot move the page during a
                        // drag.
                        clearSubscribe();
                        break;
                }
            }
        });
        if (mImageSize > 1) {
            startScroll();
        }
    }

    public Banner setBannerData(List<BannerBean.DataBean> mModelList) {
        // An empty list hides the whole banner and leaves the earlier pages in place.
        if (mModelList.size() == 0) {
            setVisibility(View.GONE);
            return this;
        }
        setVisibility(View.VISIBLE);
        List<BannerBean.DataBean> mModels = new ArrayList<>();
        mModels.addAll(mModelList);
        mImageSize = mModels.size();
        // Two items are added twice, as A, B, A, B, while the bars still count two.
        if(mImageSize == 2){
            mModels.addAll(mModelList);
        }
        // Old bars are removed first, so repeated calls keep one bar per item.
        if (mLlPoint.getChildCount() != 0) {
            mLlPoint.removeAllViewsInLayout();
        }
        for (int i = 0; i < mImageSize; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(mUnSelectRes);
            // Each bar is 10 dp wide and 3 dp tall, with a 5 dp left gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(getContext(), 10),
                    AppUtils.dpToPx(getContext(), 3));
            params.leftMargin = AppUtils.dpToPx(getContext(), 5);
            view.setLayoutParams(params);
            view.setEnabled(false);
            mLlPoint.addView(view);
            // Marks the first bar selected; it runs on every pass but only changes child 0.
            mLlPoint.getChildAt(0).setBackgroundResource(mSelectRes);
        }
        List<ImageView> mImageViews = new ArrayList<>();
        for (int i = 0; i < mModels.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            Glide.with(getContext())
                    .load(mModels.get(i).getPic_url())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.bg_placeholder_big)
                    .error(R.drawable.bg_placeholder_big)
                    .centerCrop()
                    .into(imageView);
            // The url is read now and captured, so each image reports its own item's url.
            String url = mModels.get(i).getUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.onBannerClick(url);
                    }
                }
            });
            mImageViews.add(imageView);
        }
        BannerAdapter mPagerAdapter = new BannerAdapter(mImageViews);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener mOnBannerClickListener) {
        this.mOnBannerClickListener = mOnBannerClickListener;
    }

    /**
     * Takes seconds and only affects timers scheduled after the change.
     */
    public Banner setShufflingTime(int time) {
        this.mDelayTime = time;
        return this;
    }

    public interface OnBannerClickListener {
        void onBannerClick(String url);
    }
}
