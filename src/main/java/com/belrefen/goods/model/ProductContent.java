/*
 * Model of one product content entry: its ids, name and description, plus the resource wrappers
 * found under its result key. It is filled after construction by pasreJson, and goodId must be set
 * before that call because pasreJson copies it into each wrapper. It is Parcelable, with the
 * Parcel constructor reading fields in the order writeToParcel writes them.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductContent implements Parcelable {
    private long id;
    private String name;//	名称
    private String description;
    private long syllabusId;
    private long courseId;
    private long attribute;
    private long paperId;
    private long seasonId;
    private List<ResourceWrapper> resourceWrappers;
    /**
     * Set by the owner before pasreJson; it is not parcelled, so an unparcelled instance has 0
     * here.
     */
    public long goodId;

    public ProductContent() {

    }


    /**
     * Must mirror writeToParcel field for field; goodId is not in the stream.
     */
    protected ProductContent(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        syllabusId = in.readLong();
        courseId = in.readLong();
        attribute = in.readLong();
        paperId = in.readLong();
        seasonId = in.readLong();
        resourceWrappers = in.createTypedArrayList(ResourceWrapper.CREATOR);
    }

    public static final Creator<ProductContent> CREATOR = new Creator<ProductContent>() {
        @Override
        public ProductContent createFromParcel(Parcel in) {
            return new ProductContent(in);
        }

        @Override
        public ProductContent[] newArray(int size) {
            return new ProductContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(syllabusId);
        dest.writeLong(courseId);
        dest.writeLong(attribute);
        dest.writeLong(paperId);
        dest.writeLong(seasonId);
        dest.writeTypedList(resourceWrappers);
    }

    public long getAttribute() {
        return attribute;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPaperId() {
        return paperId;
    }

    public List<ResourceWrapper> getResourceWrappers() {
        return resourceWrappers;
    }


    public long getSeasonId() {
        return seasonId;
    }

    public long getSyllabusId() {
        return syllabusId;
    }

    /**
     * Overwrites the scalar fields from object, using 0 or an empty string for missing keys, then
     * builds wrappers from result. Each wrapper is stamped with this content's id, name and course
     * id and with goodId, so those fields must be assigned before the loop, which the assignments
     * above ensure.
     */
    public void pasreJson(JSONObject object) {
        id = object.optLong("id");
        name = object.optString("name");
        description = object.optString("description");
        syllabusId = object.optLong("syllabus_id");
        courseId = object.optLong("course_id");
        attribute = object.optLong("attribute");
        paperId = object.optLong("paper_id");
        seasonId = object.optLong("season_id");

        JSONArray jsonArray = object.optJSONArray("result");
        // A missing or empty result array leaves resourceWrappers as it was, so it stays null on a
        // fresh instance; non-object entries are skipped.
        if (jsonArray != null && jsonArray.length() > 0) {
            resourceWrappers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    ResourceWrapper wrapper = new ResourceWrapper(jsonObject);
                    // Example: content id 7 with goodId 3 gives each of its wrappers product
                    // content id 7 and goods id 3.
                    wrapper.setProductContentId(id);
                    wrapper.setProductContentMame(name);
                    wrapper.setProductContentCourseId(courseId);
                    wrapper.setGoodsId(goodId);
                    resourceWrappers.add(wrapper);

                }
            }
        }

    }

    public void setAttribute(long attribute) {
        this.attribute = attribute;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public void setResourceWrappers(List<ResourceWrapper> resourceWrappers) {
        this.resourceWrappers = resourceWrappers;
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
    }

    public void setSyllabusId(long syllabusId) {
        this.syllabusId = syllabusId;
    }
}
