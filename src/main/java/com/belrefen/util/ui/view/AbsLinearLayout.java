/*
 * Abstract LinearLayout base that keeps the Context from construction, runs the subclass's
 * one-time onInit on the first setData call and then hands every data object to onSetData, storing
 * the position given with it. When the view is detached from the window it clears the stored
 * Context and then calls onClose, so subclasses release their resources there.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.event.UpdateListener;

/**
 * 做以下开销事：1 种模式化设置数据的方法；2 资源释放；3 Context注入
 * 
 */
public abstract class AbsLinearLayout extends LinearLayout {

	protected Context mContext;
	protected int mPosition;
	protected boolean isInited = false;
	protected UpdateListener mUIEventListener;

	public AbsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsLinearLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
	}

	/**
	 * set your data.
	 * 
	 * @param data
	 * @param position
	 */
	public final void setData(Object data, int position) {
		mPosition = position;
		// isInited is never reset, so onInit runs only once, even after a detach and a later
		// reattach.
		if (!isInited) {
			isInited = true;
			onInit();
		}
		onSetData(data);
	}

	public int getPosition() {
		return mPosition;
	}

	// invoked once.
	protected abstract void onInit();

	// set data
	protected abstract void onSetData(Object data);

	protected abstract void onClose();

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext = null;
		onClose();
	}

	public void setUIEventListener(UpdateListener mUIEventListener) {
		this.mUIEventListener = mUIEventListener;
	}

}
