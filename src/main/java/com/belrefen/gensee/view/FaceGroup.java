/*
 * Builds a paged face picker. onSetData counts the faces in SpanResource's map, splits them into
 * pages of 18, inflates one grid page for each chunk and hands the pages to the ViewPager. Each
 * page's FaceGridAdapter gets this view as its SelectAvatarInterface. A tapped face therefore
 * comes back through selectAvatar, which inserts that face's span into the edit text given by
 * setChatEditText. Until that edit text is set, taps on faces do nothing.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrefen.gensee.R;
import com.belrefen.gensee.chat.FaceGridAdapter;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.gensee.adapter.ChatViewPageAdapter;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表控件
 *
 */
public class FaceGroup extends AbsLinearLayout  implements SelectAvatarInterface{
	private ViewPager pager;
	private LinearLayout dotsContainer;
	private int pageCount;
	private ChatViewPageAdapter pagerAdapter;
	private ChatEditText editText;
	
	public FaceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
	}
	@Override
	protected void onInit() {
		pager = (ViewPager) findViewById(R.id.gs_vp_face);
		dotsContainer = (LinearLayout) findViewById(R.id.gs_face_dots_container);
	}

	@Override
	protected void onSetData(Object obj) {
		// 获取页数
		int size = SpanResource.getBrowMap(getContext()).keySet().toArray().length;
		// Rounded up so a partial last page still gets its own page. For example, 40 faces give
		// ceil(40 / 18.0) = 3 pages, and an empty map gives 0 pages.
		pageCount = (int) Math.ceil(size / 18.0);
		List<View> eList = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.gs_face_vp_item,
					null);
			int _i = i;
			_i %= pageCount;
			// The last argument is the page size, 18 faces on every page.
			FaceGridAdapter adapter = new FaceGridAdapter(getContext(), this, _i, 18);
			GridView gridView = (GridView) view.findViewById(R.id.gs_gv_face);
			gridView.setAdapter(adapter);
			eList.add(view);
		}
		pagerAdapter = new ChatViewPageAdapter(eList);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	public void selectAvatar(String avatarStr, Drawable drawable) {
		if(editText==null){
			return;
		}
		// The face span goes in at the selection start, which is the cursor position. Any text
		// after the cursor moves to the right.
		editText.getText().insert(editText.getSelectionStart(),SpanResource.convetToSpan(avatarStr.toString(), getContext()));
	}

	public void setChatEditText(ChatEditText editText) {
		this.editText = editText;
	}
}
