/*
 * Parses a course stage into a two-level tree. The top stage keeps only its title and its stage
 * number. Each object in its "list" array becomes a child CourseStage with an id, course ids,
 * type, status, description, paper type and picture. Children never get children of their own.
 */
package com.belrefen.learn.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseStage {

    private String title;
    private long stageId;
    private int type;
    private String description;
    private String typeInfo;
    private String statusInfo;
    private int status;
    private String pic;
    private int paperType;
    private String courseIds;
    private List<CourseStage> children;

    public CourseStage() {
    }

    public CourseStage(JSONObject object) {
        title = object.optString("title");
        // The parent's id comes from the "stage" key, while each child's id comes from "id".
        stageId = object.optLong("stage");
        JSONArray array = object.optJSONArray("list");
        // With a missing or empty "list", children stays null instead of becoming an empty list,
        // so callers of getChildren must handle null.
        if (array == null || array.length() <= 0) {
            return;
        }
        children = new ArrayList<>();
        CourseStage stage;
        JSONObject jsonObject;
        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.optJSONObject(i);
            // Entries that are not objects are skipped, so children can be shorter than the array;
            // three entries with one non-object give two children.
            if (jsonObject == null) continue;
            stage = new CourseStage();
            stage.stageId = jsonObject.optLong("id");
            stage.courseIds = jsonObject.optString("course_ids");
            stage.typeInfo = jsonObject.optString("typeInfo");
            stage.statusInfo = jsonObject.optString("statusInfo");
            stage.typeInfo = jsonObject.optString("typeInfo");
            stage.status = jsonObject.optInt("status");
            stage.type = jsonObject.optInt("type");
            stage.description = jsonObject.optString("description");
            stage.paperType = jsonObject.optInt("paper_type");
            stage.pic = jsonObject.optString("pic");
            children.add(stage);
        }
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public List<CourseStage> getChildren() {
        return children;
    }

    public long getStageId() {
        return stageId;
    }

    public String getCourseIds() {
        return courseIds;
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }
}
