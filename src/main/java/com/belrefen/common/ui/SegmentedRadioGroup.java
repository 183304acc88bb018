/*
 * Styles the radio buttons of a RadioGroup as one segmented bar. Border width, corner radius, tint
 * and checked text colour come from styled attributes, with resource defaults. refreshChildren
 * runs after inflation and on setTintColor; it gives each child a text ColorStateList and a
 * checked/unchecked background, and pulls every child except the last back by one border width so
 * neighbouring borders overlap. The inner CornerHelper picks which corners of each child are
 * rounded from the child's index, the child count and the orientation.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.belrefen.common.R;

/**
 * Extension of {@link RadioGroup} that changed the children appearance making
 * them look like a segmented button bar.
 */
public class SegmentedRadioGroup extends RadioGroup {
	protected Context context;

	private CornerHelper cornerHelper;
	private int tintColor;
	private int checkedTextColor = Color.WHITE;
	private Resources resources = getResources();
	private int borderWidth;
	private float cornerRadius;

	public SegmentedRadioGroup(Context context) {
		this(context, null);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		// Resource defaults are set first; initAttributes then overrides them from the attributes,
		// falling back to the same resources.
		super(context, attrs);
		tintColor = resources.getColor(R.color.gen_segment_selected);
		borderWidth = (int) getResources().getDimension(R.dimen.gen_segment_stroke_border);
		cornerRadius = getResources().getDimension(R.dimen.gen_segment_conner_radius);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		resources = getResources();

		TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedRadioGroup,
				0, 0);

		try {
			borderWidth = (int) attributes.getDimension(R.styleable.SegmentedRadioGroup_borderWidth, getResources()
					.getDimension(R.dimen.gen_segment_stroke_border));
			cornerRadius = attributes.getDimension(R.styleable.SegmentedRadioGroup_cornerRadius, getResources()
					.getDimension(R.dimen.gen_segment_conner_radius));
			tintColor = attributes.getColor(R.styleable.SegmentedRadioGroup_tintColor,
					getResources().getColor(R.color.gen_segment_selected));
			checkedTextColor = attributes.getColor(R.styleable.SegmentedRadioGroup_checkedTextColor,
					getResources().getColor(R.color.app_main_color));
		} finally {
			// Recycled in finally so the TypedArray is returned even when reading a value throws.
			attributes.recycle();
		}

