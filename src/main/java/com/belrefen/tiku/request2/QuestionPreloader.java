/*
 * Runs on its own thread to warm HtmlCache for a list of questions. For each question, and for
 * each son of a type-5 question, it downloads whichever of the exam HTML, analysis HTML and item
 * info are not already fresh. After each top-level question it posts a message to a Handler on the
 * main looper. That handler reports progress to the listener at most once, when five questions are
 * done or the list is complete. cancel and the finished flag stop the loop between questions, and
 * the final message releases the context and the list.
 */
package com.belrefen.tiku.request2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.HttpClient;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preloads and caches question content in a background thread.<br>
 */
public class QuestionPreloader extends Thread {

    /**
     * Every HtmlCache call needs this. It is cleared on the main thread after the final message,
     * and from then on cacheText and cacheInfo skip saving.
     */
    private Context context;
    /**
     * Bound to the main looper, so the listener is called on the main thread.
     */
    private Handler handler;
    /**
     * cancel sets this to null, which blocks any later report.
     */
    private ProgressListener listener;
    private List<Question> questions;
    private String baseUrl;

    /**
     * flag, if <br>
     * true, the loading is finished.<br>
     * false, otherwise.
     */
    private boolean finished;

    // progress is reported to the listener only once
    private boolean progressReported;
    /**
     * Counts top-level questions processed so far; sons are not counted. The worker thread writes
     * it and the handler reads it.
     */
    private int loadedCount;
    /**
     * Size of the question list, set when the run starts; stays 0 for a null or empty list.
     */
    private int totalCount;

    /**
     * Construct a preloader, not loading yet
     * @param context to do caching
     * @param questions to preload
     * @param listener to report progress
     */
    public QuestionPreloader(
            Context context, List<Question> questions, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
        this.questions = questions;
        this.baseUrl = TikuUrls.API_BASE_URL;
        this.finished = false;
        this.handler = new ProgressHandler();
    }

    /**
     * Builds the parameters for the HTML fetches; type selects title or analysis content.
     */
    private Map<String, String> buildUrlParams(Question question, String type) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("item_id", question.getItemId() + "");
        params.put("type", type);
        TikuUrls.putLoginParams(params, "getItemInfoByUrl");
        return params;
    }

    /**
     * Fetches only the parts whose cache is stale, in the order title, analysis, info. Any
     * exception, including a network failure, is printed and ends this question's loading early.
     * The remaining parts are skipped, and the loop moves on to the next question.
     */
    private void preloadQuestion(Question question) {
        try {
            if (!HtmlCache.isExamHtmlFresh(context, question.getItemId())) {
                final String examHtml = new HttpClient()
                        .setParams(buildUrlParams(question, "title"))
                        .getString(baseUrl);
                cacheText(question, examHtml, "title");
            }

            if (!HtmlCache.isAnalysisHtmlFresh(context, question.getItemId())) {
                final String analysisHtml = new HttpClient()
                        .setParams(buildUrlParams(question, "analysis"))
                        .getString(baseUrl);
                cacheText(question, analysisHtml, "analysis");
            }

            // Unlike the two HTML fetches, the info fetch sets 30-second connect and read timeouts
            // and posts rather than gets.
            if (!HtmlCache.isInfoFresh(context, question.getItemId())) {
                Map<String, String> params = buildInfoParams(question);
                String jsonString = new HttpClient()
                        .setParams(params)
                        .setConnectTimeout(30 * 1000).setReadTimeout(30 * 1000)
                        .postString(baseUrl);
                cacheInfo(question, jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any type other than title is saved as analysis HTML. Nothing is saved once the context has
     * been cleared.
     */
    private void cacheText(Question question, String html, String type) {
        if (null == context) {
            return;
        }
        if ("title".equals(type)) {
            HtmlCache.saveExamHtml(context, html, question.getItemId());
        } else {
            HtmlCache.saveAnalysisHtml(context, html, question.getItemId());
        }
    }

    /**
     * Info uses the getItemInfo action with ApiUrls login parameters, while the HTML fetches use
     * TikuUrls.
     */
    private Map<String, String> buildInfoParams(Question question) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("item_id", question.getItemId() + "");
        params.put("type", "iteminfo");
        ApiUrls.putLoginParams(params, "getItemInfo");
        return params;
    }

    /**
     * Only a response with status 100 is cached, and only its data field. Any other status, or
     * JSON that fails to parse, leaves the cache as it was.
     */
    private void cacheInfo(Question question, String jsonString) {
        if (null == context) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.optInt("status") == 100) {
                String data = json.optString("data");
                HtmlCache.saveInfo(context, data, question.getItemId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the task is finished.
     * @return true if the task is finished; false, otherwise
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Cancel, will not call report interface, only mark finished, and set the listener to null
     */
    public void cancel() {
        // Stops the loop only before the next question, so a question already being fetched
        // finishes first. The final message is still posted, but it finds no listener.
        this.listener = null;
        finished = true;
    }

    @Override
    public void run() {
        // Pauses 512 ms before the first fetch; an interruption just ends the pause early.
        try {
            sleep(512);
        } catch (InterruptedException e) {
        }
        if (null != questions && questions.size() > 0) {
            totalCount = questions.size();
            for (int i = 0; i < totalCount; ++i) {
                if (finished) {
                    break;
                }
                final Question question = questions.get(i);
                preloadQuestion(question);
                // Sons are preloaded before the progress count moves, so each step covers a parent
                // together with its sons.
                if (question.getType() == 5) {
                    // type 5 has sub-questions, preload them too
                    final List<Question> sons = question.getSons();
                    if (null != sons && sons.size() > 0) {
                        for (Question son : sons) {
                            preloadQuestion(son);
                        }
                    }
                }
                // Example with 8 questions: the first message handled after the fifth question
                // finishes reports the loadedCount read at that moment, at least 5, out of 8. With
                // 3 questions, the single report is 3 of 3.
                loadedCount = i + 1;
                handler.sendEmptyMessage(1);
            }
        }
        // Sent even for an empty list or after cancel. With an empty list, totalCount and
        // loadedCount are both 0, so the report is 0 of 0 if a listener is still set.
        handler.sendEmptyMessage(2);
        // Set after the message is posted, so isFinished can briefly return false after the
        // handler has already run.
        finished = true;
    }

    /**
     * Receives at most one progress report, on the main thread.
     */
    public interface ProgressListener {
        /**
         * Called to indicate that loading is in progress.
         *
         * @param count number of questions loaded
         * @param total total questions
         */
        void onProgress(int count, int total);
    }

    @SuppressLint("HandlerLeak")
    private class ProgressHandler extends Handler {

        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 is per-question progress; what 2 is completion.
                case 1:
                    notifyProgress();
                    break;
                case 2:
                    // finish the preload
                    context = null;
                    questions = null;
                    notifyProgress();
                    break;
                default:
                    break;
            }
        }

        /**
         * Reports at most once. The first call that has a listener and either five loaded
         * questions or the full list sets progressReported, and every later call does nothing.
         */
        private void notifyProgress() {
            if (null != listener && !progressReported
                    && (loadedCount >= 5 || loadedCount == totalCount)) {
                progressReported = true;
                listener.onProgress(loadedCount, totalCount);
            }
        }

    }

}
