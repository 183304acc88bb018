/*
 * Holds the course server's base address, the note and FAQ endpoint prefixes built from it, and
 * static fields for the current course, chapter, stage, section and status that are shared across
 * screens.
 */
package com.belrefen.goods.adapter;

import com.belrefen.common.util.DebugFlags;

public class GoodsUrls {
    public static boolean loggedIn = true;
    /**true ---the dev server, false ---than use debug/release*/
    private static boolean useDevServer;
    /**
     * useDevServer is private and never assigned, so it stays false. The base address therefore
     * comes from DebugFlags.debugMode: the test server when that is true, and production
     * otherwise.
     */
    public static final String baseUrl = useDevServer ?  "http://dev.courses.example/" :
            DebugFlags.debugMode ? "http://test.courses.example/pj/" :  "http://courses.example/pj/";

    /**
     * Each endpoint ends with a query key, so callers append the value, for example noteListUrl +
     * 12 for course 12.
     */
    public final static String noteListUrl = baseUrl + "note-list?course_id=";

    public final static String addNoteUrl = baseUrl + "add-note?student_id=";


    public final static String faqListUrl = baseUrl + "faq-list?course_id=";

    public final static String faqBotUrl = baseUrl + "faq-gbot?course_id=";
    public static final String faqDetailUrl = baseUrl + "faq-detail?course_id=";

    public final static String faqSubmitUrl = baseUrl + "faq-submit?course_id=";

    public static int currentCourseId = 0;
    public static String currentCourseName = "";
    public static int currentChapterId = 0;
    public static String currentChapterName = "";
    public static int currentStageId = 0;
    public static String currentSectionName = "";
    public static int currentStatus = 0;

}