		// Built after cornerRadius is settled, because CornerHelper fixes its radius arrays at
		// construction.
		cornerHelper = new CornerHelper(cornerRadius);
	}

	/**
	 * Casts v to Button, so every child must be a Button subclass such as RadioButton.
	 */
	private void styleChild(View v) {
		int checkedId = cornerHelper.getCheckedBgRes();
		int unCheckId = cornerHelper.getDefaultBgRes();

		// 颜色
		int[][] states = new int[][] {
        		new int[]{android.R.attr.state_pressed}, // pressed
        		new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},  // default
        		new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked} // checked
    	};

        // ColorStateList takes the first matching state set, so pressed text is gray whatever the
        // checked state; unpressed unchecked text gets the tint and unpressed checked text gets
        // checkedTextColor.
        int[] colors = new int[]{
			Color.GRAY,
            tintColor,
            checkedTextColor
    	};
        ColorStateList colorStateList = new ColorStateList(states, colors);
		Button childButton = ((Button) v);
		childButton.setTextColor(colorStateList);

		// mutate gives this child its own drawable state, so the colour and corner changes below
		// do not reach other users of the same resource.
		Drawable checkedDrawable = resources.getDrawable(checkedId).mutate();
		Drawable uncheckDrawable = resources.getDrawable(unCheckId).mutate();

		// In the layout editor only the text colours are applied, and backgrounds stay unstyled.
		if (isInEditMode()) {
			return;
		}

		((GradientDrawable) checkedDrawable).setColor(tintColor);
		((GradientDrawable) checkedDrawable).setStroke(borderWidth, tintColor);
		((GradientDrawable) uncheckDrawable).setStroke(borderWidth, tintColor);
		((GradientDrawable) uncheckDrawable).setColor(checkedTextColor);

		((GradientDrawable) checkedDrawable).setCornerRadii(cornerHelper.getCornerRadii(v));
		((GradientDrawable) uncheckDrawable).setCornerRadii(cornerHelper.getCornerRadii(v));

		// The backgrounds swap colours: checked fills with the tint, unchecked fills with
		// checkedTextColor, and both get a tint stroke.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { -android.R.attr.state_checked }, uncheckDrawable);
		selector.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);

		v.setBackgroundDrawable(selector);
	}

	public void refreshChildren() {
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			this.styleChild(child);
			if (i == count - 1)
				break;
			// Every child except the last gets a negative end or bottom margin of one border
			// width; with a 2 px border, neighbours overlap by 2 px and show one border line. The
			// new params copy only width, height and weight.
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) child.getLayoutParams();
			RadioGroup.LayoutParams newParams = new RadioGroup.LayoutParams(params.width, params.height, params.weight);
			if (getOrientation() == LinearLayout.HORIZONTAL) {
				newParams.setMargins(0, 0, -borderWidth, 0);
			} else {
				newParams.setMargins(0, 0, 0, -borderWidth);
			}
			child.setLayoutParams(newParams);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refreshChildren();
	}

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		// Restyles all children so the new tint shows at once.
		refreshChildren();
	}

	private class CornerHelper {
		private final int checkedBgRes = R.drawable.gen_segment_checked;
		private final int defaultBgRes = R.drawable.gen_segment_default;

		private final float[] firstHorizontalRadii;
		private final float[] lastHorizontalRadii;
		private final float[] firstVerticalRadii;
		private final float[] lastVerticalRadii;
		private final float[] middleRadii;
		private final float[] soloRadii;

		private float radius;
		/**
		 * About 0.1 dp, giving nearly square corners where segments meet.
		 */
		private final float innerRadius = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.1f,
				SegmentedRadioGroup.this.getResources().getDisplayMetrics());
		private float[] cornerRadii;

		private int childCount = -1;
		private int childIndex = -1;

		public CornerHelper(float radius) {
			this.radius = radius;

			// Each array holds x and y radii for top-left, top-right, bottom-right and
			// bottom-left, the order GradientDrawable.setCornerRadii uses, so the first horizontal
			// segment rounds only its left corners.
			firstHorizontalRadii = new float[] { radius, radius, innerRadius, innerRadius, innerRadius, innerRadius, radius, radius };
			lastHorizontalRadii = new float[] { innerRadius, innerRadius, radius, radius, radius, radius, innerRadius, innerRadius };
			firstVerticalRadii = new float[] { radius, radius, radius, radius, innerRadius, innerRadius, innerRadius, innerRadius };
			lastVerticalRadii = new float[] { innerRadius, innerRadius, innerRadius, innerRadius, radius, radius, radius, radius };
			middleRadii = new float[] { innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius };
			soloRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		}

		private void updateRadii(int childCount, int childIndex) {
			// Keeps the last count and index, so the second getCornerRadii call for the same child
			// in styleChild returns the stored array.
			if (this.childCount == childCount && this.childIndex == childIndex) {
				// no need to update
				return;
			}

			this.childCount = childCount;
			this.childIndex = childIndex;

			// With three children in a horizontal group, index 0 gets left-rounded corners, index
			// 2 right-rounded ones and index 1 the nearly square middle set; a single child is
			// rounded on every corner.
			if (this.childCount == 1) {
				cornerRadii = soloRadii;
			} else if (this.childIndex == 0) {
				cornerRadii = (getOrientation() == LinearLayout.HORIZONTAL) ? firstHorizontalRadii : firstVerticalRadii;
			} else if (this.childIndex == this.childCount - 1) {
				cornerRadii = (getOrientation() == LinearLayout.HORIZONTAL) ? lastHorizontalRadii : lastVerticalRadii;
			} else {
				cornerRadii = middleRadii;
			}
		}

		private int indexOfView(View v) {
			return SegmentedRadioGroup.this.indexOfChild(v);
		}

		private int countChildren() {
			return SegmentedRadioGroup.this.getChildCount();
		}

		public int getCheckedBgRes() {
			return checkedBgRes;
		}

		public float[] getCornerRadii(View v) {
			updateRadii(countChildren(), indexOfView(v));
			return cornerRadii;
		}

		public int getDefaultBgRes() {
			return defaultBgRes;
		}
	}
}
