/*
 * RecyclerView adapter for the home page sections. Each HomeData item's type string is mapped to a
 * view type, and that type picks both the layout inflated and the holder that binds the section's
 * data. Unknown types, null items and live sections with no entries become plain divider rows of
 * type 99. The shared listener is passed to the banner, study-zone and experience holders.
 */
package com.belrefen.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.home.ctrl.BannerHolder;
import com.belrefen.home.ctrl.ExperienceHolder;
import com.belrefen.home.ctrl.FuncEntraHolder;
import com.belrefen.home.ctrl.LiveHolder;
import com.belrefen.home.ctrl.SimpleViewHolder;
import com.belrefen.home.ctrl.StudyZoneHolder;
import com.belrefen.home.model.HomeData;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind.
     */
    private Context mContext;

    /**
     * May be null, in which case the adapter shows nothing.
     */
    private List<HomeData> mList;

    private HomeAdapterListener listener;

    public HomeAdapter(List<HomeData> list) {
        this.mList = list;
    }

    public void setListener(HomeAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<HomeData> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Example: type "LiveInfo" with an empty live list gives 99, a divider, not 3.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        HomeData homeData = mList.get(position);
        String type = "";
        // A null item or null type becomes "", which falls into the default branch.
        if (homeData != null && homeData.type != null) {
            type = homeData.type;
        }
        switch (type) {
            case "BannerAd":
                viewType = 1;
                break;
            case "FuncEntra":
                viewType = 2;
                break;
            // A live section is shown only when it has at least one entry.
            case "LiveInfo":
                if (homeData != null && homeData.mLiveDatas != null) {
                    if (homeData.mLiveDatas.list != null && homeData.mLiveDatas.list.size() > 0) {
                        viewType = 3;
                    } else {
                        viewType = 99;
                    }
                } else {
                    viewType = 99;
                }
                break;
            case "StudyInfo":
                viewType = 4;
                break;
            case "ExamExperience":
                viewType = 5;
                break;
            // Any type not listed, including "", gives the divider type.
            default:
                viewType = 99;
                break;
        }
        return viewType;
    }

    /**
     * The type is worked out again from the data; type 99 matches no case and needs no binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                BannerHolder bannerHolder = (BannerHolder) holder;
                bannerHolder.bind(mContext, mList.get(position).mBanners,listener);
                break;
            case 2:
                FuncEntraHolder funcEntraHolder = (FuncEntraHolder) holder;
                funcEntraHolder.bind(mContext, mList.get(position).mFuncEntras);
                break;
            case 3:
                LiveHolder liveHolder = (LiveHolder) holder;
                liveHolder.bind(mList.get(position));
                break;
            case 4:
                StudyZoneHolder studyZoneHolder = (StudyZoneHolder) holder;
                studyZoneHolder.bind(mContext, mList.get(position),listener);
                break;
            case 5:
                ExperienceHolder experienceHolder = (ExperienceHolder) holder;
                experienceHolder.bind(mContext, mList.get(position),listener);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder is inflated with the parent's context.
        this.mContext = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View banView = LayoutInflater.from(mContext).inflate(R.layout.layout_learn_ad_banner, parent, false);
                viewHolder = new BannerHolder(banView);
                break;
            case 2:
                View func = LayoutInflater.from(mContext).inflate(R.layout.layout_learn_func_entra, parent, false);
                viewHolder = new FuncEntraHolder(func);
                break;
            case 3:
                View render = LayoutInflater.from(mContext).inflate(R.layout.learn_home_page_rl_live, parent, false);
                viewHolder = new LiveHolder(render);
                break;
            case 4:
                View studyZone = LayoutInflater.from(mContext).inflate(R.layout.layout_learn_study_zone, parent, false);
                viewHolder = new StudyZoneHolder(studyZone);
                break;
            case 5:
                View exam = LayoutInflater.from(mContext).inflate(R.layout.layout_learn_experience, parent, false);
                viewHolder = new ExperienceHolder(exam);
                break;
                // Types not listed above, including 99, get the divider layout.
                default:
                    View line = LayoutInflater.from(mContext).inflate(R.layout.layout_learn_study_line, parent, false);
                    viewHolder=new SimpleViewHolder(line);
                    break;
        }
        return viewHolder;
    }

    /**
     * Callbacks handed to section holders for opening a URL, a route or a course id.
     */
    public interface HomeAdapterListener {

        void onUrlClick(String url);

        void onRouteClick(String route);

        void onCourseClick(String courseId);

    }
}
