/*
 * Abstract RelativeLayout base that keeps the Context from construction, runs the subclass's
 * one-time onInit on the first setData call and then hands every data object to onSetData, storing
 * the position given with it. When the view is detached from the window it clears the stored
 * Context and then calls onClose, so subclasses release their resources there.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.event.UpdateListener;

/**
 * 做以下开销事：1 种模式化设置数据的方法；2 资源释放；3 Context注入
 * 
 */
public abstract class AbsRelativeLayout extends RelativeLayout {

	protected Context context;
	protected int position;
	protected boolean isInited = false;
	protected UpdateListener uiEventListener;

	public AbsRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 * @param position
	 */
	public final void setData(Object data, int position) {
		this.position = position;
		// isInited is never reset, so onInit runs only once, even after a detach and a later
		// reattach.
		if (!isInited) {
			isInited = true;
			onInit();
		}
		onSetData(data);
	}

	// invoked once.
	protected abstract void onInit();

	// set data
	protected abstract void onSetData(Object data);

	protected abstract void onClose();

	public int getPosition() {
		return position;
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context = null;
		onClose();
	}

	public void setUIEventListener(UpdateListener uiEventListener) {
		this.uiEventListener = uiEventListener;
	}
}
