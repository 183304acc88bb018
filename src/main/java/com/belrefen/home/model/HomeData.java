/*
 * Carries the home-page response, with one list or object per module and all fields public and set
 * directly. type names the module, using the constants below, while have_data flags whether any
 * content came back. Nested classes hold the sales contact, news articles and course entries.
 */
package com.belrefen.home.model;

import com.belrefen.home.widget.banner.BannerBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据接口返回的参数
 */
public class HomeData implements Serializable {
	/**
	 * 横幅广告
	 */
	public List<BannerBean.DataBean> mBanners;
	/**
	 * 学习信息
	 */
	public List<HomeCourse> goods_list;
	/**
	 * 直播信息
	 */
	public LearnLiveBean.LearnLiveData.LearnLiveDatas mLiveDatas;
	/**
	 * 功能入口
	 */
	public List<HomeFuncEntra> mFuncEntras;
	/**
	 * 备考经验
	 */
	public List<NewsBean> news;

	/**
	 * 首页模块状态
	 */
	public String type;
	/**
	 * Display metadata for the module: its title, a more-info text, a route to open and a free
	 * flag.
	 */
	public String module_name;
	public String more_info;
	public String route;
	public boolean is_free;

	/**
	 * Expected values of the type field, each naming the module list it selects.
	 */
	public static final String BANNER_AD = "BannerAd";
	public static final String STUDY_INFO = "StudyInfo";
	public static final String LIVE_INFO = "LiveInfo";
	public static final String FUNC_ENTRA = "FuncEntra";
	public static final String EXAM_EXPERIENCE = "ExamExperience";

	/**
	 * 判断首页数据是否有值
	 */
	public boolean have_data;

	/**
	 * 销售信息
	 */
	public SalesMan sales_man;

	/**
	 * 学员已在课群，【查看课群】 按钮跳转
	 */
	public class SalesMan implements Serializable {
		/**
		 * Non-static inner class, so every instance is tied to an enclosing HomeData.
		 */
		public int id;
		public String name;
		public String avatar;
		public String info;
		public int student_num;
		public String join_info;
		public String button_title;
		public String ms_msg_code;
		public boolean is_vip;
		/**
		 * Several text lines, unlike the single-string fields around it.
		 */
		public List<String> group_info_list;
		public String qr_code;
		public String route;

	}


	/**
	 * 备考经验
	 */
	public class NewsBean implements Serializable {
		public String id;
		public String title;
		public String arcurl;
		public String litpic;
		public String click;
		public String description;
		public String pubdate;
		public String route;

	}

	/**
	 * 学习信息
	 */
	public static class HomeCourse implements Serializable {
		/**
		 * Static nested class, so it can be created without a HomeData instance.
		 */
		public String goods_id;
		public String title;
		public String img;
		public String route;
	}
}
