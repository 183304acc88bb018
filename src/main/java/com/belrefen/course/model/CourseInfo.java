/*
 * Holds one course record, built from a JSON object or filled in by the copy overloads from a
 * MyCourse, another CourseInfo, a Zhibo or an AdvertModel. Flags such as purchase, big image and
 * favorite are kept as string or int codes and read through small boolean helpers. The static
 * sortType is shared by every instance and picks the order compareTo gives, so it must be set
 * before a list is sorted, and changing it changes every later sort.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.AppUtils;
import com.belrefen.zhibo.model.Zhibo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:常规课程model
 */
public final class CourseInfo implements Comparable<CourseInfo>{

    /**
     * isFavorite compares favoriteType with this value; any other value, including the default 0,
     * means not favorited.
     */
    public static final int FAVORITE = 1;
    public static final int FAVORITE_CANCLE = 0;

    public static final int TYPE_IS_ZHIBO = 15;  //直播

    /**
     * 排序方式：0 按位置，2 按价格升序，3 按价格降序，其他按学员人数
     */
    public static int sortType;
    private String projectId, courseName, isApp, img, isissue, path, picUrl;
    private String teacherName, content, liveId;
    private int type, enctype;
    private long id;
    private int style;
    /*
    是否为大图 1:大图 其他:小图
     */
    private String isBig;
    private String isTask;
    /*
    *收藏  1:收藏
     */
    private int favoriteType;
    private int ContentType;
    private String videoID;
    private int studentsNum, isBuy;
    /**
     * Read by hasChildList: a package shows its children only once purchased.
     */
    public boolean isCoursePkg = false;
    public boolean isSelected;

    //课程学习内容
    public String keDesc;
    //特殊服务
    public String[] keSpecialService;
    public String keCrowd;
    private int position;
    private String sourceId;
    public static final String IS_PURCHASE = "1", IS_BIG = "1";
    /**
     * appPrice starts at 0.0, so a default-constructed course counts as free; price starts null,
     * so getIntPrice needs price set first, as the JSON constructor does.
     */
    private Double appPrice = 0.0;
    private Double price;
    // isPurchase
    private String isPurchase, subjectId, subjectName;
    private boolean isSaas;

    public CourseInfo() {

    }

    /**
     * Missing keys take the optXxx defaults (0, empty string, NaN for doubles). Any exception ends
     * parsing silently, so fields after the failing step keep their defaults.
     */
    public CourseInfo(JSONObject data) {
        try {
            id = data.optLong("courseId");
            path=data.optString("path");
            // A non-blank path without an "http" prefix is read as the numeric id and overrides
            // courseId, e.g. path "123" gives id 123. A non-numeric path throws, and the catch
            // leaves every later field unset.
            if (!AppUtils.isBlankOrNull(path)&&!path.startsWith("http")){
                id=Long.parseLong(path);
            }
            // optDouble gives NaN for a missing key, and NaN never equals 0, so such a course is
            // not free.
            price = data.optDouble("price");
            appPrice = data.optDouble("appPrice");
            if (data.has("isBuy"))
                isBuy = data.optInt("isBuy");
            if (data.has("isPurchase")) {
                isPurchase = data.optString("isPurchase");
            }
            isTask = data.optString("istasks");
            teacherName = data.optString("teacherName");
            studentsNum = data.optInt("studentsNum");
            videoID = data.optString("video");
            // getJSONObject throws if video_sewise is not an object, which ends parsing through
            // the catch below.
            if (data.has("video_sewise")) {
                JSONObject jvideo = data.getJSONObject("video_sewise");
                sourceId = jvideo.optString("sourceid");
                enctype = jvideo.optInt("enctype");
            }
            picUrl = data.optString("picUrl");
            isBig = data.optString("isBig");
            content = data.optString("content");
            courseName = data.optString("courseName");
            projectId = data.optString("projectId");
            subjectId = data.optString("subjectId");
            isApp = data.optString("isApp");
            liveId = data.optString("liveId");
            type = data.optInt("type_id");
            isissue = data.optString("isissue");
            favoriteType = data.optInt("is_favorite");
            style = data.optInt("type");
            // courseImg takes priority over img when both keys are present.
            img = data.optString(data.has("courseImg") ? "courseImg" : "img");
            keDesc = data.optString("desc");

            JSONArray array = data.optJSONArray("special_service");
            // keSpecialService stays null when the array is absent or empty, so readers must check
            // for null.
            if (array != null && array.length() > 0) {
                keSpecialService = new String[array.length()];
                for (int i = 0; i < array.length(); i++)
                    keSpecialService[i] = array.getString(i);
            }
            keCrowd = data.optString("crowd");
        } catch (Exception e) {
        }
    }

    /**
     * True only for the exact string "1"; null, "" and "0" all give false.
     */
    public static final boolean checkPurchased(String purchase) {
        return purchase != null && purchase.equals(IS_PURCHASE);
    }


