/*
 * Turns one home-page JSON string into a HomePageElement through the static parse method. parse
 * fills the counters and flags with optInt/optString defaults, then builds the ad picture list,
 * the live list, the guide course list and the carousel banners. It also touches shared state: it
 * replaces User.me().keSubjectMap whenever guide_course is non-empty, and reads Dimens.subjects to
 * give each course its subject name. The other methods are plain accessors, except addBanner,
 * which lazily creates the banner list that parse appends to. Banner is the nested value type used
 * for ad pictures, carousel entries and the letter banner.
 */
package com.belrefen.home.model;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.SubscribeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageElement {
	private int countdown;// 倒计时
	/**
	 * Carousel banners from live_one, added only through addBanner or replaced by setBanner; stays
	 * null until one of them runs.
	 */
	private List<Banner> ads; // 广告
	private int itemNum;
	private String bdpic;
	/**
	 * Built only by parse; see where it is filled for its fixed first entry.
	 */
	private ArrayList<Banner> mAdPicList;
	private String festive;// 节日提示
	private List<LiveBean> zbList;
	private List<CourseInfo> courseInfoList;
	private List<SubscribeBean> subscribeBeanList;
	private int msgNum;// 消息数量
	private boolean isSign;
	private int signNum;
	private String coinGet;
	private String appStatus;
	private String serviceQQ;
	private boolean isPush;
	private String mMsg;
	private int qqOpenType;
	private String qqWebUrl;
	private int couponNum;// 优惠卷数量
	private int noteNum;// 笔记数量
	/**
	 * Becomes true only when module_info_status.yicuotiji is exactly "y"; stays false when that
	 * object is missing.
	 */
	private boolean yiCuoTiJiIsOpen = false;
	private String kaoJingTitle;// 考经新闻标题
	private String kaoJingUrl;// 考经新闻链接
	/**
	 * lastPdid and lastType come from continue_do; both stay 0 when it is missing or lacks the
	 * key.
	 */
	private int lastPdid;
	private int lastType;

	/**
	 * Null unless import_mess has a url for which AppUtils.isBlankOrNull is false.
	 */
	private Banner letterBanner;

	/**
	 * Returns a fully built element, or null when the text is not a JSON object or a guide_course
	 * entry is not an object, because both throw JSONException and the catch below swallows it.
	 * Absent keys fall back to 0 from optInt and "" from optString rather than raising an error.
	 */
	public static final HomePageElement parse(String data) {
		try {
			JSONObject obj = new JSONObject(data);

			HomePageElement pageElement = new HomePageElement();
			pageElement.setCountdown(obj.optInt("countdown_data"));
			pageElement.setAppStatus(obj.optString("app_status"));
			pageElement.setItemNum(obj.optInt("item_num"));
			// Only the value 1 counts as signed; 0, 2 or a missing key all give false.
			pageElement.setSign(obj.optInt("is_sign") == 1);
			pageElement.setSignNum(obj.optInt("sign_num"));
			pageElement.setCouponNum(obj.optInt("yhq_num"));
			pageElement.setMsgNum(obj.optInt("system_message_num"));
			pageElement.setBdpic(obj.optString("bdpic"));
			// Push is on only when push_live_set equals 2; any other value, including 1, leaves it
			// off.
			pageElement.setPush(obj.optInt("push_live_set") == 2);
			pageElement.setFestive(obj.optString("layer"));// 节日提示
			pageElement.setServiceQQ(obj.optString("service_qq"));
			pageElement.noteNum = obj.optInt("note_num");

			JSONObject adU = obj.optJSONObject("advisory_url");
			// Without advisory_url, qqWebUrl stays null and qqOpenType stays 0.
			if(adU != null) {
				pageElement.qqWebUrl = adU.optString("url");
				pageElement.qqOpenType = adU.optInt("open_app");
			}

			// 第一项固定为推荐课程
			pageElement.mAdPicList = new ArrayList<>();
			// Index 0 of mAdPicList is always this recommend-course entry, so the list is never
			// empty. Its size is 1 + the count of object entries in ad_pic, for example 4 when
			// ad_pic has 3 such items.
			Banner b = new Banner();
			b.setType(Banner.TYPE_RECOMMEND_COURSE);
			pageElement.mAdPicList.add(b);
			JSONArray ad_pic = obj.optJSONArray("ad_pic");
			if (null != ad_pic && ad_pic.length() > 0) {
				for (int i = 0; i < ad_pic.length(); i ++){
					Banner bb = new Banner();
					JSONObject js = ad_pic.optJSONObject(i);
					// Non-object entries are skipped and take no slot, so later entries move up
					// one index.
					if (null == js) {
						continue;
					}
					bb.setIsUrl(1 == js.optInt("isurl"));
					bb.setPic(js.optString("pic"));
					bb.setTitle(js.optString("title"));
					bb.setUrl(js.optString("url"));
					bb.setType(js.optInt("type"));
					pageElement.mAdPicList.add(bb);
				}
			}

			// best_glive 可能是单个对象，也可能是数组
			JSONArray teacher = obj.optJSONArray("best_glive");
			// zbList is always non-null after parse, though it may be empty.
			pageElement.zbList = new ArrayList<LiveBean>();
			// An absent array here means best_glive was sent as a single object, so it becomes the
			// only entry; entries that are not objects are skipped.
			if (null == teacher) {
				JSONObject js = obj.optJSONObject("best_glive");
				if (null != js)
					pageElement.zbList.add(new LiveBean(js));
			} else if ((null != teacher) && (teacher.length() > 0)) {
				for (int i = 0; i < teacher.length(); i++) {
					JSONObject js = teacher.optJSONObject(i);
					if (null != js)
						pageElement.zbList.add(new LiveBean(js));
				}
			}

			JSONArray guideCourse = obj.optJSONArray("guide_course");
			// With guide_course absent or empty, courseInfoList stays null and the keSubjectMap on
			// User.me() keeps its previous value.
			if ((null != guideCourse) && (guideCourse.length() > 0)) {
				pageElement.courseInfoList = new ArrayList<CourseInfo>();

				Map<Long, String> map = new ArrayMap<Long, String>();
				// The map is installed on the shared user before it is filled, so it ends up with
				// every course_id to subject_id pair parsed here; a repeated course_id keeps the
				// later subject_id.
				User.me().keSubjectMap = map;
				for (int i = 0; i < guideCourse.length(); i++) {
					CourseInfo course = new CourseInfo();
					// Unlike the other loops, a non-object entry here throws JSONException, so the
					// whole parse returns null.
					JSONObject js = guideCourse.getJSONObject(i);
					long courseId = js.optLong("course_id");
					String subjectId = js.optString("subject_id");
					course.setId(courseId);
					course.setSubjectId(subjectId);
					map.put(courseId, subjectId);

					// When Dimens.subjects is null, or no subject id matches, subjectName is left
					// unset.
					if (null != Dimens.subjects) {
						Subject subject;
						// 根据科目id设置科目名称
						for (int j = 0; j < Dimens.subjects.size(); j++) {
							subject = Dimens.subjects.get(j);
							if ((null != subject)
									&& (js.optInt("subject_id") == subject.getId())) {
								course.setSubjectName(subject.getName());
								// Setting j to the size ends the loop at the first match.
								j = Dimens.subjects.size();
							}
						}
					}
					pageElement.courseInfoList.add(course);
				}
			}

			JSONObject news_item = obj.optJSONObject("first_news");
			if (null != news_item) {
				pageElement.kaoJingTitle = news_item.optString("title");
				pageElement.kaoJingUrl = news_item.optString("url");
			}

			JSONObject moduleJs = obj.optJSONObject("module_info_status");
			if(null != moduleJs){
				pageElement.yiCuoTiJiIsOpen = "y".equals(moduleJs.optString("yicuotiji"))?true:false;
			}

			JSONObject doJs = obj.optJSONObject("continue_do");
			if(null != doJs){
				pageElement.setLastPdid(doJs.optInt("pdid"));
				pageElement.setLastType(doJs.optInt("type"));
			}

			JSONArray index_ad = obj.optJSONArray("live_one");
			// Example: with three entries of types 1, 2 and 3, the live entry is dropped and two
			// banners are added, an ad with its url fields and a course with its course_id. With a
			// single type-1 entry, one banner with an empty pic and type 0 is added.
			if(null != index_ad && index_ad.length() > 0) {
				Banner bb;
				int size = index_ad.length();
				for (int i=0;i< size; i++){
					JSONObject temp = index_ad.optJSONObject(i);
					if(null == temp) {
						continue;
					}
					bb = new Banner();
					int type = temp.optInt("type");
					String pic;
					if (type == Banner.TYPE_LIVE) {
						// 直播项只在仅有一项时保留，且不设置类型
						if(size == 1) {
							pic = "";
						} else {
							// A live entry among several adds nothing, so when every entry is live
							// or not an object, ads stays null.
							continue;
						}
					} else {
						// Types other than ad and course keep only their type and pic.
						if(type == Banner.TYPE_AD) {// 2
							bb.setIsUrl(temp.optInt("isurl") == 1);
							bb.setUrl(temp.optString("url"));
						} else if(type == Banner.TYPE_COURSE) {
							bb.setCourseId(temp.optInt("course_id"));
						}
						bb.setType(type);
						pic = temp.optString("pic");
					}
					bb.setPic(pic);
					pageElement.addBanner(bb);
				}
			} else {
				// 无数据时放入一个空的占位项
				Banner bb = new Banner();
				bb.setPic("");
				pageElement.addBanner(bb);
			}

			JSONObject spec = obj.optJSONObject("import_mess");
			if (null != spec) {
				String url = spec.optString("url");
				if (!AppUtils.isBlankOrNull(url)) {
					pageElement.letterBanner = new Banner();
					pageElement.letterBanner.setType(spec.optInt("type"));
					pageElement.letterBanner.setTitle(spec.optString("title"));
					pageElement.letterBanner.setUrl(url);
					pageElement.letterBanner.setMsgId(spec.optInt("sys_id"));
				}
			}
			return pageElement;
		} catch (JSONException e) {
		}
		// Reached only through the catch, after a JSONException.
		return null;
	}

	public boolean isYiCuoTiJiIsOpen() {
		return yiCuoTiJiIsOpen;
	}

	public int getLastPdid() {
		return lastPdid;
	}

	public void setLastPdid(int lastPdid) {
		this.lastPdid = lastPdid;
	}

	public int getLastType() {
		return lastType;
	}

	public void setLastType(int lastType) {
		this.lastType = lastType;
	}

	/**
	 * Creates the list on the first call; after setBanner, it appends to the list that was passed
	 * in.
	 */
	public void addBanner(Banner banner) {
		if (ads == null)
			ads = new ArrayList<Banner>();
		ads.add(banner);
	}


	public ArrayList<Banner> getAdPicList() {
		return mAdPicList;
	}

	public String getAppStatus() {
		return appStatus;
	}

	/**
	 * May be null; see the live_one handling in parse.
	 */
	public List<Banner> getBanner() {
		return ads;
	}

	public String getBdpic() {
		return bdpic;
	}

	public String getCoinGet() {
		return coinGet;
	}

	public int getCountdown() {
		return countdown;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public List<CourseInfo> getCourseInfoList() {
		return courseInfoList;
	}

	public String getFestive() {
		return festive;
	}

	public int getItemNum() {
		return itemNum;
	}

	public String getKaoJingTitle() {
		return kaoJingTitle;
	}

	public String getKaoJingUrl() {
		return kaoJingUrl;
	}

	public Banner getLetterBanner() {
		return letterBanner;
	}

	public String getMsg() {
		return mMsg;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public int getNoteNum() {
		return noteNum;
	}

	public int getQqOpenType() {
		return qqOpenType;
	}

	public String getQqWebUrl() {
		return qqWebUrl;
	}

	public String getServiceQQ() {
		return serviceQQ;
	}

	public boolean getSign() {
		return isSign;
	}

	public int getSignNum() {
		return signNum;
	}

	public List<SubscribeBean> getSubscribeBeanList() {
		return subscribeBeanList;
	}

	public List<LiveBean> getZhiboList() {
		return zbList;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}


	public void setBanner(List<Banner> ads) {
		this.ads = ads;
	}
	public void setBdpic(String bdpic) {
		this.bdpic = bdpic;
	}
	public void setCoinGet(String coinGet) {
		this.coinGet = coinGet;
	}
	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}
	public void setFestive(String festive) {
		this.festive = festive;
	}
	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
	public void setMsg(String msg) {
		this.mMsg = msg;
	}
	public void setMsgNum(int msgNums) {
		this.msgNum = msgNums;
	}
	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}


	public void setServiceQQ(String serviceQQ) {
		this.serviceQQ = serviceQQ;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	@Override
	public String toString() {
		return "";
	}

	/**
	 * Value holder shared by the ad picture list, the carousel and the letter banner. parse fills
	 * only the fields each source provides, so the rest stay 0, false or null.
	 */
	public static class Banner {
		/**
		 * Marks the fixed entry that parse puts at the head of the ad picture list.
		 */
		public static final int TYPE_RECOMMEND_COURSE = 177;

		/**
		 * Compared with the type key of live_one entries in parse; TYPE_UDESK and TYPE_OPEN_QQ are
		 * not used there.
		 */
		public static final int TYPE_LIVE = 1;
		public static final int TYPE_AD = 2;
		public static final int TYPE_COURSE = 3;
		public static final int TYPE_UDESK = 11;
		public static final int TYPE_OPEN_QQ = 14;

		private String title;
		private String pic;
		private String url;
		private boolean isurl;
		private int type;
		private int status;
		private int msgId;
		private int liveId;
		private int courseId;
		private int projectId;

		public int getCourseId() {
			return courseId;
		}

		public int getLiveId() {
			return liveId;
		}

		public int getMsgId() {
			return msgId;
		}

		public String getPic() {
			return pic;
		}

		public int getProjectId() {
			return projectId;
		}

		public int getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public boolean isUrl() {
			return isurl;
		}

		public void setCourseId(int courseId) {
			this.courseId = courseId;
		}

		public void setIsUrl(boolean val) {
			this.isurl = val;
		}

		public void setLiveId(int liveId) {
			this.liveId = liveId;
		}

		public void setMsgId(int msgId) {
			this.msgId = msgId;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setProjectId(int projectId) {
			this.projectId = projectId;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
