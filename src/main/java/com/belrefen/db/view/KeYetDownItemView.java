/*
 * Tile for a downloaded course. It sizes its image from the screen width and shows either a remote
 * image with rounded corners (showType 7) or a local drawable picked by subject id. A tap sends
 * event 4081 with the item.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.CornerTransform;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class KeYetDownItemView extends AbsLinearLayout implements OnClickListener {
	private DownloadItem item;
	private ImageView ivSubject;
	public KeYetDownItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		ivSubject = (ImageView) findViewById(R.id.ke_iv_subject);
		ivSubject.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null || !(data instanceof DownloadItem)) {
			return;
		}
		item = (DownloadItem) data;
		// Three tiles per row after 48dp of spacing. Example: 1080 px at density 3 gives
		// (1080-144)/3 = 312 wide and 312*198/150 = 411 tall, using integer division.
		int mH = (int) ((AppUtils.getScreenSize(getContext()).x - Dimens.density * 48) / 3f);
		LayoutParams params = new LayoutParams(mH, (mH * 198) / 150);
		ivSubject.setLayoutParams(params);
		if(item.getShowType() == 7){
			Glide.with(getContext()).load(item.getImgUrl()).placeholder(R.drawable.ke_ic_kjsw).transform(new CornerTransform(getContext(), 8)).into(ivSubject);
			return;
		}
		
		int mId;
		// Subject ids 130 and 131 have their own drawables; any other id falls back to ke_ic_sc.
		switch ((int) item.getSubjectId()) {
		case 130:
			mId = R.drawable.ke_ic_kjsw;
			break;
		case 131:
			mId = R.drawable.ke_ic_jjf;
			break;
		default:
			mId = R.drawable.ke_ic_sc;
			break;
		}
		// Clearing cancels a Glide load from an earlier bind, so it cannot later overwrite the
		// local drawable on a reused view.
		Glide.clear(ivSubject);
		ivSubject.setImageResource(mId);
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	public void onClick(View v) {
		if (mUIEventListener != null) {
			mUIEventListener.update((short) 4081, item);
		}
	}
}
