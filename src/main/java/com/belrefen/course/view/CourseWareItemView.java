/*
 * Shows one courseware resource from a ResourceWrapper: a type icon, its title, a size line shown
 * only for PDF files, and a trial badge when the wrapper allows audition. refreshView first resets
 * every control to a default state and then fills the controls in. It returns early when the
 * resource is missing, so those defaults remain. A tap on the download or loading icon sends event
 * 19 with the wrapper and mPosition, and a tap on the content area sends event 17 with the
 * wrapper.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 课件视图
 */
public class CourseWareItemView extends AbsLinearLayout implements
		View.OnClickListener, UpdateListener {

	/**
	 * Data last bound by onSetData, and the object sent on click; it stays null until a
	 * ResourceWrapper has been bound.
	 */
	private ResourceWrapper wrapper;
	private TextView nameView, subView;
	private ImageView downloadButton, loadingView,auditionView;
	private ImageView typeIcon;

	public CourseWareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CourseWareItemView(Context context) {
		super(context);
	}

	/**
	 * The body is empty, so events delivered to this view have no effect.
	 */
	@Override
	public void update(short evtType, Object... args) {

	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.course_tv_name);
		subView = (TextView) findViewById(R.id.course_tv_sub);
		downloadButton = (ImageView) findViewById(R.id.course_iv_download);
		downloadButton.setOnClickListener(this);
		loadingView = (ImageView) findViewById(R.id.course_down_loading);
		loadingView.setOnClickListener(this);
		auditionView = (ImageView) findViewById(R.id.course_iv_try_audition);
		typeIcon = (ImageView) findViewById(R.id.course_iv_type);
		findViewById(R.id.course_content_ll).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null) {
			return;
		}
		if (!(data instanceof ResourceWrapper)) {
			return;
		}

		wrapper = (ResourceWrapper) data;
		refreshView();
	}

	private String getFileSizeText(Resource resource) {
		return resource.getFileSize();
	}

	private void refreshView() {
		// The reset comes first so a reused row never keeps state from a previous resource: the
		// download icon is shown but disabled, and the loading and trial icons are hidden.
		downloadButton.setVisibility(View.VISIBLE);
		downloadButton.setEnabled(false);
		downloadButton.setImageResource(R.drawable.course_ic_down_big);
		loadingView.setVisibility(View.GONE);
		auditionView.setVisibility(View.GONE);

		if (wrapper == null) {// 如果数据为空,返回
			return;
		}

		if (typeIcon != null) {
			if (typeIcon.getResources() != null) {
				// getResourceIcon checks video first, then PDF, and otherwise uses the generic
				// icon; a null resource also gets the generic icon.
				typeIcon.setImageResource(getResourceIcon(wrapper.getResource()));
			} else {
				typeIcon.setVisibility(GONE);
			}
		}
		if(downloadButton == null){
			return;
		}
		if(loadingView == null){
			return;
		}
		if(nameView != null){
			Resource resource = wrapper.getResource();
			// A missing resource hides the title and stops here, which skips the size line, the
			// trial badge and the final hiding of the download icon.
			if (resource == null) {
				nameView.setVisibility(GONE);
				return;
			}else {
				nameView.setText(resource.getTitle());
			}
		}
		
		
		
		if(subView != null){
			Resource resource = wrapper.getResource();
			if(resource == null){
				subView.setVisibility(GONE);
				return;
			}else{
				subView.setVisibility(getPdfVisibility(resource));
				// The visibility set on the line above decides whether text is written, so only a
				// PDF shows its file size.
				if(subView.getVisibility() != View.GONE){
					subView.setText(getFileSizeText(resource));
				}
			}
		}
		
		
		if(auditionView != null){
			if((wrapper.getResource()) == null){
				auditionView.setVisibility(GONE);
				return;
			}else{
				if(wrapper.canAudition()){
					auditionView.setVisibility(VISIBLE);
				}else{
					auditionView.setVisibility(GONE);
				}
			}
		}
		
		if((wrapper.getResource())==null){
			return;
		}
		// When a resource is present, both download controls end up hidden, so the visible
		// download icon from the reset remains only when the resource is missing.
		loadingView.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);

	}

	private int getPdfVisibility(Resource resource) {
		return resource.resourceIsPdf() ? View.VISIBLE : View.GONE;
	}

	private int getResourceIcon(Resource resource) {
		if (resource == null) {
			return R.drawable.good_ic_resource_other;
		}
		if (resource.isVideo()) {
			return R.drawable.good_ic_resource_video;
		} else if (resource.resourceIsPdf()) {
			return R.drawable.good_ic_resource_pdf;
		} else {
			return R.drawable.good_ic_resource_other;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.course_iv_download || id == R.id.course_down_loading) {

			if (mUIEventListener != null) {
				// The event carries the bound wrapper and this row's mPosition.
				mUIEventListener.update((short) 19, wrapper, mPosition);
			}
		} else if (id == R.id.course_content_ll) {

			if (mUIEventListener != null) {
				mUIEventListener.update((short) 17, wrapper);
			}
		}

	}
}
