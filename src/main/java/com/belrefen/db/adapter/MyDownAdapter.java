/*
 * Builds the rows of the "my downloads" list from a flat list of DownloadItem. Each item's show
 * type picks the layout: 0 is a course group header, 1 a coloured series title, 2 an expandable
 * chapter row, and 3 a downloadable lesson. For an unfinished lesson, getView finds its
 * DownloadInfo in the DownloadManager map, and ViewHolder.refresh draws the progress and state.
 * setDownloadBtnClick then hooks the shared DownloadRequestCallBack to that download, so later
 * progress events call refresh on the same holder. onClick stops or resumes the download according
 * to its state. The state change comes back through the same callback.
 */
package com.belrefen.db.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bumptech.glide.Glide;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.R;
import com.belrefen.course.adapter.BaseListAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 
 * 我的下载界面接口
 *
 */
public class MyDownAdapter extends BaseListAdapter<DownloadItem> implements View.OnClickListener {

	/**
	 * Background and text colours for series titles, indexed by getSeriesIndex(), so that index
	 * must be 0 to 3.
	 */
	public final int[] COURSE_TITLE_BG = { 0xfffaf6d6,0xffffeae0, 0xfff2ffdd ,0xffd9edf9};
	public final int[] COURSE_TITLE_TEXT = { 0xffbbb46f ,0xffcca28e, 0xff97cd3f,0xff69a7cd};
    /**
     * When true, lesson rows show the selection checkbox instead of the download button.
     */
    private boolean showCbox=false;
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * One callback object shared by all rows; the target row is told apart by each handler's user
     * tag.
     */
    private DownloadRequestCallBack dBack;
    private CourseDownloadCtrl courseCtrl;
    private UpdateListener listener;
    /**
     * When false, refresh() updates its row without asking the whole list to redraw.
     */
    private boolean isCurrent=true;
    /**
     * Last item whose completion was reported with code 20. Repeated SUCCESS refreshes of the same
     * item then report it only once.
     */
    private DownloadItem lastUpdateInfo;
    /**
     * Caches one row's views. downloadInfo is assigned only for unfinished lesson rows, and
     * refresh() reads it.
     */
    public class ViewHolder {
    	Context ctx;
        View chGpRoot;
        View keGpRoot;
        TextView courseCount;
        TextView chTvTitle;
        TextView chTvCount;
        CheckBox chCheckCb;
        Button downloadBtn;
        Button keExpandBtn;
        ImageView expandStateIv;
        public ProgressBar progress_down;
        public TextView tv_downstate,tv_downsize;
        TextView keTvTitle;
        TextView keTvCount;
        ImageView keImg;
        View stateGp;
        public DownloadInfo downloadInfo;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        /**
         * Turns the download's byte counts into a percent and sizes in megabytes. Example: a
         * length of 2097152 with progress 1048576 gives 50 and "1.00M/2.00M". A length of 0 or
         * less leaves the bar at 0. The state then picks the status text and button icon.
         */
        public void refresh() {
            if (downloadInfo == null)
                return;
            long fcalLen = downloadInfo.getFileLength();
            long prgrLen = downloadInfo.getProgress();
            int percent = 0;
            if (fcalLen > 0) {
                percent = (int) (prgrLen * 100 / fcalLen);
                progress_down.setProgress(percent);
            } else {
                progress_down.setProgress(0);
            }
            String str1=decimalFormat.format((float) fcalLen / 1024/1024);
            String str2=decimalFormat.format((float) prgrLen / 1024/1024);
            tv_downsize.setText( str2 + "M/" + str1+"M" );
            HttpHandler.State state = downloadInfo.getState();
            // These three views are made visible first because the SUCCESS branch hides them, and
            // holders are reused across rows.
            setVisibleView(progress_down);
            setVisibleView(downloadBtn);
            setVisibleView(chTvTitle);
            String text="";
            switch (state) {
                case WAITING:
				    text = ctx.getString(R.string.download_wating,percent);
                    downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_waiting);
                    break;
                case STARTED:
				    text = ctx.getString(R.string.download_start, percent);
                    downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_pause);
                    break;
                case LOADING:
				    text = ctx.getString(R.string.download_doing, percent);
                    downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_pause);
                    break;
                case CANCELLED:
				    text = ctx.getString(R.string.download_pause, percent);
                    downloadBtn.setBackgroundResource(R.drawable.ke_start_downloa);
                    break;
                case SUCCESS:
                    // The item comes from the checkbox tag that setViewData sets. On success the
                    // row shows only the title.
                    DownloadItem tag=(DownloadItem) chCheckCb.getTag();
                    downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_start);
                    text =tag.getmTitle();
                    setGoneView(progress_down);
                    setGoneView(downloadBtn);
                    setGoneView(chTvTitle);
                    setGoneView(tv_downsize);
                    // On the first success ever, the completion is reported with code 20 and
                    // remembered. A later success of a different id reports again. The same id
                    // does not.
                    if(lastUpdateInfo==null){
                    	 lastUpdateInfo=tag;
                    	listener.update((short) 20);
                    }
                    if (lastUpdateInfo.id!=tag.id) {
						listener.update((short) 20);
						lastUpdateInfo=tag;
					}
                    break;
                case FAILURE:
				    text = ctx.getString(R.string.download_fail,percent);
                    downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_wrong);
                    break;
                default:
                    break;
            }
    		tv_downstate.setText(text);
			// The redraw makes the list pick up the new state.
			if (isCurrent) {
				notifyDataSetChanged();
			}
        }
    }

    /**
     * 设置点击download的监听
     *
     * @param holder
     * @param info
     */
    private void setDownloadBtnClick(ViewHolder holder,
                                       DownloadInfo info) {
        // With no DownloadInfo or no handler, only the button tag and click listener are set.
        // onClick then ignores the tap because its tag is null.
        if (info != null) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                RequestCallBack<File> calBk = handler.getRequestCallBack();
                // The wrapper's base callback becomes dBack, so this download's events reach
                // DownloadRequestCallBack.
                if (calBk instanceof DownloadManager.RequestCallBackWrapper) {
                    ((DownloadManager.RequestCallBackWrapper) calBk)
                            .setBaseCallBack(dBack);
                }
                // A weak reference lets the callback reach the holder without keeping the row
                // alive. After the holder is reused, events update whatever row it now shows.
                calBk.setUserTag(new WeakReference<ViewHolder>(holder));
            }
        }
        // onClick reads the DownloadInfo back from this tag.
        holder.downloadBtn.setTag(info);
        holder.downloadBtn.setOnClickListener(this);
    }

    public MyDownAdapter(Context context,
                          CourseDownloadCtrl control,UpdateListener listener) {
        super();
        mContext = context;
        // The DownloadManager comes from getInstance, and getView and onClick both use it.
        downloadManager = DownloadManager.getInstance(context);
        dBack = new DownloadRequestCallBack();
        courseCtrl = control;

        this.listener = listener;
		
    }

    private void setGoneView(View view) {
        view.setVisibility(View.GONE);
    }

    private void setVisibleView(View view) {
        // isShown is false if this view or any ancestor is hidden. In that case the view itself is
        // set to VISIBLE.
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing title is replaced in the item itself with the "no class list" string. The item
     * goes on the checkbox tag for refresh() to read. The checkbox and the download button take
     * turns according to showCbox.
     */
    private void setViewData(ViewHolder holder, DownloadItem downloadItem) {
        if (downloadItem.getmTitle() == null)
            downloadItem.setmTitle(mContext.getString(R.string.no_class_list));
        holder.chCheckCb.setTag(downloadItem);
        if (showCbox) {
            holder.chCheckCb.setVisibility(View.VISIBLE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
		} else {
			holder.chCheckCb.setVisibility(View.GONE);
			holder.downloadBtn.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem item = (DownloadItem) getItem(position);
        ViewHolder holder;
        View view;
        // A new row inflates the layout and caches its views in a holder kept as the view's tag. A
        // recycled row reuses that holder, so every branch below must reset the views it changes.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.ke_item_mydownloading, parent, false);
            holder.chGpRoot = (RelativeLayout) view.findViewById(R.id.gp_root_ch);
            holder.chTvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.chTvCount = (TextView) view.findViewById(R.id.tv_downloadCount);

            holder.chCheckCb = (CheckBox) view.findViewById(R.id.cb_check);
            // The checkbox only displays item.isSelecte; it does not take taps itself.
            holder.chCheckCb.setClickable(false);

            holder.downloadBtn = (Button) view.findViewById(R.id.btn_download);
            holder.expandStateIv = (ImageView) view
                    .findViewById(R.id.iv_expandState);
            holder.tv_downsize = (TextView) view.findViewById(R.id.tv_downsize);

            holder.tv_downstate = (TextView) view.findViewById(R.id.tv_downstate);
            holder.progress_down = (ProgressBar) view.findViewById(R.id.progress_down);
            holder.keImg = (ImageView) view.findViewById(R.id.iv_courseImg);
            holder.keTvTitle = (TextView) view.findViewById(R.id.tv_title_ke);
            holder.keTvCount = (TextView) view.findViewById(R.id.tv_count_ke);
            holder.keExpandBtn = (Button) view.findViewById(R.id.btn_expand);
            holder.keGpRoot = (RelativeLayout) view.findViewById(R.id.gp_root_ke);
            holder.stateGp = (RelativeLayout) view.findViewById(R.id.state_gp);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
		// Set on every bind because refresh() formats its status strings with this context.
		holder.ctx = mContext;
        if (item.isExpand()) {
            holder.expandStateIv.setImageResource(R.drawable.ke_ic_expand);
        } else {
            holder.expandStateIv.setImageResource(R.drawable.ke_ic_collapse);
        }
        // Type 0 is a course group header: only the ke group is shown, with image, title and child
        // count.
        if (item.getShowType() == 0) {
            holder.keGpRoot.setVisibility(View.VISIBLE);
            holder.chGpRoot.setVisibility(View.GONE);
            holder.keTvTitle.setText(item.getmTitle());
            String url=item.getImgUrl();
            if (!TextUtils.isEmpty(url)&&holder.keImg!=null) {
				Glide.with(mContext).load(url).placeholder(R.drawable.gen_img_default_ke).into(holder.keImg);
				
			}
            if (holder.keTvCount != null) {
				String con;
				// Finished groups use the series count string and unfinished ones the downloading
				// count string, both filled with getChildCount().
				if (item.isFinish) {
					con = String.format(mContext.getResources().getString(
							R.string.series_download_count), item.getChildCount());
				}else {
					con = String.format(mContext.getResources().getString(
							R.string.course_downloading_count), item.getChildCount());
				}
                holder.keTvCount.setText(con);
            }
            
            if (item.isExpand()) {
                holder.keExpandBtn
                        .setBackgroundResource(R.drawable.ke_ic_download_expand);
            } else {
                holder.keExpandBtn
                        .setBackgroundResource(R.drawable.ke_ic_download_collapse);
            }
            holder.keGpRoot.setTag(item);
        	ViewHolder vh=holder;
            // Tapping the header toggles the children with turnOnOffChild and reports code 17. It
            // then flips the expand flag and the button icon. v.getTag() is the same item set just
            // above.
            holder.keGpRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     if(listener!=null){
                         item.turnOnOffChild();
                        DownloadItem mTag = (DownloadItem) v.getTag();
                        listener.update((short) 17);
                        if (mTag.isExpand()) {
                            mTag.setExpand(false);
                            vh.keExpandBtn
                                    .setBackgroundResource(R.drawable.ke_ic_download_collapse);
                        } else {
                            mTag.setExpand(true);
                            vh.keExpandBtn
                                    .setBackgroundResource(R.drawable.ke_ic_download_expand);
                        }

                    }
                }
            });

            notifyDataSetChanged();

            return view;
        } else {
            // Only at density exactly 2.0 does the row get 10 px padding above and below (5 × 2).
            // Any other density resets padding to 0, so a recycled row loses the padding again.
            float scale=Dimens.density;
			if (scale==2.0f) {
				holder.chGpRoot
				.setPadding(0, (int)(5.0f*scale), 0, (int)(5.0f*scale));
			}else {
				holder.chGpRoot
				.setPadding(0, 0, 0, 0);
			}
            holder.keGpRoot.setVisibility(View.GONE);
            holder.chGpRoot.setVisibility(View.VISIBLE);
            String url=item.getImgUrl();
            if (!TextUtils.isEmpty(url)&&holder.keImg!=null) {
				Glide.with(mContext).load(url).placeholder(R.drawable.gen_img_default_ke).into(holder.keImg);
				
			}
            switch (item.getShowType()) {
				// Type 1 is a series title coloured by seriesIndex, showing title and count only.
				case 1:
					holder.chGpRoot.setVisibility(View.VISIBLE);
					holder.chTvTitle.setVisibility(View.VISIBLE);
					holder.chTvCount.setVisibility(View.VISIBLE);
					holder.chCheckCb.setVisibility(View.GONE);
					holder.downloadBtn.setVisibility(View.GONE);
					holder.progress_down.setVisibility(View.GONE);
					holder.expandStateIv.setVisibility(View.GONE);
					holder.stateGp.setVisibility(View.GONE);
					holder.chTvTitle.setTextColor(COURSE_TITLE_TEXT[item.getSeriesIndex()]);
					holder.chGpRoot.setBackgroundColor(COURSE_TITLE_BG[item.getSeriesIndex()]);
                    if (item.getChildCount()>0) {
                    	// When the fragment's source is "all", the count is hidden but still takes
                    	// up space (INVISIBLE). Otherwise it is filled like the group count.
                    	if (MyDownFragment.from.equals("all")) {
                    		holder.chTvCount.setVisibility(View.INVISIBLE);
                    	}else {
                    		holder.chTvCount.setVisibility(View.VISIBLE);
                    		String con;
                    		if (item.isFinish) {
                    			con = String.format(mContext.getResources().getString(
                    					R.string.series_download_count), item.getChildCount());
                    		}else {
                    			con = String.format(mContext.getResources().getString(
                    					R.string.course_downloading_count), item.getChildCount());
                    		}
                    		holder.chTvCount.setText(con);
                    	}
					}
					break;
				case 2:
					// Hierarchy 3 indents the row by 10 dp, for example 20 px at density 2.
					if (item.hierarchy==3) {
						holder.chGpRoot.setPadding((int)(10*scale), 0, 0, 0);
					}
					holder.chGpRoot.setBackgroundColor(mContext.getResources().getColor(
                            R.color.app_main_bg));//getResources返回Resources对象,Resources.getColor获取颜色
                    holder.chTvCount.setVisibility(View.GONE);
                    holder.downloadBtn.setVisibility(View.GONE);
                    holder.chCheckCb.setVisibility(View.GONE);
                    holder.progress_down.setVisibility(View.GONE);
                    holder.expandStateIv.setVisibility(View.VISIBLE);
                    holder.stateGp.setVisibility(View.GONE);
                    holder.chTvTitle.setTextColor(mContext.getResources().getColor(
                            R.color.gen_txt_tint_content));
                    break;
				// Type 3 is a lesson row with download button and status area; its data is filled
				// in after the switch.
				case 3:
					holder.chGpRoot.setBackgroundColor(mContext.getResources().getColor(
							R.color.white));//getResources返回Resources对象,Resources.getColor获取颜色
					if (holder.chTvCount!=null) {
						holder.chTvTitle.setTextColor(mContext.getResources().getColor(
								R.color.gen_txt_title));
                        holder.chTvCount.setVisibility(View.GONE);
                        holder.expandStateIv.setVisibility(View.GONE);
                        holder.chCheckCb.setVisibility(View.GONE);
                        holder.downloadBtn.setVisibility(View.VISIBLE);
                        holder.stateGp.setVisibility(View.VISIBLE);
					}
					
					break;

				default:
					break;
				}
            if (holder.chTvTitle!=null) {
				holder.chTvTitle.setText(item.getmTitle());
			}
			
            if (item.getShowType() == 3) {
                setViewData(holder, item);

                // The download is looked up first by the item's file name, then by its id as text.
                Map<String, DownloadInfo> downloadInfoMap = downloadManager
						.getDownloadInfoMap();//返回downloadInfoMap
                DownloadInfo downloadinInfo = downloadInfoMap
                        .get(item.fileName);
                if (downloadinInfo == null){
					downloadinInfo = downloadInfoMap.get(String.valueOf(item.id));
				}
                holder.tv_downsize.setVisibility(View.VISIBLE);
                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.chCheckCb.setChecked(item.isSelecte);
                // Finished lessons hide progress and status and make the button unclickable. No
                // callback is attached for them.
                if (item.isFinish) {
                    holder.progress_down.setVisibility(View.GONE);
                    holder.stateGp.setVisibility(View.GONE);
                    holder.downloadBtn.setClickable(false);                   
                } else {
                    // The info must be set before refresh(), which reads it. refresh() may also
                    // ask the list to redraw.
                    holder.downloadInfo = downloadinInfo;
                    holder.stateGp.setVisibility(View.VISIBLE);
                    holder.progress_down.setVisibility(View.VISIBLE);
                    holder.downloadBtn.setClickable(true);
                    holder.refresh();
                    
                    // In selection mode the button is hidden and no click handler or callback hook
                    // is set.
                    if (showCbox) {
                    	
                    	holder.downloadBtn.setVisibility(View.GONE);
                    } else {
						holder.downloadBtn.setVisibility(View.VISIBLE);
						setDownloadBtnClick(holder, downloadinInfo);	
					}
                }
            }
        }

        return view;
    }

    public boolean isShowCbox() {
        return showCbox;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btn_download:
			DownloadInfo info = (DownloadInfo) v.getTag();
			if (info == null)
				return;
			HttpHandler.State state = info.getState();
			switch (state) {
			// Active downloads are stopped. A DbException is dropped, leaving the row unchanged.
			case WAITING:
			case LOADING:
			case STARTED:
				try {
					downloadManager.stopDownload(info);
				} catch (DbException e1) {
				}
				break;
			// Stopped or failed downloads resume through CourseDownloadCtrl with the shared
			// callback, so progress keeps reaching the rows.
			case CANCELLED:
			case FAILURE:
				courseCtrl.resume(dBack, downloadManager, info);
				notifyDataSetChanged();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
    }

	public void setIsCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	/**
	 * Changes only the flag; rows show the new mode the next time they are bound.
	 */
	public void showCbox(boolean showCbox) {
		
		this.showCbox = showCbox;
	}
}
