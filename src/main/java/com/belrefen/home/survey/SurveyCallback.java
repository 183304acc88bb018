/*
 * Reports the outcome of starting a survey: done with a page url, pending with an id, or
 * unavailable.
 */
package com.belrefen.home.survey;

/**
 * 功能：答问卷回调
 */

public interface SurveyCallback {

    void onSurveyDone(String url);

    void onSurveyPending(String surveyUrl);

    void onSurveyUnavailable();
}
