/*
 * Runs the question-answering screen: it copies the shared question list out of TikuState, fills
 * in answers saved in the local database, attaches a cached ad, and shows the questions one per
 * page in a CustomViewPager. Page changes, edge swipes, button clicks and child-page callbacks
 * update a header, favourite/tag controls and TikuState, and they route to other screens through
 * sendUIEvent and RouteNavigator. Network work goes through TaskRequester and its outcome returns
 * to onRequestSuccess or onRequestFail, keyed by a short task code. Leaving the screen passes
 * through confirmExit, which can require a save-or-discard dialog and a submit before finish.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.bus.EventBus;
import com.belrefen.bus.value.KeyboardHiddenEvent;
import com.belrefen.bus.value.KeyboardShownEvent;
import com.belrefen.bus.value.LoadEvent;
import com.belrefen.bus.value.LoadMoreEvent;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.GuideBuilder;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.common.util.StatusBarUtils;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.RequestCache;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.db.DBManager;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.daoentity.QuestionEntity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.activity.QuestionFloatActivity;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.config.DoQuestionPagerAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.TkAdBean;
import com.belrefen.tiku.request.TaskRequester;
import com.belrefen.tiku.request2.CancelErrorItemRequest;
import com.belrefen.tiku.request2.ChapterQuestionRequest;
import com.belrefen.tiku.request2.FavoriteExamRequest;
import com.belrefen.tiku.request2.ItemCheckRequest;
import com.belrefen.tiku.request2.QuestionPreloader;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.app.ScreenUtil;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment that acts as listener for its own pager, clicks, requests, edge swipes, timer and
 * child-page callbacks, so most behaviour arrives through the overridden callback methods below.
 */
