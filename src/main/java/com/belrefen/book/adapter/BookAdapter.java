/*
 * Binds each BookBean in the list to one grid cell. It sizes the cover and title from the screen
 * width and loads the cover with Glide. A tap on the cover opens the account screen when the user
 * is not logged in; otherwise it opens the book route with the book's id, description and cover
 * URL. The cover width is computed on the first bound item and cached in a field, and every later
 * item reuses it.
 */
package com.belrefen.book.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.book.bean.BookBean;
import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class BookAdapter extends BaseRecyclerAdapter<BookBean> {


    /**
     * Cover width in pixels, shared by every row. It stays zero until the first bind computes it
     * and is reused after that.
     */
    private int coverSize;

    public BookAdapter(UpdateListener itemListener, List<BookBean> items, int layoutId) {
        super(itemListener, items, layoutId);
    }

    @Override
    protected void bindItem(CommonViewHolder cHolder, int position, List<BookBean> items) {
        if (items == null) {
            return;
        }
        if (items.size() > position) {
            final BookBean book = items.get(position);
            if (book == null) {
                return;
            }
            ImageView iv_cover = (ImageView) cHolder.getView(R.id.book_iv_cover);
            if (coverSize < 1) {
                // Splits the screen width, less 90 dp of gaps, into three columns. For example, a
                // 1080 px screen at density 3 gives (1080 - 270) / 3 = 270 px.
                coverSize = (int) ((AppUtils.getScreenSize(iv_cover.getContext()).x - 90 * Dimens.density) / 3);
            }
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) iv_cover.getLayoutParams();
            params1.width = coverSize;
            // Keeps a 90:120 aspect, so a 270 px wide cover is 360 px tall.
            params1.height = coverSize * 120 / 90;
            Glide.with(iv_cover.getContext()).load(book.getCoverUrl()).placeholder(R.drawable.book_ic_vertical_default).into(iv_cover);
            iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests go to the account screen with KEY 1, and the book route is skipped.
                    if (!User.me().isLogin()) {
                        ARouter.getInstance().build("/account/account_activity")
                                .withShort("KEY", (short) 1)
                                .navigation();
                        return;
                    }
                    ARouter.getInstance().build("/tiku/")
                            .withShort("KEY", (short) 181)
                            .withLong("id", book.getId())
                            .withString("description", book.getDescription())
                            .withString("url", book.getCoverUrl())
                            .navigation();
                }
            });
            TextView tv_name = (TextView) cHolder.getView(R.id.book_tv_name);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) tv_name.getLayoutParams();
            // The title gets the same width as the cover, so the name stays inside its column.
            params2.width = coverSize;
            tv_name.setText(book.getName());
        }
    }
}
