/*
 * EditText that shows a clear icon in the right compound-drawable slot while it has focus, holds
 * text and is enabled, and empties its text when that icon area is tapped. It watches its own text
 * changes to toggle the icon and reports codes to the ItemClickListener: 5 before each change, 3
 * when text remains after it, 4 when it is empty. clearIconWidth doubles as the visibility flag
 * that onTouchEvent checks.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belrefen.util.ui.event.ItemClickListener;

/**
 * 带擦除按钮的EditText
 * 
 */
public class ErasableEditText extends EditText implements TextWatcher {

	private int clearIconRes;
	private Drawable clearDrawable;
	private int clearIconWidth;
	private ItemClickListener eventListener;

	public ErasableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
		refreshClearIcon();
	}

	/**
	 * 更换删除图标资源
	 * 
	 * @param resID
	 */
	public final void setResID(int resID) {
		clearIconRes = resID;
		refreshClearIcon();
	}

	/**
	 * 刷新删除图标
	 */
	private final void refreshClearIcon() {
		// Until setResID is called, clearIconRes is 0 and clearDrawable is null, so the
		// constructors' call shows no icon and leaves the right slot untouched.
		if ( clearIconRes != 0 ) {
			// A drawable already in the right slot, such as one from XML, takes precedence over
			// the resource.
			clearDrawable = getCompoundDrawables()[2];
			if ( clearDrawable == null ) {
				clearDrawable = getResources().getDrawable(clearIconRes);
			}
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		} else if ( clearDrawable != null ) {
			clearDrawable.setBounds(0, 0, 0, 0);
		}
		setClearIconVisible(false);
	}

	/**
	 * 设置删除图标是否可见
	 * 
	 * @param visible
	 */
	private final void setClearIconVisible(boolean visible) {
		if ( clearDrawable != null ) {
			Drawable[] drawables = getCompoundDrawables();
			if ( visible ) {
				drawables[2] = clearDrawable;
				clearIconWidth = clearDrawable.getIntrinsicWidth();
			} else {
				drawables[2] = null;
				clearIconWidth = 0;
			}
			setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		} else {
			clearIconWidth = 0;
		}
	}

	/**
	 * 捕捉删除事件
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if ( isFocused() && isEnabled() && clearIconWidth > 0 ) {
			int ptrRang = (int) event.getX();
			int space = getPaddingRight();
			// The hit zone runs from the icon's left edge to half the right padding short of the
			// view's edge; for example width 400, icon 40 and padding 20 give 340 < x < 390.
			if ( ptrRang > ( getWidth() - clearIconWidth - space ) && ptrRang < ( getWidth() - ( space >> 1 ) ) ) {
				if ( event.getAction() == MotionEvent.ACTION_UP ) {
					this.setText("");
				}
				// DOWN and MOVE inside the zone are consumed as well, so the base class does not
				// move the cursor there; only UP clears the text.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0 && isEnabled());
	}

	public ErasableEditText(Context context) {
		super(context);
		addTextChangedListener(this);
		refreshClearIcon();
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if ( eventListener != null ) {
			eventListener.onItemClick(this, 5);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0 && hasFocus() && isEnabled());
		if ( eventListener != null ) {
			// 3: 有文字，4: 文字被清空
			if ( s.length() > 0 ) {
				eventListener.onItemClick(this, 3);
			} else {
				eventListener.onItemClick(this, 4);
			}
		}
	}

	/**
	 * 设置事件监听器
	 * 
	 * @param eventListener
	 */
	public final void setEventListener(ItemClickListener eventListener) {
		this.eventListener = eventListener;
	}
}
