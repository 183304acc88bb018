/*
 * Plain mutable holder for one study entry: catalog and resource ids, a resource name, a total
 * time, an item id and a stage position, plus two boolean flags. It has no logic beyond getters
 * and setters and accepts any value, null included.
 */
package com.belrefen.goods.model;

public class CourseStudyBean {
    private String courseCatalogId;//课程目录id
    private String resourceId;//资源ID
    private int totalTime; //	总时长
    private int itemId;
    private String resourceName;
    /**
     * Both flags start out true for every new instance and change only through their setters,
     * while the int and String fields start at 0 and null.
     */
    private boolean isFirstEnterApp = true;
    private boolean isShowPopup = true;
    private int stagePosition;


    public String getCourseCatalogId() {
        return courseCatalogId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getStagePosition() {
        return stagePosition;
    }


    public int getTotalTime() {
        return totalTime;
    }

    public boolean isFirstEnterApp() {
        return isFirstEnterApp;
    }

    public boolean isShowPopup() {
        return isShowPopup;
    }

    public void setCourseCatalogId(String courseCatalogId) {
        this.courseCatalogId = courseCatalogId;
    }

    public void setFirstEnterApp(boolean firstEnterApp) {
        isFirstEnterApp = firstEnterApp;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setShowPopup(boolean showPopup) {
        isShowPopup = showPopup;
    }

    public void setStagePosition(int stagePosition) {
        this.stagePosition = stagePosition;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
