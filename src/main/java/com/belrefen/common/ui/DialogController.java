/*
 * Builds a bottom action sheet from a fragment that hosts no layout: onCreateView builds its own
 * view tree and attaches it directly to the Activity's decor view. ActionSheetBuilder packs the
 * message, titles and outside-tap flag into the arguments Bundle, then instantiates, wires and
 * shows the fragment in one step. show adds it with a back-stack entry, and dismiss pops and
 * removes it. onDestroyView then animates the sheet out, reports onDismissed and removes the views
 * after 300 ms. The dismissed flag keeps show and dismiss from running twice.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.app.ScreenUtil;

/*
 *	底层弹出框
 * */

public class DialogController extends Fragment implements View.OnClickListener {

	private View rootView;
	private View maskView;
	private ViewGroup decorView;
	private LinearLayout buttonContainer;
	private ActionSheetListener listener;
	/**
	 * Starts true so the first show call proceeds; show sets it false and dismiss sets it back.
	 */
	private boolean dismissed = true;
	/**
	 * Stays true unless an item button is tapped, and is handed to onDismissed.
	 */
	private boolean cancelled = true;
	private ActionSheetStyle style;

	private Animation createSlideInAnimation() {
		// Offsets are fractions of the container's own size: it starts one full height below (y
		// 1.0) and slides to 0 in 200 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200L);
		return translateAnimation;
	}

