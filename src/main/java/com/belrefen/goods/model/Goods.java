/*
 * Model of a sellable goods item built from a JSON object and carried between Android components
 * as a Parcelable. The JSON constructor reads flat fields with org.json opt getters, then builds
 * ProductInfo objects, which build ProductContent and ResourceWrapper objects, plus optional share
 * and salesman info. Parcel reading and writing must list fields in the same order.
 * targetIndexProductInfoResourseWrapper collects the resource wrappers of one product info across
 * its contents and caches them by index.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.belrefen.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods implements Parcelable {
    public long orderId;
    public String homeworkContent;
    private long id;
    private String title;
    private String summary;
    private String teacherAvatar;
    private String teacherName;
    private String verticalImg;// 竖图
    private String horizontalImg;// 横图
    private long buyNum;// 实际售卖人数
    private long buyNumFalse;// 虚拟售卖人数
    private int buyType;
    private double price;
    private double showPrice;// 课程费用
    private double pointPrice;// 对应购买所需要的积分数
    private boolean isBuy;// 是否购买
    private long columnId;// 商品所属栏目的id
    private long goodsId;
    private long projectId;// 商品所属的项目id
    private long subjectId;// 商品所属的小分类id
    private long startTime;
    private long endTime;
    private long courseTimes;// 课程数
    private String summaryUrl;

    private String subhead;// 副标题

    private List<ProductInfo> productInfos;

    private List<ResourceWrapper> allResourceWrappers;

    /**
     * Per-index results of targetIndexProductInfoResourseWrapper; only that method writes it, and
     * it is not parcelled, so an unparcelled Goods starts with it empty and rebuilds entries on
     * demand.
     */
    private SparseArray<List<ResourceWrapper>> cache = new SparseArray<>();

    private String route;

    private ShareInfo shareInfo;

    private SalesmanInfo salesmanInfo;

    public Goods() {

    }

    /**
     * Sets goodsId, not id; every other field keeps its default.
     */
    public Goods(long id) {
        this.goodsId = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later read. orderId and route are not in
     * the stream, so they come back as 0 and null.
     */
    protected Goods(Parcel in) {
        id = in.readLong();
        title = in.readString();
        summary = in.readString();
        teacherAvatar = in.readString();
        subhead = in.readString();
        teacherName = in.readString();
        verticalImg = in.readString();
        horizontalImg = in.readString();
        buyNum = in.readLong();
        buyNumFalse = in.readLong();
        buyType = in.readInt();
        price = in.readDouble();
        showPrice = in.readDouble();
        pointPrice = in.readDouble();
        columnId = in.readLong();
        goodsId = in.readLong();
        projectId = in.readLong();
        subjectId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        courseTimes = in.readLong();
        productInfos = in.createTypedArrayList(ProductInfo.CREATOR);
        allResourceWrappers = in.createTypedArrayList(ResourceWrapper.CREATOR);
        summaryUrl = in.readString();
        isBuy = in.readByte() != 0;
        shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        salesmanInfo = in.readParcelable(SalesmanInfo.class.getClassLoader());
        homeworkContent = in.readString();
    }

    /**
     * Lets Android rebuild a Goods from a Parcel through the protected constructor and size arrays
     * for parcelled lists.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    /**
     * Missing keys fall back to org.json defaults: empty strings for text, 0 for integer numbers
     * and false for is_buy.
     */
    public Goods(JSONObject object) {
        id = object.optLong("id");
        title = object.optString("title");
        summary = object.optString("summary");
        teacherAvatar = object.optString("teacher_avatar");
        teacherName = object.optString("teacher_name");
        verticalImg = object.optString("vertical_img");
        horizontalImg = object.optString("horizontal_img");
        buyNum = object.optLong("buy_num");
        buyNumFalse = object.optLong("buy_num_false");
        buyType = object.optInt("buy_type");
        // optDouble returns NaN, not 0, when a key is missing or not numeric, so price, show_price
        // and point_price can be NaN.
        price = object.optDouble("price");
        showPrice = object.optDouble("show_price");
        pointPrice = object.optDouble("point_price");
        isBuy = object.optBoolean("is_buy");
        columnId = object.optLong("column_id");
        goodsId = object.optLong("goods_id");
        projectId = object.optLong("project_id");
        subjectId = object.optLong("subject_id");
        startTime = object.optLong("start_time");
        endTime = object.optLong("end_time");
        // course_times defaults to -1 here, unlike the other numbers, so a missing count can be
        // told apart from a real 0.
        courseTimes = object.optLong("course_times", -1);
        summaryUrl = object.optString("summary_url");
        subhead = object.optString("subhead");
        homeworkContent = object.optString("homework");
        route = object.optString("route");

        //获取课程
        String productInfoStr = object.optString("product_info");
        // optString gives an empty string, not null, for a missing key; that empty string, or any
        // non-array text, fails in the JSONArray constructor, the exception is printed and
        // productInfos stays null. A product_info holding an array or a string of array text both
        // parse.
        if (null != productInfoStr) {
            try {
                JSONArray jsonArray = new JSONArray(productInfoStr);
                // An empty array leaves productInfos null instead of an empty list, and entries
                // that are not objects are skipped.
                if (jsonArray.length() > 0) {
                    productInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            ProductInfo productInfo = new ProductInfo(jsonObject);
                            productInfos.add(productInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // share_info and salesman_info are optional; when absent or not an object, their fields
        // stay null.
        JSONObject shareObject = object.optJSONObject("share_info");
        if (shareObject != null) {
            shareInfo = new ShareInfo(shareObject);
        }

        JSONObject salesmanObject = object.optJSONObject("salesman_info");
        if (salesmanObject != null) {
            salesmanInfo = new SalesmanInfo(salesmanObject);
        }

    }

    /**
     * 起止时间
     */
    public String curriculaTime() {
        // Both stored times are multiplied by 1000 in long arithmetic before formatting and joined
        // with '-'; for example, startTime 5 and endTime 7 are passed as 5000 and 7000.
        return TimeUtils.formatDotDate(startTime * 1000) + '-' + TimeUtils.formatDotDate(endTime * 1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(teacherAvatar);
        dest.writeString(subhead);
        dest.writeString(teacherName);
        dest.writeString(verticalImg);
        dest.writeString(horizontalImg);
        dest.writeLong(buyNum);
        dest.writeLong(buyNumFalse);
        dest.writeInt(buyType);
        dest.writeDouble(price);
        dest.writeDouble(showPrice);
        dest.writeDouble(pointPrice);
        dest.writeLong(columnId);
        dest.writeLong(goodsId);
        dest.writeLong(projectId);
        dest.writeLong(subjectId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(courseTimes);
        dest.writeTypedList(productInfos);
        dest.writeTypedList(allResourceWrappers);
        dest.writeString(summaryUrl);
        dest.writeByte((byte) (isBuy ? 1 : 0));
        dest.writeParcelable(shareInfo, flags);
        dest.writeParcelable(salesmanInfo, flags);
        dest.writeString(homeworkContent);
    }

    /**
     * 是否是积分购买
     *
     * @return true|false
     */
    public boolean isPointBuy() {
        // buyType 1 means points and isCashBuy checks 2; any other value makes both return false.
        return buyType == 1;
    }

    /**
     * 是否是现金购买
     *
     * @return true|false
     */
    public boolean isCashBuy() {
        return buyType == 2;
    }

    public long getBuyNum() {
        return buyNum;
    }

    public long getBuyNumFalse() {
        return buyNumFalse;
    }

    public int getBuyType() {
        return buyType;
    }

    public long getColumnId() {
        return columnId;
    }

    public long getCourseTimes() {
        return courseTimes;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public long getId() {
        return id;
    }

    public double getPointPrice() {
        return pointPrice;
    }

    public double getPrice() {
        return price;
    }

    /**
     * 获得目标产品对象
     *
     * @param id 下标
     */
    public ProductInfo getProductInfo(int id) {
        // Returns null when there is no list or the index is past its end; only the upper bound is
        // checked, so callers must pass a non-negative index. A null element also comes back as
        // null.
        if (productInfos == null) {
            return null;
        }
        if (id >= productInfos.size()) {
            return null;
        }
        ProductInfo productInfo = productInfos.get(id);
        if (productInfo == null) {
            return null;
        }

        return productInfo;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }

    public long getProjectId() {
        return projectId;
    }


    public SalesmanInfo getSalesmanInfo() {
        return salesmanInfo;
    }


    public double getShowPrice() {
        return showPrice;
    }

    public String getSubhead() {
        return subhead;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public String getSummary() {
        return summary;
    }

    public String getSummaryUrl() {
        return summaryUrl;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTitle() {
        return title;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public void setBuyNum(long buyNum) {
        this.buyNum = buyNum;
    }

    public void setBuyNumFalse(long buyNumFalse) {
        this.buyNumFalse = buyNumFalse;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public void setCourseTimes(long courseTimes) {
        this.courseTimes = courseTimes;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * 设置横图
     *
     * @param horizontalImg
     */
    public void setHorizontalImg(String horizontalImg) {
        this.horizontalImg = horizontalImg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPointPrice(double pointPrice) {
        this.pointPrice = pointPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }


    public void setRoute(String route) {
        this.route = route;
    }

    public void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }


    public String getRoute() {
        return route;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerticalImg(String verticalImg) {
        this.verticalImg = verticalImg;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * 获取目标目标类型里面所有的ResourceWrapper
     *
     * @param index 下标
     */
    public List<ResourceWrapper> targetIndexProductInfoResourseWrapper(int index) {
        // Gathers the wrappers of every ProductContent of the product info at index into one list,
        // in content order, skipping contents whose wrapper list is null. Example: contents with
        // 2, null and 1 wrappers give a list of 3. The list is stored in cache and the same
        // instance is returned on later calls, so changes a caller makes to it persist. Null
        // results are never cached, and only the upper bound of index is checked.
        if (productInfos == null) {
            return null;
        }
        if (index >= productInfos.size()) {
            return null;
        }
        if (cache.get(index) != null) {
            return cache.get(index);
        }
        ProductInfo productInfo = productInfos.get(index);
        if (productInfo == null) {
            return null;
        }

        List<ProductContent> productContentList = productInfo.getProductContents();
        if (productContentList == null) {
            return null;
        }
        List<ResourceWrapper> resourceWrappers = new ArrayList<>();
        for (int i = 0; i < productContentList.size(); i++) {
            List<ResourceWrapper> wrappers = productContentList.get(i).getResourceWrappers();
            if (wrappers != null) {
                resourceWrappers.addAll(wrappers);
            }
        }
        cache.put(index, resourceWrappers);

        return resourceWrappers;
    }


}
