/*
 * Describes one syllabus item of a course together with the Resource it points to, built from
 * server JSON or from a Parcel. The JSON constructor reads the item's own keys and, when a
 * "resource" object is present, builds the nested Resource from it. goodsId, productContentId,
 * productContentCourseId and productContentMame are not read from JSON and only get values through
 * their setters. getVideoSourceId gives callers the video id without their having to null-check
 * the nested resource.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 章节资源实体
 */
public class ResourceWrapper implements Parcelable {

    private long id; // 章节项ID

    private long courseSyllabusId; // 课程ID

    private String name; // 章节标题
    private long parentId; // 上级ID
    private String createdAt;
    private String updatedAt;
    private long resourceId; // 资源ID
    private String fatherName;
    private long fatherId;
    private int audition; // 是否是试听项

    private Resource resource;
    private long goodsId; // 商品ID
    private long productContentId; // 章节ID
    private long productContentCourseId; // 课时ID

    private String productContentMame; // 章节名称
    public long saasCourseId; // saas的课时ID

    public ResourceWrapper() {

    }

    /**
     * Positional read whose order must match writeToParcel. The nested Resource is read with
     * Resource's class loader so that its CREATOR can be found.
     */
    protected ResourceWrapper( Parcel in ) {
        id = in.readLong();
        courseSyllabusId = in.readLong();
        name = in.readString();
        parentId = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
        resourceId = in.readLong();
        fatherName = in.readString();
        fatherId = in.readLong();
        // readParcelable returns null when null was written, so a wrapper with no resource comes
        // back with resource still null.
        resource = in.readParcelable(Resource.class.getClassLoader());
        goodsId = in.readLong();
        productContentId = in.readLong();
        productContentCourseId = in.readLong();
        productContentMame = in.readString();
    }

    public static final Creator<ResourceWrapper> CREATOR = new Creator<ResourceWrapper>() {
        @Override
        public ResourceWrapper createFromParcel( Parcel in ) {
            return new ResourceWrapper(in);
        }

        @Override
        public ResourceWrapper[] newArray( int size ) {
            return new ResourceWrapper[size];
        }
    };

    /**
     * Only the exact value 1 counts. A missing "audition" key reads as 0 and so gives false.
     */
    public boolean canAudition() {
        return audition == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ResourceWrapper( JSONObject json ) {
        // The item id comes from the JSON key "item_id", not "id".
        id = json.optLong("item_id");
        courseSyllabusId = json.optLong("course_syllabus_id");
        name = json.optString("name");
        parentId = json.optLong("parent_id");
        createdAt = json.optString("created_at");
        updatedAt = json.optString("updated_at");
        resourceId = json.optLong("resource_id");
        fatherName = json.optString("father_name");
        fatherId = json.optLong("father_id");
        audition = json.optInt("audition");
        JSONObject obj = json.optJSONObject("resource");
        // Leaves resource null when the key is absent or not an object, and getVideoSourceId
        // relies on that null.
        if (obj != null) {
            resource = new Resource(obj);
        }
    }

    public long getCourseSyllabusId() {
        return courseSyllabusId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getFatherId() {
        return fatherId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public long getProductContentCourseId() {
        return productContentCourseId;
    }

    public long getProductContentId() {
        return productContentId;
    }

    public String getProductContentMame() {
        return productContentMame;
    }

    public Resource getResource() {
        return resource;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 获取视频源ID
     *
     * @return 视频源ID
     */
    public String getVideoSourceId() {
        // Returns null rather than an empty string when there is no nested resource. Callers must
        // tell this apart from the empty string that Resource's JSON constructor can store as a
        // video id.
        if( resource == null ) {
            return null;
        }
        return resource.getVideoId();
    }

    public void setCourseSyllabusId( long courseSyllabusId ) {
        this.courseSyllabusId = courseSyllabusId;
    }

    public void setCreatedAt( String createdAt ) {
        this.createdAt = createdAt;
    }

    public void setFatherId( long fatherId ) {
        this.fatherId = fatherId;
    }

    public void setFatherName( String fatherName ) {
        this.fatherName = fatherName;
    }

    public void setGoodsId( long goodsId ) {
        this.goodsId = goodsId;
    }

    public void setId( long id ) {
        this.id = id;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setParentId( long parentId ) {
        this.parentId = parentId;
    }

    public void setProductContentCourseId( long productContentCourseId ) {
        this.productContentCourseId = productContentCourseId;
    }

    public void setProductContentId( long productContentId ) {
        this.productContentId = productContentId;
    }

    public void setProductContentMame( String productContentMame ) {
        this.productContentMame = productContentMame;
    }

    public void setResource( Resource resource ) {
        this.resource = resource;
    }

    public void setResourceId( long resourceId ) {
        this.resourceId = resourceId;
    }

    public void setUpdatedAt( String updatedAt ) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeLong(id);
        dest.writeLong(courseSyllabusId);
        dest.writeString(name);
        dest.writeLong(parentId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeLong(resourceId);
        dest.writeString(fatherName);
        dest.writeLong(fatherId);
        // writeParcelable writes the class name before the object, and the matching readParcelable
        // uses that name to find Resource.CREATOR.
        dest.writeParcelable(resource, flags);
        dest.writeLong(goodsId);
        dest.writeLong(productContentId);
        dest.writeLong(productContentCourseId);
        dest.writeString(productContentMame);
    }
}
