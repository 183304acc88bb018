/*
 * Binds Goods items into RecyclerView rows and sends a tap on a bound row to the matching page.
 * Binding picks one path in order: custom charge or necessary item views fill themselves,
 * otherwise a special column with style 4 sizes and loads a cover, otherwise adapter style 4 sizes
 * a course cover and its title. The click listener, set on each bound row, sends special-column
 * style-4 goods to the /tiku/ page after a login check, and other goods to their own route, a web
 * page or the goods detail page.
 */
package com.belrefen.goods.adapter;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.course.R;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.ProductInfo;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.view.GoodsChargeItemView;
import com.belrefen.goods.view.GoodsNecessaryItemView;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class GoodsAdapter extends BaseRecyclerAdapter<Goods> {
    /**
     * Compared only with 4, which picks the learning-space layout when no special column is set.
     */
    private int style;

    //特殊专栏
    private SpecialColumn specialColumn;

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * A non-null column takes priority over style when binding and also changes what a tap does.
     */
    public void setSpecialColumn(SpecialColumn specialColumn) {
        this.specialColumn = specialColumn;
    }

    public GoodsAdapter(UpdateListener updateListener, List<Goods> goodsList, int layoutId) {
        super(updateListener, goodsList, layoutId);
    }

    /**
     * Computed on the first row bound through either cover path and reused for all later rows, so
     * whichever path runs first fixes the margin used.
     */
    private int columnWidth; //列宽度

    @Override
    protected void bindItem(CommonViewHolder holder, final int position, List<Goods> list) {
        // Out-of-range positions and null items return before the click listener is set, so such
        // rows get no tap handling.
        if (list == null || list.size() <= position) return;

        final Goods item = list.get(position);
        if (item == null) return;

        View view = holder.itemView;
        // Custom item views fill themselves, so the cover branches below run only for plain rows.
        if (view instanceof GoodsChargeItemView) {
            ((GoodsChargeItemView) view).setData(item, position);
        } else if (view instanceof GoodsNecessaryItemView) {
            ((GoodsNecessaryItemView) view).setData(item, position);
        } else if (specialColumn != null) {
            if (specialColumn.isStyle4()) {
                ImageView ivBook = (ImageView) holder.getView(R.id.goods_iv_cover);
                //若没计算则进行一次计算
                if (columnWidth < 1) {
                    // Three columns across the screen less 60dp of margins, e.g. a 1080px screen
                    // at density 3 gives (1080 - 180) / 3 = 300px.
                    columnWidth = (int) ((AppUtils.getScreenSize(ivBook.getContext()).x - Dimens.density * 60) / 3);
                }
                // The cover's layout params must be LinearLayout params here, or the cast fails.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBook.getLayoutParams();
                layoutParams.width = columnWidth;
                // Height keeps a 90:120 ratio, so a 300px width gives 400px.
                layoutParams.height = columnWidth * 120 / 90;
                Glide.with(ivBook.getContext()).load(item.getVerticalImg()).into(ivBook);
            }
        }
        //学习空间样式
        else if (style == 4) {
            ImageView ivBook = (ImageView) holder.getView(R.id.iv_learn_space_course);
            //若没计算则进行一次计算
            if (columnWidth < 1) {
                // Same split with 90dp of margins: (1080 - 270) / 3 = 270px wide and 360px high.
                columnWidth = (int) ((AppUtils.getScreenSize(ivBook.getContext()).x - Dimens.density * 90) / 3);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivBook.getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.height = columnWidth * 120 / 90;
            ImageLoader.loadImageOrGif(ivBook,item.getVerticalImg(), R.drawable.book_ic_vertical_default);
            //设置书名
            TextView tvBookTitle = (TextView) holder.getView(R.id.tv_learn_space_course);
            ConstraintLayout.LayoutParams tvLayoutParams = (ConstraintLayout.LayoutParams) tvBookTitle.getLayoutParams();
            // The title is held to the cover width so each label sits under its own column.
            tvLayoutParams.width = columnWidth;
            tvBookTitle.setText(item.getTitle());
        }
        //商品点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialColumn != null && specialColumn.isStyle4()) {
                    //跳转到题库页
                    ProductInfo productInfo = item.getProductInfo(0);
                    // Without a first product there is no id to pass, so the tap does nothing.
                    if (productInfo == null) return;
                    // Logged-out users are sent to login and the tap is not resumed afterwards.
                    if (!User.me().isLogin()) {
                        RouteNavigator.openLoginPage();
                        return;
                    }
                    ARouter.getInstance()
                            .build("/tiku/")
                            .withShort("KEY", (short) 181)
                            .withLong("id", productInfo.getProductId())
                            .withString("description", item.getSummary())
                            .withString("url", item.getVerticalImg())
                            .navigation();
                } else {

                    // from is 1 for goods with a positive order id, else 0, and is read only on
                    // the detail-page path.
                    int from = 0;
                    if (item.orderId > 0) from = 1;

                    // A non-empty route on the goods wins over the web and detail targets.
                    String url = item.getRoute();
                    if (!TextUtils.isEmpty(url)) {
                        RouteNavigator.navigateByUri(url);
                        return;
                    }

                    //H5跳转是通过网页打开
                    ProductInfo productInfo = item.getProductInfo(0);
                    // Type 6 products open as a web page built from the goods id instead of the
                    // native detail page.
                    if (productInfo != null && productInfo.getType() == 6) {
                        String h5Url = "http://store.example/goods/" + productInfo.getGoodsId();
                        RouteNavigator.openH5Page(h5Url);
                        return;
                    }


                    Bundle bundle = new Bundle();
                    // The whole Goods is parceled into the bundle, so the detail page gets the
                    // item itself.
                    bundle.putParcelable("goods", item);

                    //查看商品详情
                    ARouter.getInstance()
                            .build("/course_main/")
                            .withShort("KEY", (short) 24)
                            .withInt("from", from)
                            .withBundle("goods", bundle)
                            .withTransition(0, 0)
                            .navigation();
                }
            }
        });
    }
}
