/*
 * Builds course endpoint URLs by appending path names to the inherited base URL. Both values are
 * fixed once, when the class loads.
 */
package com.belrefen.course.request;

import com.belrefen.common.api.ApiUrls;

/**
 * 课程相关的URL集合
 */
public class ApiPaths extends ApiUrls {

    public static final String DOWN_LOG_PATH = getApideaBaseUrl() + "DownLog";

    public static final String COURSE_PATH = getApideaBaseUrl() + "Course";

}
