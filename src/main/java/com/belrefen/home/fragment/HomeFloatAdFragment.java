package com.belrefen.home.fragment;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdItem;
import com.ixberix.tiku.kjzc.R;

/**
 * 首页浮层广告: the pop-up ad (slot 6-) over the study home, shown in CustomDialogActivity (39). LearnHomeFragment
 * keeps the ad here before it opens the dialog. Tapping the picture follows the ad; either tap closes the dialog.
 */
public class HomeFloatAdFragment extends BaseFragment implements View.OnClickListener {

    public static AdItem adInfo;

    @Override
    protected int getBody() {
        return R.layout.home_fm_float_ad;
    }

    @Override
    public void onInit() {
        ImageView image = root.findViewById(R.id.iv_float_ad);
        image.setOnClickListener(this);
        root.findViewById(R.id.tv_float_ad_close).setOnClickListener(this);
        ImageLoader.loadImage(image, adInfo.getPicUrl());
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_float_ad == v.getId()) {
            new AdPresenter().onAdClick(adInfo, mActivity);
        }
        finish();
    }
}
