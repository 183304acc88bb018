/*
 * Shows one advertisement image in a rounded frame and reports taps on it. onInit finds the child
 * views and wires the click, onSetData keeps the HomeADBean and loads its picture, and onClose
 * drops the bean. A tap on the image hands the kept bean to the inherited uiEventListener with
 * event code 254.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.ImageLoader;
import com.belrefen.home.model.HomeADBean;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.kjzc.R;

public class ADItemView extends AbsRelativeLayout implements View.OnClickListener {

    private ImageView itemImage;// 广告
    private ImageView liveTagImage;// 直播标志

    private TextView titleView;// 标题

    private HomeADBean adBean;

    public ADItemView(Context context) {
        super(context);
    }

    public ADItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit() {
        itemImage = findViewById(R.id.ad_item_img);
        itemImage.setOnClickListener(this);

        liveTagImage = findViewById(R.id.ad_live_tag_img);
        titleView = findViewById(R.id.ad_title);
    }

    @Override
    public void onSetData(Object obj) {
        // The cast assumes the caller passes a HomeADBean; any other type throws
        // ClassCastException.
        adBean = (HomeADBean) obj;
        // Uses the big placeholder until the image arrives and rounds the corners with radius 10.
        ImageLoader.loadRoundImageWithPlaceholder(context,
                itemImage,
                adBean.getPic_url(),
                R.drawable.bg_placeholder_big,
                10);
    }

    @Override
    public void onClose() {
        this.adBean = null;
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.ad_item_img:
                // With no listener registered, the tap is ignored.
                if (null == uiEventListener) {
                    return;
                }
                uiEventListener.update((short) 254, adBean);
                break;
            default:
                break;
        }
    }

}
