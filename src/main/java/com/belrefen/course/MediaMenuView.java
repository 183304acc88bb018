/*
 * Drives the player's overlay controls: the chapter list backed by the shared PlayQueue, the
 * playback-speed picker and the download button. Each action is reported to one UpdateListener as
 * a short key. bindViews must run first. It looks up every view, fills the speed labels from
 * resources, sets the list adapter only when the queue is non-empty, and builds the slide
 * animations. Opening the list hides the speed group and the reverse. Panel changes send 900 when
 * a panel ends up shown and 901 when hidden, and picking a new row updates the queue selection and
 * sends 899.
 */
package com.belrefen.course;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.LinearLayoutAdapter;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**章节列表页面
 * 
 */
public class MediaMenuView implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,Runnable{


	private ImageView downloadButton;
	private ImageView menuButton;
	private TextView beishuView;
	private View rightTopView;
	
	private ListView menuList;
	private TextView nameView;
	private LinearLayoutAdapter<VideoItem> adapter;
	private TranslateAnimation showAnimation, hideAnimation;
	

	/** 倍速选项文字 */
	private String[] beishuLabels;
	
	/** 倍速选项id */
	private final static int[] beishuIds = {R.id.media_beishu1,R.id.media_beishu2,R.id.media_beishu3};
	
	private View downloadLine;
	private View beishuGroup;

