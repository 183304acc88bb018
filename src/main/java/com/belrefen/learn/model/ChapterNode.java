/*
 * Holds one chapter-tree entry: a title, a depth and a resource id and type read from JSON, plus a
 * level, a category and a mock paper that callers attach afterwards through setters.
 */
package com.belrefen.learn.model;

import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;

import org.json.JSONObject;

public class ChapterNode {

    private String title;
    private int depth;
    private long resourceId;
    private String resourceType;
    private int isExam;
    private Category category;
    private MockPaper mockPaper;
    private int level;

    public ChapterNode() {
    }

    /**
     * Only these five keys are read, and the opt getters never throw: an absent key leaves strings
     * empty and numbers 0. level, category and mockPaper are left for the setters.
     */
    public ChapterNode(JSONObject object) {
        title = object.optString("title");
        depth = object.optInt("depth");
        resourceId = object.optLong("resource_id");
        resourceType = object.optString("resource_type");
        isExam = object.optInt("isexam");
    }

    public String getTitle() {
        return title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setMockPaper(MockPaper mockPaper) {
        this.mockPaper = mockPaper;
    }

    public int getDepth() {
        return depth;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public Category getCategory() {
        return category;
    }

    public MockPaper getMockPaper() {
        return mockPaper;
    }

    public int getLevel() {
        return level;
    }
}