public class DoQuestionFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TaskRequester.RequestListener, CustomViewPager.OnEdgeTouchListener, TaskCallback, UpdateListener,
        ItemClickListener {

    /**
     * Buttons wired to onClick in a loop in onInit; the other clickable views register themselves
     * individually.
     */
    private static final int[] clickIds = {R.id.gen_btn_topleft, R.id.tk_submit_err};
    /**
     * Local copy of the questions being shown. It is filled from TikuState in onInit, grows when
     * more questions load, shrinks when a wrong item is removed, and is set to null in onClose.
     */
    private List<Question> questions;
    private DoQuestionPagerAdapter adapter;
    /**
     * Pending result of a question-list load; task 2's success replaces the local list with its
     * questions and then clears this reference.
     */
    private ChapterQuestionRequest loadResult;
    private QuestionPreloader loadRequest;
    private TextView examTitleView;

    private TextView tagView;
    private CheckBox favorCheckBox;
    private TextView answerSheetView;

    private TextView serialText;
    private TextView typeText;


    private TaskRequester questionService;
    /**
     * Index of the page the header describes; kept in step with the pager by onPageSelected and
     * refreshPager.
     */
    private int currentIndex;
    /**
     * Raw screen type taken from TikuState.taskType; values such as 130, 132 and 133 switch which
     * controls and pager modes are used.
     */
    public short pageType;
    private CustomViewPager viewPager;
    private TextView toolBarTitle;
    private int paperType;
    /**
     * Set when the countdown reports expiry; it changes the exit dialog text, forces a submit to
     * count as needed, and selects the "1" submit type.
     */
    private boolean timeUp = false;

    private FavoriteExamRequest favorRequest;

    private TimerTextView countDownView;

    /**
     * Time of the last resume or statistics save, used by onPause to skip recording stretches of
     * two seconds or less.
     */
    private long lastStudyTime;
    /**
     * Set through update code 48; when true the type row is hidden even while the keyboard is
     * down.
     */
    private boolean typeLayoutForceHidden;

    private CancelErrorItemRequest removeTask;

    private Question currentQuestion;

    private ItemCheckRequest collectTask;
    /**
     * Static, so these mode flags are shared by every instance of the fragment; they are read
     * throughout but are not set anywhere in this class.
     */
    public static boolean isPracticeMode;
    public static boolean isExamMode;
    public static boolean isReviewMode;
    private RelativeLayout typeLayout;
    /**
     * Set through update code 48; when true updateTypeLayout shows the type row without looking at
     * the keyboard.
     */
    private boolean typeLayoutHidden;

    private View collectBar;
    /**
     * Keyboard height in pixels, recorded only once, on the first layout pass where the keyboard
     * is seen to be open.
     */
    private int keyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean autoNext = true;

    /**
     * Current keyboard state as seen by the layout listener; starts true because the keyboard is
     * closed when the page opens.
     */
    private boolean keyboardHidden = true;

    /**
     * Watches layout passes of the content view to detect the soft keyboard opening or closing,
     * since the window is set to resize for the keyboard and no direct keyboard callback is used.
     */
    private void initKeyboardListener() {
        View contentView = root.findViewById(R.id.root);// 内容界面
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The navigation bar counts against the visible frame, so its height is added to
                // the threshold to avoid reading it as a keyboard.
                int navigationHeight = 0;
                if (ScreenUtil.hasNavigationBar(mActivity))
                    navigationHeight = ScreenUtil.getNavigationBarHeight(mActivity);
                //获取当前界面可视部分
                Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int mScreenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                //此处用来获取键盘的高度
                int mKeyboardHeight = mScreenHeight - (r.bottom - r.top);
                // A gap over navigation height plus 200 px counts as an open keyboard; the stored
                // height is only written while it is still below that threshold, so later changes
                // in keyboard size do not overwrite it.
                if (mKeyboardHeight > (navigationHeight + 200)
                        && keyboardHeight < (navigationHeight + 200)) {
                    keyboardHeight = mKeyboardHeight - navigationHeight;
                }
                Logger.debug("Size: " + mKeyboardHeight);
                // Only real transitions trigger adjustLayout; repeated layout passes in the same
                // state change nothing because keyboardHidden is flipped first.
                if (keyboardHidden && mKeyboardHeight > (navigationHeight + 200)) {
                    keyboardHidden = false;
                    adjustLayout();

                } else if (!keyboardHidden && mKeyboardHeight < (navigationHeight + 200)) {
                    keyboardHidden = true;
                    adjustLayout();
                }
            }
        };
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The timer view is looked up, given this listener and seeded with the seconds only on the
     * first call; later calls just restart it, so the time argument matters only once.
     */
    private void showCountDown(int time) {
        if (countDownView == null) {
            countDownView = (TimerTextView) root.findViewById(R.id.tk_count_down);
            countDownView.setTimeListener(this);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setCountdownSeconds(time);
        }
        countDownView.start();
    }


    /**
     * Copies each question's saved answer from the database, looked up by the current paper id and
     * item id, so a resumed paper shows earlier answers; questions with no stored row keep their
     * own answer.
     */
    private void fillUserAnswers(List<Question> questions) {
        if (questions == null) return;
        for (Question question : questions) {
            if (question != null) {
                QuestionEntity ret = DBManager.getInstance(mActivity).searchQuestion(TikuState.getInstance().paperId, question.getItemId());
                if (ret != null) {
                    question.setUserAnswer(ret.getUserAnswer());
                }
            }
        }
    }

    private void showGuide(View[] views, int[] drawables, int[] sizes, int[] offsets) {
        new GuideBuilder(mActivity)
                .setViews(views)
                .setImages(drawables)
                .setSizes(sizes)
                .setOffsets(offsets)
                .setListener(this)
                .show();
    }


    /**
     * Called by the keyboard listener after keyboardHidden flips: it refreshes the type row and
     * tells child pages the keyboard state for the current index through the event bus.
     */
    private void adjustLayout() {

        updateTypeLayout();

        LinearLayout layout = (LinearLayout) root.findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (keyboardHidden) {
            EventBus.getInstance().post(new KeyboardHiddenEvent(currentIndex));
        } else {
            EventBus.getInstance().post(new KeyboardShownEvent(currentIndex));
        }
        // The unchanged layout params are set again, which makes the view request a new layout
        // pass.
        layout.setLayoutParams(layoutParams);
        Logger.debug("Size: height " + layoutParams.height);
    }

    /**
     * Parses a cached response as a JSON array and attaches its first element, as a TkAdBean, to
     * the questions; an empty array or parse failure leaves the questions without an ad.
     */
    private void loadAds() {
        if (questions == null || questions.size() < 1) return;
        try {
            TkAdBean tkAdBean = null;
            String resp = RequestCache.readRequest(BaseApplication.getInstance().getApplicationContext(), "");
            JSONArray array = new JSONArray(resp);
            if (array.length() > 0) {
                tkAdBean = JsonUtil.fromJson(array.optString(0), TkAdBean.class);
            }
            if (tkAdBean == null) return;
            for (Question question : questions) {
                if (question == null) continue;
                // Type-5 questions receive the ad on their child questions instead of on
                // themselves.
                if (question.getType() == 5) {
                    List<Question> sons = question.getSons();
                    if (sons == null) return;
                    for (Question son : sons) {
                        son.mTkAdBean = tkAdBean;
                    }
                } else {
                    question.mTkAdBean = tkAdBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag button and the countdown are used only for pageType 132 with a non-zero paper type
     * and none of the three mode flags set.
     */
    private boolean isTagEnabled() {
        return pageType == 132
                && paperType != 0
                && !isExamMode
                && !isPracticeMode
                && !isReviewMode;
    }

    /**
     * Consumes a page index left in TikuState by another screen; resetting it to -1 before use
     * makes sure it is applied once, and an out-of-range index is dropped.
     */
    private void applyPendingIndex() {
        if (TikuState.getInstance().lastQuestionIndex >= 0) {
            int index = TikuState.getInstance().lastQuestionIndex;
            TikuState.getInstance().lastQuestionIndex = -1;
            if (questions != null && questions.size() > index) {
                viewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Builds the pager for pageType 130: in one of the three modes, pages other than 133 swap the
     * answer-sheet button for a toolbar title.
     */
    private void setupPager() {
        if (isReviewMode || isPracticeMode || isExamMode) {
            if (pageType != 133) {
                answerSheetView.setVisibility(View.GONE);
                toolBarTitle.setVisibility(View.VISIBLE);
                String title = "";
                if (isExamMode) {
                    title = "";
                } else if (isPracticeMode) {
                    title = "";
                } else if (isReviewMode) {
                    title = "";
                }
                toolBarTitle.setText(title);
            } else {
                answerSheetView.setVisibility(View.VISIBLE);
                toolBarTitle.setVisibility(View.GONE);
            }
        } else {
            answerSheetView.setVisibility(View.VISIBLE);
            toolBarTitle.setVisibility(View.GONE);
        }
        collectBar.setVisibility(View.VISIBLE);

        // The pending index is consumed here as well, and any value outside the list falls back to
        // the first page.
        int index = TikuState.getInstance().lastQuestionIndex;
        TikuState.getInstance().lastQuestionIndex = -1;
        if (index < 0 || index >= questions.size()) index = 0;

        adapter = new DoQuestionPagerAdapter(mActivity, questions, this, true, false,
                pageType == 133);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // currentQuestion is set by hand because the pager may not report onPageSelected for the
        // item shown first.
        currentQuestion = questions.get(index);
        updateHeader();
    }

    /**
     * Completes a tag toggle started from the tag button: it re-enables the button and, when the
     * request reports success, flips the question's tag flag, toasts the result, and shares the
     * list through TikuState.
     */
    private void onFavorToggled() {
        tagView.setEnabled(true);
        if (!collectTask.requestRaw()) return;
        if (currentQuestion != null) {
            // The toast is chosen from the flag before it is flipped, so a tagged question reports
            // that the tag was removed.
            toast(currentQuestion.isTopicTag() ? "移除标记成功" : "添加标记成功");
            currentQuestion.setTopicTag(!currentQuestion.isTopicTag());
            TikuState.getInstance().questions = questions;
            // The icon is only redrawn while the fragment is attached, since resources come from
            // the activity.
            if (isAdded()) {
                tagView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources()
                                .getDrawable(currentQuestion.isTopicTag() ? R.drawable.icon_question_tagged :
                                        R.drawable.icon_question_untagged),
                        null, null, null);
            }
        }
    }

    /**
     * UI event 100 is also what the login-expired branches of onRequestFail send.
     */
    private void promptLogin() {
        toast(getString(R.string.tk_need_login));
        sendUIEvent((short) 100);
    }

    /**
     * Returns true when the screen may close at once; with unsaved answers it shows a dialog and
     * returns false, and the dialog's buttons then finish or submit themselves.
     */
    private boolean confirmExit() {
        AppUtils.hideSoftKeyboard(mActivity);

        if (!isAdded()) return true;
        // paperType -1 never asks to save.
        if (paperType == -1) return true;
        if (TikuState.getInstance().needSave) {

            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();

            String msg, ok, cancel;

            if (timeUp) {
                msg = getString(R.string.tk_submit_time_up_alert);
                cancel = getString(R.string.tk_back_out);
                ok = getString(R.string.tk_submit_page);
                // When time is up the dialog cannot be dismissed by touching outside, so the user
                // must pick submit or leave.
                confirmDialogFragment.setCanceledOnTouchOutside(false);

            } else {
                msg = getString(R.string.tk_submit_page_alert);
                cancel = getString(R.string.tk_unsave);
                ok = getString(R.string.tk_save);
            }

            confirmDialogFragment.setMessage(msg).
                    setConfirmText(ok).
                    setCancelText(cancel).
                    setListener(new ConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            // Leaving without saving deletes the stored answers for this paper
                            // before closing.
                            DBManager.getInstance(mActivity).deleteQuestionList(TikuState.getInstance().paperId);
                            finish();
                        }

                        @Override
                        public void onConfirm(long clickId, Object... param) {
                            submit();
                        }
                    })
                    .showDialog(getChildFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * Sends answers only when logged in and when time is up or at least one question is done;
     * paperType 0 uses requestSubjectList and other papers use requestAd with the elapsed timer
     * value.
     */
    private void submit() {
        if (!User.me().isLogin()) {
            promptLogin();
            return;
        }

        boolean needSubmit = timeUp;
        if (!needSubmit) {
            for (Question q : questions) {
                if (q.isDone()) {
                    needSubmit = true;
                    break;
                }
            }
        }
        if (!needSubmit) {
            toast(getString(R.string.tk_nothing_to_submit));
            return;
        }
        if (paperType == 0) {
            questionService.requestSubjectList(this);
            return;
        }

        showProgressDialog();
        int speed = countDownView != null ? countDownView.getSpeedTime() : 0;
        // Submit type "1" marks a timed-out paper and "2" a voluntary one; speed is 0 when there
        // is no countdown.
        String type = timeUp ? "1" : "2";
        questionService.requestAd(type, speed, this);
    }

    /**
     * Rebuilds the adapter for pages other than 130 and jumps to the pending index; it does
     * nothing when the fragment is not visible, in which case the pending index stays in
     * TikuState.
     */
    private void refreshPager() {
        if (!isVisible()) return;
        // Pages are built with the enabled flag off only for pageType 132.
        boolean enabled = pageType != 132;
        // The collect bar follows the first question's show-answer flag; onPageSelected updates it
        // on later page changes.
        collectBar.setVisibility(questions.get(0).isShowAnswer() ? View.VISIBLE : View.GONE);

        adapter = new DoQuestionPagerAdapter(mActivity, questions, this, enabled, false,
                pageType == 133);
        viewPager.setAdapter(adapter);

        currentIndex = TikuState.getInstance().lastQuestionIndex;
        TikuState.getInstance().lastQuestionIndex = -1;
        if (currentIndex < 0
                || currentIndex >= questions.size()) {

            currentIndex = 0;
        }
        if (questions != null && questions.size() > 0) {
            viewPager.setCurrentItem(currentIndex);
            currentQuestion = questions.get(currentIndex);
            updateHeader();
        }
    }

    /**
     * Collects at most two one-time guides, for the answer sheet and for the tag button, skipping
     * hidden views and guides already marked in preferences.
     */
    private void showGuides() {
        ArrayList<Integer> drawables = new ArrayList<>();
        ArrayList<Integer> offsets = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        if (answerSheetView.getVisibility() == View.VISIBLE && mActivity != null
                && !UserPreferences.getIsShowAnswerSheetGuide(mActivity)) {
            offsets.add(AppUtils.dpToPx(mActivity, 0));
            drawables.add(R.drawable.icon_look_answersheet_guide);
            views.add(answerSheetView);
            // The preference is written as soon as the guide is queued, so it is not offered again
            // even if the delayed display below is skipped.
            UserPreferences.setIsShowAnswerSheetGuide(mActivity, true);
        }
        if (tagView.getVisibility() == View.VISIBLE && mActivity != null
                && !UserPreferences.getIsShowTagGuide(mActivity)) {
            offsets.add(AppUtils.dpToPx(mActivity, 50));
            drawables.add(R.drawable.icon_tag_guide);
            views.add(tagView);
            UserPreferences.setIsShowTagGuide(mActivity, true);
        }
        if (views.size() == 0) {
            return;
        }
        // Each guide gets a size of 250; the two-element array matches the case where both guides
        // were queued.
        int[] sizes = views.size() == 1 ? new int[]{250} : new int[]{250, 250};
        final int[] drawablesFinal = new int[drawables.size()];
        final int[] offsetsFinal = new int[drawables.size()];
        for (int i = 0; i < drawables.size(); i++) {
            drawablesFinal[i] = drawables.get(i);
            offsetsFinal[i] = offsets.get(i);
        }
        // The guide appears after one second and only if the fragment is still attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    showGuide(views.toArray(new View[views.size()]), drawablesFinal, sizes, offsetsFinal);
                }
            }
        }, 1000);
    }

    /**
     * Shows the position as "n / total" with the first number styled, plus the type name,
     * favourite state and tag icon of currentQuestion; it also publishes the question to
     * TikuState.
     */
    private void updateHeader() {
        if (currentQuestion != null) {
            TikuState.getInstance().question = currentQuestion;
            SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(currentIndex + 1));
            // left is the length of the current-position digits, so the colour and size spans
            // cover only that number; for currentIndex 9 and 20 questions the text is "10 / 20"
            // and the spans cover characters 0 to 2.
            int left = ssb.length();
            ssb.append(" / ");
            ssb.append(String.valueOf(questions.size()));
            ssb.setSpan(new ForegroundColorSpan(0xFF333333), 0, left,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(AppUtils.dpToPx(mActivity, 17)), 0, left,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            serialText.setText(ssb);

            typeText.setText(HtmlCache.getQuestionTypeName(currentQuestion.getType()));

            favorCheckBox.setChecked(currentQuestion.isFavor());
            tagView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(currentQuestion.isTopicTag() ?
                                    R.drawable.icon_question_tagged :
                                    R.drawable.icon_question_untagged),
                    null,
                    null,
                    null);
        }
    }

    /**
     * Decides whether the row with the question number and type is shown: typeLayoutHidden shows
     * it regardless, otherwise it hides while the keyboard is up, and typeLayoutForceHidden then
     * hides it in every case.
     */
    private void updateTypeLayout() {
        if (typeLayoutHidden) {
            typeLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (!keyboardHidden) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }
        if (typeLayoutForceHidden) typeLayout.setVisibility(View.GONE);
    }

    /**
     * The countdown view reports action 1 here; the paper is marked as needing a save and the exit
     * dialog is opened in its time-up form.
     */
    @Override
    public void onItemClick(View view, int action) {
        if (view.getId() == R.id.tk_count_down) {
            if (action == 1) {
                TikuState.getInstance().needSave = true;
                timeUp = true;
                canBack();
            }
        }
    }

    /**
     * Swiping past the edge in direction 2 on pages other than 130 opens the answer sheet, with
     * the same event code the answer-sheet button uses; paperType -1 ignores edge swipes.
     */
    @Override
    public void onEdgeTouch(CustomViewPager customViewPager, int where) {
        if (paperType == -1) return;
        if (customViewPager == viewPager
                && pageType != 130
                && where == 2) {
            if (countDownView != null)
                TikuState.getInstance().speedTime = countDownView.getSpeedTime();
            TikuState.eventCode = 105;
            sendUIEvent((short) 5);
        }
    }

    /**
     * Only tasks 1, 4 and 8 show a progress dialog at start; other tasks either show their own or
     * none.
     */
    @Override
    public void onRequestStart(short task) {
        switch (task) {
            case 1:
            case 4:
            case 8:
                showProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Failures share one pattern: error 8192 toasts a logout message and sends UI event 100, error
     * 4096 toasts the server message, and any other error falls through to the network error toast
     * after the switch.
     */
    @Override
    public void onRequestFail(short task, int error, String message) {
        switch (task) {
            // A failed task 2 closes the screen whatever the error was.
            case 2:
                hideProgressDialog();
                if (error == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                } else if (error == 4096) {
                    toast(message);
                } else {
                    toast(R.string.gen_network_error);
                }
                finish();
                return;
            case 1:
                hideProgressDialog();
                favorCheckBox.setEnabled(true);
                // The checkbox was toggled by the tap, so it is set back to the opposite of the
                // requested state.
                favorCheckBox.setChecked(!favorRequest.favorite);

                if (error == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                }
                if (error == 4096) {
                    toast(message);
                    return;
                }
                break;
            case 8:
                hideProgressDialog();
                if (error == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                }
                if (error == 4096) {
                    toast(message);
                    return;
                }
                break;
            case 4:
                hideProgressDialog();
                if (error == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                }
                if (error == 4096) {
                    toast(message);
                    return;
                }
                break;
            default:
                // Unknown tasks fail silently, without any toast.
                return;
        }
        toast(R.string.gen_network_error);
    }

    /**
     * Handles each task's success by its code; each case hides its progress dialog itself.
     */
    @Override
    public void onRequestSuccess(short task) {
        int mes = R.string.gen_network_error;
        switch (task) {
            case 16:
                // A load-more result appends only the entries past the local list's size from the
                // shared list and keeps the pager on the old last item; for example 10 local and
                // 15 shared questions add 5 and stay on index 9.
                if (loadingMore) {
                    loadingMore = false;
                    int index = questions.size() - 1;
                    for (int i = questions.size(); i < TikuState.getInstance().questions.size(); i++) {
                        questions.add(TikuState.getInstance().questions.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(index);
                    hideProgressDialog();
                    return;
                }
                // A first load builds the pager with setupPager for pageType 130 and refreshPager
                // otherwise, then offers the one-time guides.
                if (pageType == 130) {
                    setupPager();
                } else {
                    refreshPager();
                }
                hideProgressDialog();
                showGuides();
                return;
            case 8:
                // After a successful submit the stored answers for this paper are deleted and
                // needSave is cleared, so confirmExit lets the screen close without asking.
                DBManager.getInstance(mActivity).deleteQuestionList(TikuState.getInstance().paperId);
                hideProgressDialog();
                TikuState.getInstance().needSave = false;
                // A timed-out submit also records the elapsed time and sends UI event 5 with event
                // code 7 before closing.
                if (timeUp) {
                    if (countDownView != null)
                        TikuState.getInstance().speedTime = countDownView.getSpeedTime();
                    TikuState.getInstance().fromType = 80;
                    TikuState.eventCode = 7;
                    sendUIEvent((short) 5);
                }
                finish();
                break;
            case 4:
                DBManager.getInstance(mActivity).deleteQuestionList(TikuState.getInstance().paperId);
                hideProgressDialog();
                TikuState.getInstance().needSave = false;
                finish();
                break;
            case 2:
                hideProgressDialog();
                // Both the local list and TikuState switch to the freshly loaded questions, and
                // the reference to the finished load is dropped before the follow-up request.
                TikuState.getInstance().questions = questions = loadResult.questions;
                loadResult = null;
                loadRequest = questionService.submitAnswers(mActivity, questions, this);
                break;
            case 1:
                hideProgressDialog();
                favorCheckBox.setEnabled(true);
                // Only status 100 changes the favourite state; any other status keeps the question
                // unchanged and toasts the network error text held in mes.
                if (favorRequest.statusCode == 100) {
                    if (favorRequest.favorite) {
                        mes = R.string.tk_favor_succ;
                        currentQuestion.setFavor(true);
                        favorCheckBox.setChecked(true);
                    } else {
                        mes = R.string.tk_unfavor_succ;
                        currentQuestion.setFavor(false);
                        favorCheckBox.setChecked(false);
                    }
                }
                toast(getString(mes));
                break;
            default:
                break;
        }
    }

    /**
     * Back presses go through the same exit check as the top-left button.
     */
    @Override
    public boolean canBack() {
        return confirmExit();
    }

    /**
     * Set while an appended batch of questions is being requested, so that the next task 16
     * success appends instead of rebuilding the pager.
     */
    private boolean loadingMore = false;

    /**
     * A LoadEvent of 1 in one of the three modes requests the entries that the shared list holds
     * beyond the local list; a LoadEvent of 2 only closes the progress dialog.
     */
    @Override
    protected void doOnNext(Object x) {
        super.doOnNext(x);
        if (x instanceof LoadEvent) {
            int message = ((LoadEvent) x).getValue();
            if (message == 1 && (isExamMode || isReviewMode || isPracticeMode)) {
                if (TikuState.getInstance().questions == null) return;
                if (questions == null) return;
                loadingMore = true;
                List<Question> buffer = new ArrayList<>();
                for (int i = questions.size(); i < TikuState.getInstance().questions.size(); i++) {
                    buffer.add(TikuState.getInstance().questions.get(i));
                }
                questionService.submitAnswers(mActivity, buffer, this);
            } else if (message == 2) {
                hideProgressDialog();
            }
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_do_question;
    }

    /**
     * Dispatches the screen's buttons; favourite, submit-error and tag actions need a current
     * question, and favourite and submit-error also require login.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        boolean login;
        if (id == R.id.gen_btn_topleft) {
            if (confirmExit()) {
                finish();
            }
        } else if (id == R.id.tk_submit_err) {

            login = User.me().isLogin();
            if (currentQuestion != null && login) {
                TikuState.eventCode = 104;
                sendUIEvent((short) 5);

            } else if (!login) {
                promptLogin();
            }

        } else if (id == R.id.tk_answer_sheet) {
            // Before opening the answer sheet the elapsed time and this page's type are handed
            // over through TikuState.
            if (countDownView != null)
                TikuState.getInstance().speedTime = countDownView.getSpeedTime();
            TikuState.getInstance().taskType = pageType;
            TikuState.eventCode = 105;
            sendUIEvent((short) 5);
        } else if (id == R.id.tk_favor) {

            login = User.me().isLogin();
            if (currentQuestion != null && login) {
                // The checkbox stays disabled until task 1 succeeds or fails, so repeated taps
                // cannot start overlapping favourite requests.
                favorCheckBox.setEnabled(false);//请求完成之前禁用
                // The request asks for the opposite of the question's current favourite flag,
                // which onRequestFail reads back through favorRequest.
                favorRequest = questionService.requestQuestionList(currentQuestion.getItemId(), !currentQuestion.isFavor(), this);
            } else if (!login) {
                favorCheckBox.setChecked(false);
                promptLogin();
            }

        } else if (id == R.id.tk_remove_wrong) {
            if (currentQuestion != null) {
                showProgressDialog();
                // Task code 17 brings the result back through onTaskBack, which removes the
                // question on success.
                removeTask = new CancelErrorItemRequest(this,
                        (short) 17,
                        currentQuestion);
                removeTask.start();
            }
        } else if (id == R.id.tv_add_tag) {
            if (currentQuestion != null) {
                tagView.setEnabled(false);
                // The action string depends on the current tag flag, and code 256 routes the reply
                // to onFavorToggled.
                collectTask = new ItemCheckRequest(currentQuestion.getItemId(), currentQuestion.isTopicTag() ?
                        "cancelCollection" : "addCollection", this, (short) 256);
                collectTask.start();
            }
        }
    }

    /**
     * Stops outstanding requests and resets the shared state this screen set; paperType -1 clears
     * all of TikuState, while other papers only reset fromType.
     */
    @Override
    public void onClose() {
        AppUtils.stopTasksIn(favorRequest, loadResult);

        if (loadRequest != null) {
            if (!loadRequest.isFinished()) loadRequest.cancel();
        }

        TikuState.getInstance().needSave = false;

        if (paperType == -1) {
            TikuState.getInstance().clearState();

        } else {
            TikuState.getInstance().fromType = -1;
        }
        TikuState.getInstance().extra = "";
        questions = null;
        TikuState.questionPageOpen = false;
    }

    @Override
    public void onDestroy() {
        // The layout listener is removed from the same view it was added to before the fragment is
        // torn down.
        root.findViewById(R.id.root)
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);
        super.onDestroy();
    }

    /**
     * Sets up the screen in a fixed order: copy the shared questions, close at once if there are
     * none, consume the task type, wire the views, start the keyboard listener and bus, then
     * restore saved answers and ads before the load request.
     */
    @Override
    public void onInit() {
        StatusBarUtils.setLightStatusBarMode(mActivity, true);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防止键盘遮挡问题
        paperType = TikuState.getInstance().paperType;
        questions = new ArrayList<>();
        if (TikuState.getInstance().questions != null)
            questions.addAll(TikuState.getInstance().questions);
        // An empty list closes the screen before any view is looked up or request is made.
        if (questions.size() < 1) {
            finish();
            return;
        }
        // The first question page a user opens shows the guide, until it is tapped away.
        if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("first_do_question", true)) {
            QuestionFloatActivity.displayMode = 1;
            RouteNavigator.navigate("/tiku/float");
        }

        // taskType is consumed and reset to -1; onResume only takes a new value from TikuState
        // when it is positive.
        pageType = TikuState.getInstance().taskType;
        TikuState.getInstance().taskType = -1;

        typeLayout = (RelativeLayout) root.findViewById(R.id.tk_type_layout);
        toolBarTitle = (TextView) root.findViewById(R.id.tv_tool_bar_title);
        answerSheetView = (TextView) root.findViewById(R.id.tk_answer_sheet);
        answerSheetView.setOnClickListener(this);

        // The answer-sheet button is hidden for pageType 130 and in the three modes, except that
        // pageType 133 always shows it.
        answerSheetView.setVisibility((pageType == 130
                || isExamMode || isReviewMode || isPracticeMode)
                && pageType != 133 ? View.GONE : View.VISIBLE);

        collectBar = root.findViewById(R.id.ll_collect_or_correct);
        collectBar.setVisibility(pageType == 130 ?
                View.VISIBLE : View.GONE);

        tagView = (TextView) root.findViewById(R.id.tv_add_tag);
        tagView.setOnClickListener(this);
        tagView.setVisibility(isTagEnabled() ? View.VISIBLE : View.GONE);
        // The initial tag icon follows the first question; updateHeader keeps it in step
        // afterwards.
        tagView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                        .getDrawable(questions.get(0).isTopicTag() ?
                                R.drawable.icon_question_tagged :
                                R.drawable.icon_question_untagged),
                null,
                null,
                null);

        favorCheckBox = (CheckBox) root.findViewById(R.id.tk_favor);
        favorCheckBox.setOnClickListener(this);

        serialText = (TextView) root.findViewById(R.id.tk_question_serial_text);
        typeText = (TextView) root.findViewById(R.id.tk_question_type_text);
        viewPager = (CustomViewPager) root.findViewById(R.id.tk_question_viewpager);

        viewPager.setOnEdgeTouchListener(this);
        viewPager.addOnPageChangeListener(this);

        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }

        // Paper types 3 and 4 show a title when one is set; it is cleared from TikuState so it is
        // shown once, and the type text gets a 12 dp top margin to make room.
        if (paperType == 3 || paperType == 4) {//显示标题
            String str = TikuState.getInstance().examTitle;
            if (!AppUtils.isBlankOrNull(str)) {
                TikuState.getInstance().examTitle = "";
                examTitleView = (TextView) root.findViewById(R.id.tk_exam_title);
                examTitleView.setVisibility(View.VISIBLE);
                examTitleView.setText(str);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeText.getLayoutParams();
                params.setMargins(0, AppUtils.dpToPx(mActivity, 12), 0, 0);
            }
        }

        initKeyboardListener();


        registerRxBus(LoadEvent.class);

        questionService = new TaskRequester();
        showProgressDialog();
        // Saved answers and the ad must be applied before the list is handed to the request, which
        // shares the same question objects.
        fillUserAnswers(questions);
        loadAds();//添加广告
        questionService.submitAnswers(mActivity, questions, this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Any scroll hides the soft keyboard so it does not stay open over the next question.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppUtils.hideSoftKeyboard(mActivity);
    }

    /**
     * Keeps currentQuestion, currentIndex, TikuState, the header and the collect bar in step with
     * the shown page.
     */
    @Override
    public void onPageSelected(int position) {
        AppUtils.hideSoftKeyboard(mActivity);
        if (questions == null || questions.size() <= 0) return;
        currentQuestion = questions.get(position);
        TikuState.getInstance().question = currentQuestion;
        currentIndex = position;

        Logger.error("currentIndex===" + currentIndex);

        updateHeader();
        collectBar.setVisibility(questions.get(position).isShowAnswer() ? View.VISIBLE : View.GONE);
        // On the last page in one of the three modes, except pageType 133, more questions are
        // requested, with a progress dialog while waiting; for example with 20 questions this
        // fires at position 19.
        if ((questions.size() - position) <= 1
                && (isReviewMode || isExamMode || isPracticeMode) && pageType != 133) {
            notifyPractice();
            if (position == questions.size() - 1) showProgressDialog();
        }
    }

    /**
     * Posts a LoadMoreEvent whose code names the active mode; the checks run in order, so review
     * wins over exam and exam over practice when several flags are set.
     */
    private void notifyPractice() {
        int code = 0;
        if (isPracticeMode) {
            code = 1;
        }
        if (isExamMode) {
            code = 2;
        }
        if (isReviewMode) {
            code = 3;
        }
        if (code > 0) {
            postRxBus(new LoadMoreEvent(code));
        }
    }

    /**
     * The countdown pauses only where onResume starts it; study time since the last resume is
     * saved when over two seconds, and the start time is reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isTagEnabled()) stopCountDown();
        if (System.currentTimeMillis() - lastStudyTime > 2000) {
            LearnStatistic.saveStatistic(mActivity,
                    User.me().getStudentId(), 1, lastStudyTime);
            lastStudyTime = System.currentTimeMillis();
        }
    }

    /**
     * Picks up a new positive task type, applies a pending page index for pageType 129, and starts
     * or resumes the countdown before restarting the study-time clock.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TikuState.getInstance().taskType > 0) pageType = TikuState.getInstance().taskType;
        if (pageType == 129) {
            applyPendingIndex();
        }
        if (isTagEnabled()) {
            showCountDown(TikuState.getInstance().countDownTime);
        } else {
            if (countDownView != null) {
                countDownView.start();
            }
        }
        lastStudyTime = System.currentTimeMillis();
    }


    private void stopCountDown() {
        if (countDownView != null && !countDownView.isStopped()) {
            countDownView.stop();
        }
    }

    /**
     * Handles results of requests that report through TaskCallback, namely the tag toggle and the
     * wrong-item removal.
     */
    @Override
    public void onTaskBack(short code) {
        switch (code) {
            case 256:
                onFavorToggled();
                break;
            case 17:
                hideProgressDialog();
                if (removeTask != null) {
                    if (removeTask.success) {
                        // The removed question is the one at currentIndex; an emptied list closes
                        // the screen, otherwise the pager is rebuilt.
                        questions.remove(currentIndex);
                        TikuState.getInstance().wrongRemoved = true;
                        if (questions.size() == 0) {
                            toast(R.string.tk_remove_wrong_success);
                            viewPager.setAdapter(null);
                            finish();
                        } else {
                            refreshPager();
                        }
                    } else {
                        toast(removeTask.message);
                    }
                    removeTask = null;
                }
                break;
        }
    }

    /**
     * Handles requests from the question pages and other callers by code, forwarding most as UI
     * events to the host.
     */
    @Override
    public void update(short code, Object... val) {
        switch (code) {
            case 2:
                collectBar.setVisibility(View.VISIBLE);
                // The checked answer's result floats over the page.
                QuestionFloatActivity.displayMode = currentQuestion.isMyRight() ? 2 : 4;
                RouteNavigator.navigate("/tiku/float");
                break;
            case 1:
                // After an answer the pager moves to the next question while autoNext is on; on
                // the last question a tip is shown instead.
                if (autoNext && viewPager.getCurrentItem() < questions.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    if (viewPager.getCurrentItem() == questions.size() - 1) {
                        toast(getString(R.string.tk_last_item_tips));
                    }
                }
                break;
            case 32:
                TikuState.getInstance().video = (Question.Video) val[0];
                sendUIEvent((short) 139);
                break;
            case 4:
                TikuState.eventCode = 151;
                sendUIEvent((short) 5);
                break;
            case 41:
                TikuState.eventCode = 201;
                sendUIEvent((short) 5);
                break;
            case 8:
                // The tag screen gets the first value as an int, or 0 when none was passed.
                RouteNavigator.navigateWithInt("/tiku/tag", val != null && val.length > 0 ? ((Integer) val[0]).intValue() : 0);
                break;
            case 107:
                SensorsTracker.trackConsultClick(mActivity, 2);
                TitledEventReporter.reportEvent(mActivity, "udest_total", "event_udesk_analysis");
                sendUIEvent((short) 107);
                break;
            case 140:
                sendUIEvent((short) 140);
                break;
            case 142:
                // Code 142 is forwarded to the UI listener only when at least two values are
                // passed.
                if (val.length > 1) {
                    TikuState.eventCode = 162;
                    if (mUIListener != null) mUIListener.update((short) 142, val[0], val[1]);
                }
                break;
            case 48:
                // Both values must be Booleans, the first for typeLayoutHidden and the second for
                // typeLayoutForceHidden.
                typeLayoutHidden = (Boolean) val[0];
                typeLayoutForceHidden = (Boolean) val[1];
                updateTypeLayout();
                break;
            case 100:
                sendUIEvent((short) 100);
                break;
            default:
        }
    }
}
