/*
 * TextView drawn as a button: it clears its own background and, before the text, fills its whole
 * bounds with a rounded rectangle whose color follows the enabled and pressed state. The colors
 * start at 0, which is transparent, until setStateColors or setBgColor is called; setCorner takes
 * dp and stores pixels.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角按钮
 * 
 */
public class RoundRectButton extends TextView {

	private RectF rectF;

	private Paint paint;

	private float density; // 当前dp基数

	private int normalColor;
	private int pressedColor;
	private int disabledColor;
	private int cornerRadius;

	public RoundRectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		// Only the XML constructor applies the default 20 dp corner; the one-argument constructor
		// leaves the radius at 0, which gives square corners.
		setCorner(20);
	}

	public RoundRectButton(Context context) {
		super(context);
		initView();
	}

	private final void initView() {
		density = getContext().getResources().getDisplayMetrics().density;
		rectF = new RectF();
		paint = new Paint();
		// 消除锯齿, 同时背景透明，文字居中显示
		paint.setAntiAlias(true);
		setBackgroundColor(0);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 修改button颜色
	 * 
	 * @param normal
	 * @param pressed
	 * @param disabled
	 */
	public final void setStateColors(int normal, int pressed, int disabled) {
		this.normalColor = normal;
		this.pressedColor = pressed;
		this.disabledColor = disabled;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		rectF.set(0, 0, getWidth(), getHeight());
		if ( !isEnabled() ) {
			paint.setColor(disabledColor);
		} else {
			if ( isPressed() ) {
				paint.setColor(pressedColor);
			} else {
				paint.setColor(normalColor);
			}
		}
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		super.onDraw(canvas);
	}

	/**
	 * 修改背景颜色
	 * 
	 * @param bgColor
	 */
	public final void setBgColor(int bgColor) {
		this.disabledColor = bgColor;
		this.pressedColor = bgColor;
		this.normalColor = bgColor;
	}

	/**
	 * 修改边角半径
	 * 
	 * @param cornerRadius
	 */
	public final void setCorner(int cornerRadius) {
		// Converts dp to pixels: 20 dp at density 2.0 gives 40 px.
		this.cornerRadius = (int) ( cornerRadius * density );
	}

	@Override
	public final void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Redraws so that onDraw picks the pressed or normal fill color.
		postInvalidate();
	}

}