	private Animation createFadeInAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(300L);
		return alphaAnimation;
	}

	private Animation createSlideOutAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimation.setDuration(200L);
		// Fill-after holds the sheet at its off-screen end position until the delayed removal in
		// onDestroyView.
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	private Animation createFadeOutAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300L);
		alphaAnimation.setFillAfter(true);
		return alphaAnimation;
	}

	@SuppressWarnings("deprecation")
	private View createRootLayout() {
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		// Bottom padding lifts the sheet by the navigation bar height that ScreenUtil reports,
		// since the frame is laid over the whole decor view.
		frameLayout.setPadding(0, 0, 0, ScreenUtil.getNavigationBarHeight(getActivity()));

		maskView = new View(getActivity());
		maskView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		// Alpha 136 of 255 gives a half-transparent black that dims everything behind the sheet.
		maskView.setBackgroundColor(Color.argb(136, 0, 0, 0));
		// Id 10 lets onClick tell a mask tap from button taps, whose ids start at 100.
		maskView.setId(10);
		maskView.setOnClickListener(this);

		buttonContainer = new LinearLayout(getActivity());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				-1, -2);
		// Bottom gravity inside the full-size frame pins the wrap-content container to the lower
		// edge.
		layoutParams.gravity = Gravity.BOTTOM;
		buttonContainer.setLayoutParams(layoutParams);
		buttonContainer.setOrientation(LinearLayout.VERTICAL);

		frameLayout.addView(maskView);
		frameLayout.addView(buttonContainer);
		return frameLayout;
	}

	/**
	 * Fills the container top-down: an optional message and divider, one button per other title,
	 * then the cancel button set apart by a top margin. It needs style and buttonContainer, so
	 * onCreateView must create both before calling it.
	 */
	private void buildButtons() {
		String message = getMessage();
		if (!TextUtils.isEmpty(message)) {
			TextView messageTextView = new TextView(getActivity());
			messageTextView.setTextColor(style.messageTextColor);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in pixels, which
			// ActionSheetStyle has already converted from dp.
			messageTextView.setTextSize(0, style.messageTextSize);
			messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			messageTextView.setBackgroundDrawable(style.messageBackground);
			messageTextView.setText(message);
			messageTextView.setPadding(style.padding.x, style.padding.y,
					style.padding.x, style.padding.y);
			buttonContainer.addView(messageTextView);
			addDivider();
		}
		String[] otherButtonTitles = getOtherButtonTitles();
		if (otherButtonTitles != null) {
			for (int i = 0; i < otherButtonTitles.length; i++) {
				Button button = new Button(getActivity());
				// The id is index + 101, so the third title (i = 2) gets 103, and onClick maps it
				// back to index 2 through id - 100 - 1.
				button.setId(i + 100 + 1);
				button.setOnClickListener(this);
				// Each button gets its own StateListDrawable, because one drawable instance
				// carries a single press state.
				button.setBackgroundDrawable(style.createButtonBackground());
				button.setText(otherButtonTitles[i]);
				button.setTextColor(style.buttonTextColor);
				button.setTextSize(0, style.buttonTextSize);
				button.setPadding(style.padding.x, style.padding.y,
						style.padding.x, style.padding.y);
				buttonContainer.addView(button);
				if (i < otherButtonTitles.length) {
					addDivider();
				}
			}
		}
		Button button2 = new Button(getActivity());
		button2.getPaint().setFakeBoldText(true);
		button2.setTextSize(0, style.buttonTextSize);
		// Id 100 marks cancel, which onClick dismisses without calling onItemClick.
		button2.setId(100);
		button2.setBackgroundDrawable(style.createButtonBackground());
		button2.setText(getCancelButtonTitle());
		button2.setTextColor(style.cancelTextColor);
		button2.setOnClickListener(this);
		button2.setPadding(style.padding.x, style.padding.y, style.padding.x,
				style.padding.y);
		LinearLayout.LayoutParams layoutParams = createButtonLayoutParams();
		layoutParams.topMargin = style.buttonTopMargin;
		buttonContainer.addView(button2, layoutParams);
		buttonContainer.setBackgroundDrawable(style.containerBackground);
	}

	private void addDivider() {
		View view = new View(getActivity());
		// A full-width, 1-pixel-high light-grey line.
		view.setBackgroundColor(0xffededed);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, 1);
		buttonContainer.addView(view, layoutParams);
	}

	private String getMessage() {
		// Needs an arguments Bundle, which ActionSheetBuilder.build supplies; a missing key yields
		// null, which buildButtons treats as no message.
		return getArguments().getString("message");
	}

	private String getCancelButtonTitle() {
		return getArguments().getString("cancel_button_title");
	}

	private String[] getOtherButtonTitles() {
		return getArguments().getStringArray("other_button_titles");
	}

	private boolean isCancelableOnTouchOutside() {
		// A missing key reads as false, so outside taps are ignored unless the builder enabled
		// them.
		return getArguments().getBoolean("cancelable_ontouchoutside");
	}

	/**
	 * Once dismissed, repeated calls do nothing. The call removes both the back-stack entry added
	 * in show and the fragment itself.
	 */
	public void dismiss() {
		if (dismissed) {
			return;
		}
		dismissed = true;
		getFragmentManager().popBackStack();
		FragmentTransaction beginTransaction = getFragmentManager()
				.beginTransaction();
		beginTransaction.remove(this);
		beginTransaction.commit();
	}

	/**
	 * Ignored while the sheet is already showing. The fragment is added without a container, and
	 * the back-stack entry lets the Back key pop it, which also runs onDestroyView.
	 */
	public void show(FragmentManager fragmentManager, String tag) {
		if (!dismissed) {
			return;
		}
		dismissed = false;
		FragmentTransaction beginTransaction = fragmentManager
				.beginTransaction();
		beginTransaction.add(this, tag);
		beginTransaction.addToBackStack(null);
		beginTransaction.commit();
	}

	public void setListener(ActionSheetListener listener) {
		this.listener = listener;
	}

	public LinearLayout.LayoutParams createButtonLayoutParams() {
		return new LinearLayout.LayoutParams(-1, -2);
	}

	@Override
	public void onClick(View v) {
		// A mask tap does nothing unless outside cancel was enabled.
		if (v.getId() == 10 && !isCancelableOnTouchOutside()) {
			return;
		}
		// Dismiss comes before the listener, so onItemClick runs after the removal has been
		// committed.
		dismiss();
		if (v.getId() == 100 || v.getId() == 10) {
			return;
		}
		if (listener != null) {
			// For example, id 101 reports index 0.
			listener.onItemClick(this, v.getId() - 100 - 1);
		}
		// The removal that dismiss committed runs later on the main thread, so onDestroyView still
		// reads this value.
		cancelled = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 打开dialog时游标要失去焦点,需要关闭输入法
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View focusView = getActivity().getCurrentFocus();
			if (null != focusView) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
		// createRootLayout must run before buildButtons and the animations, because it creates the
		// maskView and buttonContainer they use; style must exist before buildButtons.
		style = new ActionSheetStyle(getActivity());
		rootView = createRootLayout();
		decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		buildButtons();
		// Attached to the decor view, so the sheet covers the Activity's whole window rather than
		// a fragment container.
		decorView.addView(rootView);
		maskView.startAnimation(createFadeInAnimation());
		buttonContainer.startAnimation(createSlideInAnimation());
		// Returns the base Fragment result, so the fragment hosts no view of its own; the visible
		// sheet lives in decorView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The out animations last 200 and 300 ms, and the removal is delayed 300 ms so the longer
		// fade can finish.
		buttonContainer.startAnimation(createSlideOutAnimation());
		maskView.startAnimation(createFadeOutAnimation());
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				decorView.removeView(rootView);
			}
		}, 300L);
		if (listener != null) {
			// Fires at once, before the sheet leaves the decor view.
			listener.onDismissed(this, cancelled);
		}
		super.onDestroyView();
	}

	public interface ActionSheetListener {
		void onItemClick(DialogController dialog, int index);

		void onDismissed(DialogController dialog, boolean cancelled);
	}

	// 弹出框构造器
	public static class ActionSheetBuilder {
		private Context context;
		private FragmentManager fragmentManager;
		private ActionSheetListener listener;
		private String message;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		/**
		 * The fragment tag that build passes to show.
		 */
		private String tag = "actionSheet";
		private boolean cancelable;

		public ActionSheetBuilder(Context context,
				FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		/**
		 * Unset fields are stored as null, which the dialog reads as no message or no extra
		 * buttons.
		 */
		public Bundle buildArguments() {
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			bundle.putString("cancel_button_title", cancelButtonTitle);
			bundle.putStringArray("other_button_titles", otherButtonTitles);
			bundle.putBoolean("cancelable_ontouchoutside", cancelable);
			return bundle;
		}

		/**
		 * Resolves a string resource id through the builder's context.
		 */
		public ActionSheetBuilder setCancelButtonTitle(int share) {
			return setCancelButtonTitle(context.getString(share));
		}

		public ActionSheetBuilder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheetBuilder setCancelButtonTitle(String cancelButtonTitle) {
			this.cancelButtonTitle = cancelButtonTitle;
			return this;
		}

		public ActionSheetBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public ActionSheetBuilder setOtherButtonTitles(
				String... otherButtonTitles) {
			this.otherButtonTitles = otherButtonTitles;
			return this;
		}

		/**
		 * Creates the fragment through its public no-arg constructor with the Bundle as its
		 * arguments, then shows it. Calling show again on the result is ignored, because dismissed
		 * is now false.
		 */
		public DialogController build() {
			DialogController actionSheetDialog = (DialogController) Fragment
					.instantiate(context, DialogController.class.getName(),
							buildArguments());
			actionSheetDialog.setListener(listener);
			actionSheetDialog.show(fragmentManager, tag);
			return actionSheetDialog;
		}
	}

	/**
	 * Fixed colours and sizes, converted from dp to pixels once each time onCreateView runs.
	 */
	private static class ActionSheetStyle {
		private Context context;
		Point padding;
		Drawable containerBackground;
		Drawable messageBackground;
		int cancelTextColor;
		int messageTextColor;
		float messageTextSize;
		int buttonTextColor;
		float buttonTextSize;
		int buttonTopMargin;

		public ActionSheetStyle(Context context) {
			this.context = context;
			// Transparent, so the gap left by buttonTopMargin above the cancel button shows the
			// mask.
			containerBackground = new ColorDrawable(Color.TRANSPARENT);
			cancelTextColor = 0xff555555;
			buttonTextColor = 0xff555555;
			buttonTopMargin = dpToPx(10);
			buttonTextSize = dpToPx(16);
			messageBackground = new ColorDrawable(Color.WHITE);
			messageTextColor = 0xff9c9c9c;
			messageTextSize = dpToPx(14);
			padding = new Point(dpToPx(16), dpToPx(12));
		}

		/**
		 * applyDimension scales by display density and the cast truncates: 14 dp at density 2.75
		 * is 38.5, which gives 38.
		 */
		private int dpToPx(int dp) {
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
							.getDisplayMetrics());
		}

		@SuppressWarnings("deprecation")
		public StateListDrawable createButtonBackground() {
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(0xfff0f0f0));
			// The pressed entry must come before this catch-all, because the first matching entry
			// wins. An empty state set matches every state, and -1 is 0xFFFFFFFF, opaque white.
			stateListDrawable.addState(new int[0], new ColorDrawable(-1));
			return stateListDrawable;
		}
	}
}
