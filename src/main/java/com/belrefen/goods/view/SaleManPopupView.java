/*
 * A centred popup that shows a salesperson's avatar, join text and an action button built from a
 * SaleManBean. onCreate inflates nothing itself: it finds the views in the layout from
 * getImplLayoutId, adds rounded backgrounds and then calls bindData. The enter button reports an
 * event, opens the bean's route through ARouter and closes the popup. The close icon only closes
 * it.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.course.R;
import com.belrefen.goods.model.SaleManBean;
import com.lxj.xpopup.core.CenterPopupView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SaleManPopupView extends CenterPopupView implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView joinInfoText;
    private TextView enterGroupButton;

    private SaleManBean saleMan;
    /**
     * Starts empty and keeps that value when saleMan is null, so the router then receives an empty
     * url.
     */
    private String route = "";

    /**
     * The bean is only stored here. The views do not exist until onCreate, which binds it.
     */
    public SaleManPopupView(@NonNull Context context, SaleManBean saleMan) {
        super(context);
        this.saleMan = saleMan;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        RelativeLayout outerLayout = findViewById(R.id.rl_saleman_info);
        RelativeLayout innerLayout = findViewById(R.id.rl_inner_info);

        joinInfoText = findViewById(R.id.course_tv_saleman_text);
        enterGroupButton = findViewById(R.id.course_tv_enter_group);
        avatarView = findViewById(R.id.course_iv_saleman_avatar);
        ImageView closeButton = findViewById(R.id.course_iv_close);

        enterGroupButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Each of the three backgrounds gets its own GradientDrawable with a 10 dp corner radius.
        // The outer panel and the button share one colour, and the inner panel is white.
        GradientDrawable outDrawable = new GradientDrawable();
        outDrawable.setColor(0xFFFC6466);
        outDrawable.setCornerRadius(AppUtils.dpToPx(getContext(), 10));
        outerLayout.setBackground(outDrawable);

        GradientDrawable innerDrawable = new GradientDrawable();
        innerDrawable.setColor(0xFFFFFFFF);
        innerDrawable.setCornerRadius(AppUtils.dpToPx(getContext(), 10));
        innerLayout.setBackground(innerDrawable);

        GradientDrawable btDraw = new GradientDrawable();
        btDraw.setColor(0xFFFC6466);
        btDraw.setCornerRadius(AppUtils.dpToPx(getContext(), 10));
        enterGroupButton.setBackground(btDraw);

        // Called last, after the views it fills have been looked up.
        bindData();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_center_saleman_view;
    }

    @Override
    protected int getMaxWidth() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // The popup is capped at two thirds of the screen width, e.g. 1080 px gives 720.
        return width * 2 / 3;
    }

    @Override
    protected int getMaxHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Must run after onCreate, because it writes into views that are null before then. A null bean
     * leaves the views and the route unchanged.
     */
    public void bindData() {
        if (saleMan != null) {
            Glide.with(getContext()).load(saleMan.getAvatar()).into(avatarView);
            joinInfoText.setText(saleMan.getJoin_info());
            enterGroupButton.setText(saleMan.getButton_title());
            route = saleMan.getRoute();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The enter and close buttons both fall through to dismiss. Clicks from any other view
        // return without closing.
        if (id == R.id.course_tv_enter_group) {
            TitledEventReporter.onEventSimple(getContext(), "study_banxueshi");
            ARouter.getInstance().build("/router/").withString("url", route).navigation();
        } else if (id != R.id.course_iv_close) {
            return;
        }
        dismiss();
    }
}
