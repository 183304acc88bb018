/*
 * Hosts the store screens. The base activity asks loadFragment for a fragment by numeric id, and
 * update receives events from those screens. Event 17 starts a video list, directly when on Wi-Fi
 * and otherwise only after the user confirms a not-on-Wi-Fi prompt.
 */
package com.belrefen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogCallback;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.course.R;
import com.belrefen.course.subscribe.CourseListFragment;
import com.belrefen.goods.fragment.GoodsDetailFragment;
import com.belrefen.goods.fragment.SpecialColumnFragment;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.media.VideoListLauncher;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * 说明: 商城界面activity
 */
@Route(path = "/course_main/")
public class GoodsActivity extends AbsFragmentActivity implements UpdateListener {

    @NonNull
    private GoodsDetailFragment initFragment() {
        // Goods detail takes its arguments from the intent's goods bundle; a missing bundle leaves
        // the fragment without arguments.
        Bundle bundle = getIntent().getBundleExtra("goods");
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Fragment loadFragment(short id) {
        switch (id) {
            case 24:
                return initFragment();
            case 25:
                return new CourseListFragment();
            case 33:
                return new SpecialColumnFragment();
            case 80:
                // This fragment is looked up by route path instead of being constructed here, and
                // it receives the intent's object bundle as its arguments.
                Bundle data = getIntent().getBundleExtra("object");
                Fragment fragment = (Fragment) ARouter.getInstance().build("/wechat_qr_code/fragment").navigation();
                fragment.setArguments(data);
                return fragment;
            default:
                break;
        }
        // Unknown ids produce null.
        return null;
    }

    @Override
    public void update(short id, Object... data) {
        switch (id) {
            case 17:
                // Needs at least three values, in order: the list, the item to start from and the
                // fromMock flag; calls with fewer values are ignored.
                if (data.length > 2) {
                    final List<ResourceWrapper> list = (List<ResourceWrapper>) data[0];
                    final ResourceWrapper item = (ResourceWrapper) data[1];
                    final boolean fromMock = (boolean) data[2];
                    if (NetworkUtil.isWifiConnected(this)) {
                        VideoListLauncher.start(list, item, this, fromMock);
                    } else {
                        CustDialogActivity.showConfirm(this, R.string.gen_hint_not_wifi, 0);
                        // The callback is set through a static setter right after the dialog is
                        // shown, and it captures the list, item and flag so the same playback can
                        // start later.
                        CustDialogActivity.setCallback(new DialogCallback() {
                            @Override
                            public void onDialogResult(int id, int flags, long unused) {
                                // Playback starts only for result id -1021; any other result
                                // leaves the video unplayed.
                                if (id == -1021) {
                                    VideoListLauncher.start(list, item, GoodsActivity.this, fromMock);
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }
}