	private UpdateListener listener;
	private void prepareAnimations(View view) {
		final DisplayMetrics dm = new DisplayMetrics();
		((Activity) view.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float stHeight = view.getContext().getResources().getDimension(com.belrefen.media.R.dimen.media_top_bottom_height);
		// The slide distance is the pixel height times density minus twice the bar height; for
		// example, 1080 px at density 2 with 60 px bars gives 2040. Hide moves up by that amount
		// and show comes back from it.
		float hd = dm.heightPixels * dm.density - stHeight * 2;
		hideAnimation = new TranslateAnimation(0, 0, 0, -hd);
		showAnimation = new TranslateAnimation(0, 0, -hd, 0);
		hideAnimation.setDuration(200);
		showAnimation.setDuration(200);
	}

	private void scheduleScroll() {
		// Posting runs run() on the UI thread after the current work, so the scroll happens after
		// the visibility change is applied.
		menuList.post(this);
	}
	
	public void hideBeishuGroup(){
		if(beishuGroup.isShown()){
			beishuGroup.setVisibility(View.GONE);
			beishuGroup.startAnimation(hideAnimation);
		}
	}

	/**
	 * 绑定
	 */
	public void bindViews(View view) {
		
		menuButton = (ImageView)view.findViewById(com.belrefen.media.R.id.iv_media_top_menu);
		menuButton.setOnClickListener(this);

		downloadButton = (ImageView)view.findViewById(com.belrefen.media.R.id.img_download);
		downloadButton.setOnClickListener(this);
		downloadLine = (View)view.findViewById(R.id.download_line);
		
		beishuLabels = view.getResources().getStringArray(com.belrefen.media.R.array.media_bei_shu);
		for(int i = 0;i < beishuIds.length;i++){
			TextView tv = (TextView) view.findViewById(beishuIds[i]);
			tv.setText(beishuLabels[i]);
			tv.setOnClickListener(this);
		}
		
		nameView = (TextView) view.findViewById(com.belrefen.media.R.id.tv_video_name);
		rightTopView = (View)view.findViewById(com.belrefen.media.R.id.right_top_view);
		
		beishuView = (TextView)view.findViewById(R.id.media_tv_beishu);
		beishuView.setOnClickListener(this);
		beishuGroup = view.findViewById(R.id.media_beishu_group);
		
		View horLine = (View)view.findViewById(R.id.beisu_line);
		horLine.setVisibility(View.VISIBLE);
		beishuView.setVisibility(View.VISIBLE);
		
		// Runs after layout so the measured widths are non-zero, then sets the speed group's right
		// margin from them; for example, a top width of 300, a label of 60 and a group of 120 give
		// 300 - 30 - 60 = 210.
		beishuGroup.post(new Runnable() {
			
			@Override
			public void run() {
				int topWidth = rightTopView.getWidth();
				int beishuWidth = beishuView.getWidth();
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beishuGroup.getLayoutParams();
				params.rightMargin = topWidth -  beishuWidth/2 - params.width/2;
			}
		});
		
		// 课程列表页面
		menuList = (ListView) view.findViewById(com.belrefen.media.R.id.listview_menu);
		PlayQueue pq = PlayQueue.getInstance();
		List<VideoItem> viList = pq.items;
		if (viList != null && viList.size() > 0) {
			
			// The list and its adapter are set up only when the queue is non-empty; with no
			// selection (-1) there is no current item.
			VideoItem videoItem = pq.getSelectedIndex() < 0 ? null : viList.get(pq.getSelectedIndex());
			if(videoItem != null){
				// The download button follows the enabled state of the selected item.
				updateDownloadVisibility(videoItem);
			}
			menuList.setOnItemClickListener(this);
            menuList.setOnScrollListener(this);
			adapter = new LinearLayoutAdapter<VideoItem>(
					viList,
					R.layout.gp_titled_listitem);
			menuList.setAdapter(adapter);
			
			menuList.setOnScrollListener(this);
			menuList.setOnItemClickListener(this);
		}
		prepareAnimations(view);
	}
	
	public final void updateDownloadVisibility(VideoItem videoItem){
		
		// GONE also removes the button and its divider from the layout space.
		if (videoItem.isEnabled()) {
			downloadButton.setVisibility(View.VISIBLE);
			downloadLine.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.GONE);
			downloadLine.setVisibility(View.GONE);
		}
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public void setVideoName(String videoName) {
		
		if(nameView != null){
			nameView.setText(videoName);
		}
	}
	
	/**
	 * 显示隐藏菜单列表
	 */
	public void toggleMenu(boolean visible) {
		if (visible) {
			// The visibility check keeps a repeated call from replaying the animation.
			if (menuList.getVisibility() != View.VISIBLE) {
				menuList.setVisibility(View.VISIBLE);
				menuList.startAnimation(showAnimation);
			}
		} else if (menuList.getVisibility() == View.VISIBLE) {
			menuList.setVisibility(View.GONE);
			menuList.startAnimation(hideAnimation);
		}
		// Scrolls to the playing item on every call, whether the list was opened or closed.
		scheduleScroll();
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		

		if (v.getId() == R.id.iv_media_top_menu) {
			
			// Opening the list sends 900 and closing it sends 901, and the speed group is hidden
			// in both cases.
			toggleMenu(menuList.getVisibility() == View.VISIBLE ? false : true);
			if(listener != null){
				
				if(menuList.isShown()){
					listener.update((short) 900);
				}else{
					listener.update((short) 901);
				}
			}
			
			beishuGroup.setVisibility(View.GONE);
			
		}
		else if(v.getId() == R.id.img_download){
			
			if(listener != null){
				listener.update((short) 7);
			}
		}
		else if(v.getId() == R.id.media_tv_beishu){
			
			if(beishuGroup.isShown()){
				beishuGroup.setVisibility(View.GONE);
				beishuGroup.startAnimation(hideAnimation);
			}else{
				beishuGroup.setVisibility(View. VISIBLE);
				beishuGroup.startAnimation(showAnimation);
			}
			
			if(listener != null){
				
				if(beishuGroup.isShown()){
					listener.update((short) 900);
				}else{
					listener.update((short) 901);
				}
			}
			
			// Toggling the speed group hides the chapter list in every case.
			menuList.setVisibility(View.GONE);
			
		}
		else{
	
			for(int i = 0; i < beishuIds.length; i++){

				if(v.getId() == beishuIds[i]){
					
					beishuView.setText(beishuLabels[i]);
					
					// Option 1 sends 903, option 2 sends 904 and option 0 sends 902; after that
					// the group closes and 901 follows.
					switch(i){
					case 1:
						listener.update((short) 903);
						break;
					case 2:
						listener.update((short) 904);
						break;
					default:
						listener.update((short) 902);
						break;
					}
					
					hideBeishuGroup();
					
					if(listener != null){
						listener.update((short) 901);
					}
					
					break;
				}
			}
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null) {
			// Tapping the row that is already selected does nothing. Any other row closes the
			// list, becomes the queue selection, redraws the rows and sends 899.
			if (position != PlayQueue.getInstance().getSelectedIndex()) {
				menuList.setVisibility(View.GONE);
				PlayQueue.getInstance().setSelectedIndex(position);
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.update((short) 899);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Each onScroll call sends 900, including calls made during the smooth scroll to the
		// playing item.
		if(listener != null){
			listener.update((short) 900);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void run() {
		//定位到正在播放的视频
		menuList.smoothScrollToPositionFromTop(PlayQueue.getInstance().getSelectedIndex(), 0, 200);
		
	}


}
