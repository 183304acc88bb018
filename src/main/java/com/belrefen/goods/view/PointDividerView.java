/*
 * Draws a row or column of evenly spaced filled dots as a divider. The constructor reads the
 * default radius and spacing in pixels from resources. The setters replace them with dp values
 * converted to pixels. onDraw places dots along the centre line of the measured area, and
 * onMeasure fixes the height to the spacing dimension.
 */
package com.belrefen.goods.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.util.AppUtils;
import com.belrefen.course.R;

public class PointDividerView extends View {
    private Context context;
    private Paint paint;
    /**
     * 分隔线颜色,默认灰色
     */
    private int dividerColor = Color.parseColor("#999999");

    /**
     * 圆形半径
     */
    private float radius;

    /**
     * 圆形间隔
     */
    private float dividerWidth;

    /**
     * 点方向 0为水平，1为垂直
     */
    private int orientation = 0;

    public PointDividerView(Context context) {
        this(context, null);
    }

    public PointDividerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so radius and dividerWidth always start from the resource
     * dimensions. The paint is created once and reused on every draw.
     */
    public PointDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        radius = context.getResources().getDimension(R.dimen.course_catalog_point_radius);
        dividerWidth = context.getResources().getDimension(R.dimen.course_catalog_point_divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(dividerColor);

        // Only 0 draws horizontally; any other orientation value draws vertically.
        if (orientation == 0) {
            //水平绘画
            int cy = getMeasuredHeight() / 2;
            // Dots are centred at radius, then every dividerWidth pixels while the centre is still
            // inside the width. For example, width 100, radius 2 and spacing 6 place 17 dots, at x
            // = 2, 8, ... 98. dividerWidth must be positive for the loop to advance.
            for (float i = radius; i < getMeasuredWidth(); i = i + dividerWidth) {
                canvas.drawCircle(i, cy, radius, paint);
            }
        } else {
            //垂直绘画
            int bottom = getMeasuredHeight();
            int cx =  getMeasuredWidth() / 2;
            for (float i = radius; i < bottom; i = i + dividerWidth) {
                canvas.drawCircle(cx, i, radius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is always the spacing dimension, whatever the parent allows.
        int height = (int) context.getResources().getDimension(R.dimen.course_catalog_point_divider);
        setMeasuredDimension(widthMeasureSpec, height);
    }

    /**
     * Takes dp and stores pixels, the same unit as the resource default.
     */
    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = AppUtils.dpToPx(getContext(), dividerWidth);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Takes dp and stores pixels.
     */
    public void setRadius(float radius) {
        this.radius = AppUtils.dpToPx(getContext(), radius);
    }
}
