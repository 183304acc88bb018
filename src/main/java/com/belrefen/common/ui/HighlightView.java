/*
 * Draws a step-by-step guide overlay: a dimmed full-window layer with a rounded hole cut over one
 * target view per step, plus an arrow image and a white pill with the tip text. show waits for the
 * first target, renders step 0 into overlayBitmap and adds this view to the target's root; onDraw
 * only copies that bitmap. A tap that starts and ends inside the pill advances index and rebuilds
 * the bitmap. After the last step, the view removes itself and calls the disappear listener. All
 * per-step arrays are read at the same index.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.R;

/**
 * 自定义视图高亮显示,如用户引导用
 * 
 */
public class HighlightView extends View {

	private String[] tipTexts;
	private int[] imageResIds;
	private int[] arrowPositions;
	/**
	 * Read in buildStep without a null check, unlike the other optional arrays, so it needs an
	 * entry for every step.
	 */
	private int[] textOffsets;
	private View[] targets;
	private int[] xOffsets;
	private String tipText;
	private Rect highlightBounds = new Rect();
	private int centerY;
	private int centerX;
	private HighlightListener disappearListener;
	private View target;
	private View rootView;
	/**
	 * The current step, 0-based, used as the index into every per-step array.
	 */
	private int index = 0;
	private Bitmap arrowBitmap;
	private int cornerRadius;
	private int arrowPosition;
	private float textX;
	private float textY;
	private RectF buttonRect;
	private boolean touchStarted;
	private View.OnClickListener clickListener;
	private final Paint paint;
	private final Context context;
	private int maskColor;
	private Bitmap overlayBitmap;
	private int halfWidth;
	/**
	 * DST_OUT erases the destination wherever the source is drawn, so painting the target's
	 * rectangle punches a transparent hole in the mask.
	 */
	private static final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);

	public HighlightView(Context context) {
		super(context);
		this.context = context;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(dpToPx(this.context, 16));
		maskColor = getResources().getColor(R.color.bg_pop);
		setFilterTouchesWhenObscured(false);
	}

	/**
	 * 转换像素
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	private int dpToPx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.75 is 17.5, which
		// becomes 18.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 判断在引导视图的事件
	 * 
	 * @param point
	 * @return
	 */
	private boolean isInsideButton(final PointF point) {
		// Strict comparisons, so points exactly on the pill's edge don't count.
		return point.x > buttonRect.left && point.x < buttonRect.right
				&& point.y > buttonRect.top && point.y < buttonRect.bottom;
	}

	/**
	 * 构建引导视图块
	 */
	private void buildStep() {
		// Optional arrays fall back when null or empty: default text, x offset 0, corner radius 0
		// and arrow position 1. A non-empty array must still reach the current index.
		target = targets[index];
		tipText = tipTexts != null && tipTexts.length > 0 ? tipTexts[index]
				: "知道了";
		int xOffset = xOffsets != null && xOffsets.length > 0 ? xOffsets[index]
				: 0;
		cornerRadius = cornerRadiiDp != null && cornerRadiiDp.length > 0 ? dpToPx(
				context, cornerRadiiDp[index]) : 0;
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				imageResIds[index]);
		arrowPosition = arrowPositions != null && arrowPositions.length > 0 ? arrowPositions[index]
				: 1;

		// Subtracting the root's window location converts the target's position into root
		// coordinates, which is the space the bitmap covers.
		final int[] windTargetPos = new int[2];
		rootView.getLocationInWindow(windTargetPos);

		final int[] viewPos = new int[2];
		target.getLocationInWindow(viewPos);
		final int viewHeight = target.getHeight();
		final int viewWidth = target.getWidth();

		int halfHeight = viewHeight / 2;
		// halfWidth is a third of the width, so highlightBounds spans two-thirds of the target's
		// width and its full height.
		halfWidth = (int) (viewWidth * (1.0f / 3.0f));

		centerX = viewPos[0] - windTargetPos[0] + viewWidth / 2;
		centerY = viewPos[1] - windTargetPos[1] + halfHeight;

		float left = viewPos[0] - windTargetPos[0];
		float right = viewPos[0] - windTargetPos[0] + viewWidth;
		float top = viewPos[1] - windTargetPos[1];
		float bottom = viewPos[1] - windTargetPos[1] + viewHeight;

		// A new full-size bitmap is made for each step and replaces the previous one.
		overlayBitmap = Bitmap.createBitmap(rootView.getWidth(),
				rootView.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(overlayBitmap);
		canvas.drawColor(maskColor);

		paint.setXfermode(clearXfermode);
		canvas.drawRoundRect(new RectF(left, top, right, bottom), cornerRadius,
				cornerRadius, paint);
		// The xfermode is reset so the arrow, pill and text paint normally instead of erasing.
		paint.setXfermode(null);

		// Centres the arrow on the root, shifted by xOffset: a root of 1080 and a bitmap of 200
		// give 440 + xOffset.
		float imageLeft = (rootView.getWidth() - arrowBitmap.getWidth()) / 2
				+ xOffset;

		float imageTop = 0;
		// Position 1 puts the arrow's top at the target's bottom edge, and 2 puts its bottom at
		// the target's top; any other value leaves it at y 0.
		if (arrowPosition == 1) {
			imageTop = viewPos[1] + viewHeight;
		} else if (arrowPosition == 2) {
			imageTop = viewPos[1] - arrowBitmap.getHeight();
		}

		canvas.drawBitmap(arrowBitmap, imageLeft, imageTop, paint);

		highlightBounds.set(centerX - halfWidth, centerY - halfHeight, centerX
				+ halfWidth, centerY + halfHeight);

		textX = (rootView.getWidth() - paint.measureText(tipText)) / 2 + xOffset;
		if (arrowPosition == 1) {
			// Below the target, the text baseline sits textOffsets[index] + 10 dp under its bottom
			// (offset 20 gives 30 dp). Above it, the baseline sits (offset - 10) dp over its top.
			textY = bottom + dpToPx(context, textOffsets[index] + 10);
		} else if (arrowPosition == 2) {
			textY = top - dpToPx(context, textOffsets[index] - 10);
		}

		final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// top is negative and bottom positive, so this shifts the baseline toward the glyphs'
		// middle. For example, top -20 and bottom 5 give textY - 7, using integer division.
		final float baseline = textY + (fontMetrics.bottom + fontMetrics.top)
				/ 2;
		// The pill is 120 dp wide and 40 dp tall, centred horizontally plus xOffset; its 20 dp
		// corner radius makes the ends fully round.
		buttonRect = new RectF(rootView.getWidth() / 2 - dpToPx(context, 60)
				+ xOffset, baseline - dpToPx(context, 20), rootView.getWidth()
				/ 2 + dpToPx(context, 60) + xOffset, baseline
				+ dpToPx(context, 20));
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(buttonRect, dpToPx(context, 20),
				dpToPx(context, 20), paint);
		paint.setColor(getResources().getColor(R.color.txt_color6));
		canvas.drawText(tipText, textX, textY, paint);
	}

	/**
	 * 设置监听事件
	 * 
	 * @param listener
	 */
	public HighlightView setClickListener(final View.OnClickListener listener) {
		clickListener = listener;
		return this;
	}

	/**
	 * 设置引导的前头图片资源
	 * 
	 * @param arrowResIds
	 * @return
	 */
	public HighlightView setImageResIds(int[] arrowResIds) {
		this.imageResIds = arrowResIds;
		return this;
	}

	/**
	 * 设置需要引导的View
	 * 
	 * @param targets
	 * @return
	 */
	public HighlightView setTargets(View[] targets) {
		this.targets = targets;
		return this;
	}

	/**
	 * 设置引导页的引导语
	 * 
	 * @param tipTexts
	 * @return
	 */
	public HighlightView setTipTexts(String[] tipTexts) {
		this.tipTexts = tipTexts;
		return this;
	}

	/**
	 * 显示引导页
	 */
	public void show() {
		// Posting to the target runs the work later on the UI thread, when the target's size and
		// window position are normally set.
		target = targets[index];
		target.post(new Runnable() {
			@Override
			public void run() {
				rootView = target.getRootView();

				buildStep();

				// If the root is not a ViewGroup, the bitmap is built but the overlay is never
				// attached.
				if (rootView instanceof ViewGroup) {
					((ViewGroup) rootView).addView(HighlightView.this,
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
				}
			}
		});

	}

	private int[] cornerRadiiDp;

	/**
	 * 设置圆角圆的半径
	 * 
	 * @param dpValues
	 * @return
	 */
	public HighlightView setCornerRadiiDp(int[] dpValues) {
		cornerRadiiDp = dpValues;
		return this;
	}

	/**
	 * 设置箭头位置
	 * 
	 * @param arrowPositions
	 * @return
	 */
	public HighlightView setArrowPositions(int[] arrowPositions) {
		this.arrowPositions = arrowPositions;
		return this;
	}

	/**
	 * 设置引导的文字位移
	 * 
	 * @param textOffsets
	 * @return
	 */
	public HighlightView setTextOffsets(int[] textOffsets) {
		this.textOffsets = textOffsets;
		return this;
	}

	/**
	 * 设置引导的位置偏移
	 * 
	 * @param xOffsets
	 * @return
	 */
	public HighlightView setXOffsets(int[] xOffsets) {
		this.xOffsets = xOffsets;
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Relies on buildStep having filled overlayBitmap before the first draw.
		canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, so nothing beneath the overlay gets touches while it is shown.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isInsideButton(new PointF(event.getX(), event.getY()))) {
				// A tap counts only if it both starts and ends inside the pill.
				touchStarted = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!touchStarted) {
				return true;
			}

			if (isInsideButton(new PointF(event.getX(), event.getY()))) {
				// imageResIds.length sets the step count. clickListener, when set, is called on
				// each button tap.
				if (clickListener != null) {
					clickListener.onClick(HighlightView.this);
				}
				// With 3 images, taps on steps 0 and 1 advance, and the tap on step 2 removes the
				// overlay.
				if (index == imageResIds.length - 1) {
					((ViewGroup) getParent()).removeView(HighlightView.this);
					if (null != disappearListener) {
						disappearListener.onDisappear();
					}
				} else {
					index++;
					buildStep();
					// Redraws using the bitmap the new step just built.
					invalidate();
				}
			}

			// Cleared so that the next tap needs a fresh down event inside the pill.
			touchStarted = false;
			return true;
		}
		return true;
	}

	/**
	 * 用户引导接口
	 * 
	 * @param onHighLightViewDisappear
	 */
	public void setOnHighLightViewDisappear(
			HighlightListener onHighLightViewDisappear) {
		disappearListener = onHighLightViewDisappear;
	}

	/**
	 * 引导业务接口
	 * 
	 */
	public interface HighlightListener {
		void onDisappear();
	}

}
