/*
 * Renders one subscribed course item as a list row and turns taps on it into UI events. onInit
 * binds the child views, registers this view as their click listener and takes the shared
 * DownloadManager. onSetData fills the title and the teacher/end-time line, then picks the
 * download icon: for a logged-in user it looks up the stored download record by alt key and part
 * id, then the live DownloadInfo for that record's vid, and maps its state to an icon. The bean
 * and record kept by onSetData are what onClick later hands to mUIEventListener.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

public class SubscribeDateilsItemView extends AbsLinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView timeView;
    private ImageView statusView;
    private RelativeLayout rootView;

    private SubscribeBean bean;
    private DownloadManager downloadManager;
    private GDownloadInfo downloadInfo;


    public SubscribeDateilsItemView(Context context) {
        super(context,null);
    }

    public SubscribeDateilsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeDateilsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {

        titleView = (TextView) findViewById(R.id.subscribe_dateils_item_title);
        timeView = (TextView) findViewById(R.id.subscribe_dateils_item_time);
        statusView = (ImageView) findViewById(R.id.subscribe_dateils_item_status);
        // The status icon and the whole row share this listener; onClick tells them apart by view
        // id.
        statusView.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.subscribe_dateils_item_rl);
        rootView.setOnClickListener(this);

        downloadManager = DownloadManager.getInstance(mContext);
    }

    @Override
    protected void onSetData(Object o) {
        // Null or non-SubscribeBean data returns early, so the views and the kept bean keep their
        // previous contents.
        if( o == null || !(o instanceof SubscribeBean)){
            return;
        }
        bean = (SubscribeBean) o;

        titleView.setText(bean.getName());

        // Gives "<teacher> | <end date>", with the date formatted as year.month.day
        // hours:minutes:seconds.
        timeView.setText(bean.getTeacherName() + " | " + TimeUtils.formatDateWithPattern(bean.getEndDate(),"yyyy.MM.dd HH:mm:ss"));



        // Logged-out users always see the start-download icon.
        if( User.me().isLogin() ){
            //查询下载状态
            String  altKey =  PlayerKeys.makeAltKey(bean.getSourceId(),bean.getCCVid());
            // The record is looked up by the alt key plus part id; with no record the icon shows
            // start download, and downloadInfo stays null for the click event.
            downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext,altKey,bean.getPartId());
            if( downloadInfo == null ){
                statusView.setImageResource(R.drawable.ke_start_downloa);
                return;
            }
            // A stored record without a live entry in the manager's map still shows start
            // download, but downloadInfo stays non-null for the click.
            DownloadInfo info =  downloadManager.getDownloadInfoMap().get(downloadInfo.getVid());
            if( info == null ){
                statusView.setImageResource(R.drawable.ke_start_downloa);
                return;
            }

            // Waiting, started and loading show pause; success shows finished; cancelled and
            // failure show start. Any other state leaves the icon the view already had.
            switch (info.getState()){
                case WAITING:
                case STARTED:
                case LOADING:
                    statusView.setImageResource(R.drawable.ke_ic_download_pause);
                    break;
                case SUCCESS:
                    statusView.setImageResource(R.drawable.ke_download_finish);
                    break;
                case CANCELLED:
                case FAILURE:
                    statusView.setImageResource(R.drawable.ke_start_downloa);
                    break;
                default:
                    break;
            }
        } else{
            statusView.setImageResource(R.drawable.ke_start_downloa);
        }

    }


    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        // With no listener attached, taps are ignored.
        if( mUIEventListener == null ){
            return;
        }

        int vid = v.getId();
        if ( vid == R.id.subscribe_dateils_item_status ) { // 开启或者暂停下载
           // Sends code 251 with the bean and the looked-up record, which is null when no record
           // was found.
           mUIEventListener.update((short) 251,bean,downloadInfo);

        } else if( vid == R.id.subscribe_dateils_item_rl ){//播放视频

            // Sends code 252 with only the bean.
            mUIEventListener.update((short) 252,bean);

        }
    }

}