    public final boolean isBig() {
        // Only "1" marks a big image; any other value, including null, means small.
        return isBig != null && (isBig.length() > 0) && isBig.equals(IS_BIG);
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public String getIsBig() {
        return isBig;
    }

    public boolean isFavorite() {
        return favoriteType == FAVORITE;
    }

    public void setFavoriteType(int type) {
        this.favoriteType = type;
    }

    // 源头是"isPurchase"
    public final void setPurchase(boolean flag) {
        // Not purchased is stored as null rather than "0"; isPurchased returns false for both.
        isPurchase = flag ? "1" : null;
    }

    public final boolean isPurchased() {
        return checkPurchased(isPurchase);
    }



    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public final boolean isFree() {
        return appPrice == 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final boolean isAvailable() {
        // Content of eight characters or fewer, or null, counts as not available.
        return content != null && content.length() > 8;
    }

    public final boolean hasChildList() {
        // False only for a course package that has not been purchased.
        return isPurchased() || !isCoursePkg;
    }

    public final String getContent() {
        return content;
    }

    public final String getSourceid() {
        return sourceId;
    }

    public final int getEnctype() {
        return enctype;
    }

    public final String getVideoID() {
        return videoID;
    }

    public long getId() {
        return id;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        this.ContentType = contentType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getStudentsNum() {
        return studentsNum;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Double getAppPrice() {
        return appPrice;
    }

    public Double getPrice() {
        return price;
    }

    @Override
    public final int compareTo(CourseInfo cInfo) {
        // Reads the other course's fields directly, so cInfo must not be null.
        double otherPrice = cInfo.appPrice;
        int otherP = cInfo.position;
        switch (sortType) {
            default:
                // Higher student count first; equal counts compare as equal.
                return Integer.compare(cInfo.studentsNum, studentsNum);
            case 0:
                return position > otherP ? -1 :
                        position < otherP ? 1 : 0;
            case 2:
                return appPrice > otherPrice ? 1
                        : (appPrice < otherPrice ? -1 : 0);

            case 3:
                return appPrice > otherPrice ? -1
                        : (appPrice < otherPrice ? 1 : 0);
        }
    }

    public String getIsApp() {
        return isApp;
    }

    /**
     * intValue truncates toward zero, e.g. 19.9 gives 19.
     */
    public int getIntPrice() {
        return price.intValue();
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    public String getTeacherName() {
        return teacherName;
    }

    public final String getIsTask() {
        // Never returns null, so callers can parse or compare the result directly.
        return (isTask == null) ? "" : isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public int getType() {
        return type;
    }

    public String getIsissue() {
        return isissue;
    }

    public void setIsSaas(boolean isSaas) {
        this.isSaas = isSaas;
    }

    public boolean getIsSaas() {
        return this.isSaas;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Fills only blank projectId, picUrl, isApp and courseName from the course, but always
     * overwrites id.
     */
    public final void copy(MyCourse course) {
        if (projectId == null || projectId.length() <= 0) {
            projectId = course.getProjectId();
        }
        id = course.getId();

        if (picUrl == null || picUrl.length() <= 0) {

            picUrl = course.getPicUrl();
        }
        if (isApp == null || isApp.length() <= 0) {

            isApp = course.getIsApp();
        }
        if (courseName == null || courseName.length() <= 0) {

            courseName = course.getName();
        }
    }

    /**
     * Blank string fields and a zero studentsNum are taken from cInfo; isBuy is always
     * overwritten, even with cInfo's 0.
     */
    public final void copy(CourseInfo cInfo) {
        if (projectId == null || projectId.length() <= 0) {
            projectId = cInfo.getProjectId();
        }
        if (studentsNum == 0) {

            studentsNum = cInfo.getStudentsNum();
        }
        if (picUrl == null || picUrl.length() <= 0) {

            picUrl = cInfo.getPicUrl();
        }
        if (isApp == null || isApp.length() <= 0) {

            isApp = cInfo.getIsApp();
        }

        if (courseName == null || courseName.length() <= 0) {

            courseName = cInfo.getCourseName();
        }

        if (isPurchase == null || isPurchase.length() <= 0) {
            isPurchase = cInfo.isPurchase;
        }
        if (isissue == null || isissue.length() <= 0) {
            isissue = cInfo.isissue;
        }
        isBuy = cInfo.isBuy;
    }

    /**
     * Unlike the other copy overloads, overwrites every listed field whether or not it is already
     * set.
     */
    public final void copy(Zhibo zhibo) {
        isBig = zhibo.getIsBig();
        id = zhibo.id;
        courseName = zhibo.title;
        picUrl = zhibo.imgUrl;
        teacherName = zhibo.tName;
        projectId = zhibo.projectId;
        content = zhibo.summary;
        appPrice = zhibo.price;
    }

    public final void copy(AdvertModel advertModel) {
        isBig = advertModel.getIsBig();
        isPurchase = advertModel.getIsPurchase();
        // parseLong throws for a non-numeric course id, leaving isBig and isPurchase already
        // changed and the title and picture not.
        id = Long.parseLong(advertModel.getCourseId());
        courseName = advertModel.getTitle();
        picUrl = advertModel.getPicUrl();

    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
