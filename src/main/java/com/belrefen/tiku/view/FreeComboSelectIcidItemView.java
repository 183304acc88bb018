/*
 * List row that shows a category's title and count, and flips the category's selected flag when
 * the row is tapped. onInit binds the child views and registers the whole row as its own click
 * listener. onSetData must run before any click, because onClick reads the category stored there.
 * The toggle writes straight into the Category object, so the selection lives in the data and
 * survives row recycling.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.Dimens;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class FreeComboSelectIcidItemView extends AbsLinearLayout implements View.OnClickListener {
    public FreeComboSelectIcidItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    private Category category;
    private ImageView checkIcon;
    private TextView titleText;
    private TextView countText;

    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_item_text);
        countText = (TextView) findViewById(R.id.tk_item_count);
        checkIcon = (ImageView) findViewById(R.id.tk_item_img);

        setOnClickListener(this);

    }

    @Override
    protected void onSetData(Object data) {
        category = (Category) data;
        titleText.setText(category.getTitle());

        int num = category.getNum();

        // A count above 99 drops the side padding to make room for three or more digits. Smaller
        // counts get 6dp on each side, so density 2 gives 12 px.
        if (num > 99) {
            countText.setPadding(0, 0, 0, 0);
        } else {
            int pad = (int) (Dimens.density * 6);
            countText.setPadding(pad, 0, pad, 0);
        }
        // Appending "" makes a String. setText(int) would treat the number as a resource id.
        countText.setText(num + "");


        checkIcon.setSelected(category.isSelected());
    }

    @Override
    public void onClick(View v) {
        boolean sf = !category.isSelected();
        category.setSelected(sf);

        checkIcon.setSelected(sf);
    }
}
