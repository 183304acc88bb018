/*
 * A node in a course catalogue tree. Each entry has a name, an optional ResourceBean and a list of
 * child SectionBean nodes. It also holds display state (progress, level type, last-item flag,
 * arrayType), which is stored and returned unchanged. There is no parsing or traversal code here;
 * callers build and walk the tree through the getters and setters.
 */
package com.belrefen.goods.model;

import java.util.List;

/**
 * 目录bean
 */
public class SectionBean {

    private String name;
    private ResourceBean resource;
    // 进度
    private float progress;
    // 1：一级标题，2：普通资源项，3：二级标题
    private int resourceType;
    // 是否是最后一个item
    private boolean isLastItem;
    // 数组类型(测试需求添加，做双选框操作)
    private int arrayType;
    /**
     * course_syllabus_id, resource_id and item_id are strings, while id is an int.
     */
    private String course_syllabus_id;
    private int id;
    private String resource_id;
    private String item_id;
    /**
     * Recursive: each child is itself a SectionBean with its own children. The list is null when
     * no children were set.
     */
    private List<SectionBean> children;

    public int getArrayType() {
        return arrayType;
    }

    public List<SectionBean> getChildren() {
        return children;
    }

    public String getCourse_syllabus_id() {
        return course_syllabus_id;
    }

    public int getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getResource_id() {
        return resource_id;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setArrayType( int arrayType ) {
        this.arrayType = arrayType;
    }

    public void setChildren( List<SectionBean> children ) {
        this.children = children;
    }

    public void setCourse_syllabus_id( String course_syllabus_id ) {
        this.course_syllabus_id = course_syllabus_id;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setItem_id( String item_id ) {
        this.item_id = item_id;
    }

    /**
     * The setter is named setLastItem and the getter isLastItem; both use the isLastItem field.
     */
    public void setLastItem( boolean lastItem ) {
        isLastItem = lastItem;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setProgress( float progress ) {
        this.progress = progress;
    }

    public void setResource( ResourceBean resource ) {
        this.resource = resource;
    }

    public void setResourceType( int resourceType ) {
        this.resourceType = resourceType;
    }

    public void setResource_id( String resource_id ) {
        this.resource_id = resource_id;
    }

}
