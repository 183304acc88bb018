/*
 * Requests a chapter's questions through TaskRequester. On success it writes the chapter into the
 * shared TikuState and opens the answering screen. Both launch overloads reduce to start. Loading
 * and failure reach the callback only through instanceof checks, so a callback of neither type
 * sees nothing.
 */
package com.belrefen.tiku.launcher;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.tiku.chapter.ChapterCallback;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.request.TaskRequester;
import com.belrefen.tiku.request2.ChapterQuestionRequest;

/**
 * Starts the practice of a chapter or knowledge point: loads its questions, makes it the current
 * practice (answers kept under its icid, submitted as a chapter) and opens the answering screen.
 */
public class ChapterLauncher implements TaskRequester.RequestListener {
    private final TaskRequester requester = new TaskRequester();
    private ChapterQuestionRequest task;
    /**
     * Either a LauncherCallback or a ChapterCallback, held as Object so one field serves both
     * overloads; it is null after release.
     */
    private Object callback;
    private Chapter chapter;

    public void launch(LauncherCallback callback, Chapter chapter, Context context) {
        start(callback, chapter);
    }

    public void launch(Activity activity, TkChapterExerciseItemBean item, ChapterCallback callback) {
        // The item's icid and title become the chapter to request.
        start(callback, new Chapter(item.icid, item.title));
    }

    public void release() {
        if (task != null) {
            task.cancel();
        }
        callback = null;
    }

    private void start(Object callback, Chapter chapter) {
        this.callback = callback;
        this.chapter = chapter;
        // The request reports back through this object's onRequestStart, onRequestFail and
        // onRequestSuccess.
        task = requester.requestChapterDetail(chapter, this);
    }

    private void loading(boolean loading) {
        if (callback instanceof LauncherCallback) {
            ((LauncherCallback) callback).showProgress(loading);
        } else if (callback instanceof ChapterCallback) {
            ((ChapterCallback) callback).onLoadingChanged(loading);
        }
    }

    @Override
    public void onRequestStart(short type) {
        loading(true);
    }

    @Override
    public void onRequestFail(short type, int code, String tips) {
        loading(false);
        // Only a LauncherCallback gets the failure text; a ChapterCallback only sees loading end.
        if (callback instanceof LauncherCallback) {
            ((LauncherCallback) callback).onString(tips);
        }
    }

    @Override
    public void onRequestSuccess(short type) {
        loading(false);
        // release sets this to null, so a success after release only hides loading.
        if (callback == null) {
            return;
        }
        TikuState state = TikuState.getInstance();
        state.chapter = chapter;
        // These overwrite whatever an earlier launch left in TikuState; e.g. chapter icid 42 gives
        // paperId 42, paperType 0 and taskType -1.
        state.paperType = 0;
        state.paperId = chapter.getIcid();
        state.paperTitle = chapter.getTitle();
        state.taskType = -1;
        // Only a callback that also implements RecordPracticeCallback is told that the practice
        // started.
        if (callback instanceof RecordPracticeCallback) {
            ((RecordPracticeCallback) callback).startExam();
        }
        // Navigation comes last, so TikuState is already filled when the route opens.
        ARouter.getInstance().build("/tiku/").withShort("KEY", (short) 103).navigation();
    }
}
