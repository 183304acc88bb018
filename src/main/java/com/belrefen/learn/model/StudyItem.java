/*
 * Plain mutable holder for a title with two counts, total and count.
 */
package com.belrefen.learn.model;

public class StudyItem {

    public String title;
    public int total;
    public int count;
}
