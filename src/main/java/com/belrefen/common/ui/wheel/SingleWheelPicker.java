/*
 * Shows a non-cyclic wheel of strings with submit and cancel buttons and reports the outcome to
 * one registered listener. The constructor inflates the layout, then binds the views and
 * configures the wheel, so the buttons and the wheel exist before any click can arrive. Submit
 * reads the wheel's current index and passes both the string at that index and the index itself.
 * Cancel passes nothing.
 */
package com.belrefen.common.ui.wheel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belrefen.common.R;
import com.belrefen.common.util.AppUtils;

public class SingleWheelPicker extends FrameLayout implements View.OnClickListener {

	private WheelView wheelView;
	private Button submitButton;
	private Button cancelButton;
	private int defaultIndex;
	private Context context;
	private String[] items;

	private OnWheelSelectListener listener;

	public SingleWheelPicker(Context context, String[] items, int selectIndex) {
		super(context);
		this.context = context;
		this.items = items;
		this.defaultIndex = selectIndex;
		inflate(context, R.layout.single_wheel_layout, this);
		initViews();
		setupWheel();
	}

	public void initViews() {
		wheelView = (WheelView) findViewById(R.id.wheelview);
		submitButton = (Button) findViewById(R.id.submit);
		cancelButton = (Button) findViewById(R.id.cancel);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setupWheel() {

		wheelView.setAdapter(new ArrayWheelAdapter<String>(items, items.length));
		wheelView.setCyclic(false);
		wheelView.setCurrentItem(defaultIndex);
		// Fewer than four items show three rows, and four or more show five; for example, 2 items
		// give 3 rows and 7 items give 5.
		if (items.length < 4) {
			wheelView.setVisibleItems(3);
		} else {
			wheelView.setVisibleItems(5);
		}

		// Converts 20 dp to pixels for the current display density before handing the size to the
		// wheel.
		int textSize = AppUtils.dpToPx(context, 20.0F);
		wheelView.textSize = textSize;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			int index = wheelView.getCurrentItem();
			listener.onSelect(items[index], index);
		}
		if (v.getId() == R.id.cancel) {
			listener.onCancel();
		}

	}

	public void setOnDataChangedListener(OnWheelSelectListener listener) {
		this.listener = listener;
	}

	public interface OnWheelSelectListener {
		public void onSelect(String data, int index);

		public void onCancel();
	}

}
