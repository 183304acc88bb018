package com.belrefen.tiku.request;

import android.content.Context;

import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request2.ChapterQuestionRequest;
import com.belrefen.tiku.request2.ExportPaperRequest;
import com.belrefen.tiku.request2.FavoriteExamRequest;
import com.belrefen.tiku.request2.QuestionDetailTask;
import com.belrefen.tiku.request2.QuestionLoadTask;
import com.belrefen.tiku.request2.QuestionPreloader;
import com.belrefen.tiku.request2.RepeatExamRequest;
import com.belrefen.tiku.request2.SubjectListTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.List;

/**
 * 说明: 集中请求任务处理
 */
public class TaskRequester {

    /**
     * 请求状态回调
     */
    public interface RequestListener {
        /**
         * 开始请求
         */
        void onRequestStart(short type);

        /**
         * 请求失败
         */
        void onRequestFail(short type, int code, String tips);

        /**
         * 请求成功
         */
        void onRequestSuccess(short type);

    }

    private SubjectListTask subjectListTask;
    private QuestionDetailTask questionDetailTask;
    private ChapterQuestionRequest chapterDetailTask;
    private FavoriteExamRequest questionListTask;
    private QuestionLoadTask adTask;
    private RepeatExamRequest wrongTask;
    private ExportPaperRequest examPointTask;

    public QuestionLoadTask requestAd(String adPosition, int category, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 8);
        }
        adTask = new QuestionLoadTask(new TaskResultHandler(listener), (short) 8, adPosition, category);
        adTask.start();
        return adTask;
    }

    public SubjectListTask requestSubjectList(final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 4);
        }
        subjectListTask = new SubjectListTask(new TaskResultHandler(listener), (short) 4);
        subjectListTask.start();
        return subjectListTask;
    }

    public QuestionDetailTask requestQuestionDetail(int moudle, int questionId, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 256);
        }
        TikuState.getInstance().moduleType = moudle;
        questionDetailTask = new QuestionDetailTask(new TaskResultHandler(listener), (short) 256, questionId + "");
        questionDetailTask.start();
        return questionDetailTask;
    }

    public QuestionPreloader submitAnswers(Context context, List<Question> questions, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 16);
        }

        QuestionPreloader submitTask = new QuestionPreloader(context, questions, new AnswerSubmitCallback(listener));
        submitTask.start();
        return submitTask;
    }

    public ExportPaperRequest requestExamPoints(int modextype, int validateListId, int paperId, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 512);
        }
        TikuState.getInstance().moduleType = modextype;
        examPointTask = new ExportPaperRequest(new TaskResultHandler(listener), (short) 512,
                validateListId, paperId);
        examPointTask.start();
        return examPointTask;
    }

    public FavoriteExamRequest requestQuestionList(int mode, boolean isWrong, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 1);
        }
        int subType = isWrong ? 2 : 1;
        questionListTask = new FavoriteExamRequest(mode, subType, new TaskResultHandler(listener),
                (short) 1);
        questionListTask.start();
        return questionListTask;
    }

    public ChapterQuestionRequest requestChapterDetail(Chapter chapter, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 2);
        }
        chapterDetailTask = new ChapterQuestionRequest(chapter, new TaskResultHandler(listener),
                (short) 2);
        chapterDetailTask.start();
        return chapterDetailTask;
    }

    public RepeatExamRequest requestWrongQuestions(int moduleType, int paperId, final RequestListener listener) {
        if (listener != null) {
            listener.onRequestStart((short) 1024);
        }
        TikuState.getInstance().moduleType = moduleType;
        wrongTask = new RepeatExamRequest(new TaskResultHandler(listener), (short) 1024, paperId);
        wrongTask.start();
        return wrongTask;
    }


    private class TaskResultHandler implements TaskCallback {
        private RequestListener listener;

        public TaskResultHandler(final RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTaskBack(short act) {
            short id = StatusRetTask.extractFlags(act);
            switch (StatusRetTask.extractCode(act)) {
                case 2:
                    handleChapterResult(id);
                    break;
                case 4:
                    handleSubjectResult(id);
                    break;
                case 8:
                    handleAdResult(id);
                    break;
                case 512:
                    handleExamPointResult(id);
                    break;
                case 1:
                    handleQuestionListResult(id);
                    break;
                case 256:
                    handleQuestionDetailResult(id);
                    break;
                case 1024:
                    handleWrongResult(id);
                    break;
                default:
                    break;
            }
        }

        private void handleChapterResult(int id) {
            if (chapterDetailTask == null) return;

            if (id == 0) {
                TikuState.getInstance().questions = chapterDetailTask.questions;
                if (listener != null) {
                    listener.onRequestSuccess((short) 2);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFail((short) 2, id, chapterDetailTask.message);
                }
            }
            chapterDetailTask = null;

        }


        private void handleSubjectResult(int id) {
            if (subjectListTask == null) return;

            if (id == 0) {
                if (listener != null) {
                    listener.onRequestSuccess((short) 4);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFail((short) 4, id, subjectListTask.message);
                }
            }

        }


        private void handleQuestionListResult(int id) {
            if (questionListTask == null) return;
            if (listener != null) {
                if (id == 0) {
                    listener.onRequestSuccess((short) 1);

                } else {
                    listener.onRequestFail((short) 1, id, questionListTask.message);
                }
            }
            questionListTask = null;
        }

        private void handleAdResult(int id) {
            if (adTask == null) return;

            if (id == 0) {
                if (listener != null) {
                    listener.onRequestSuccess((short) 8);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFail((short) 8, id, adTask.message);
                }
            }
        }

        private void handleWrongResult(int id) {
            if (wrongTask == null) return;

            if (id == 0) {
                TikuState.getInstance().questions = wrongTask.questions;
                TikuState.getInstance().taskType = 132;
                if (listener != null) {
                    listener.onRequestSuccess((short) 1024);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFail((short) 1024, id, wrongTask.message);
                }
            }
            wrongTask = null;

        }

        private void handleExamPointResult(int id) {
            if (examPointTask == null) return;

            if (id == 0) {
                TikuState.getInstance().questions = examPointTask.questions;
                TikuState.getInstance().taskType = 132;
                if (listener != null) {
                    listener.onRequestSuccess((short) 512);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFail((short) 512, id, examPointTask.message);
                }
            }
            examPointTask = null;

        }

        private void handleQuestionDetailResult(int id) {
            if (questionDetailTask == null) return;

            if (id == 0) {
                TikuState.getInstance().questions = questionDetailTask.questions;
                TikuState.getInstance().taskType = 132;
                if (listener != null) {
                    listener.onRequestSuccess((short) 256);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFail((short) 256, id, questionDetailTask.message);
                }

            }
            questionDetailTask = null;
        }
    }

    private class AnswerSubmitCallback implements QuestionPreloader.ProgressListener {
        private RequestListener listener;

        public AnswerSubmitCallback(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(int loaded, int totalSize) {
            if (listener != null) {
                listener.onRequestSuccess((short) 16);
            }
        }
    }
}
