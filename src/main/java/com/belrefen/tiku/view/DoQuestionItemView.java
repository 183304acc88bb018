/*
 * Renders one question page as a FrameLayout: it parses the question's cached JSON into
 * Question.Data and picks one of three layouts, which are a composite question with sub-question
 * tabs over a ViewPager, choices drawn inside the stem web view, or a native OptionContainer.
 * Answers from option, web-view and edit-box callbacks are written to the Question, saved as a
 * QuestionEntity and flagged in the shared TikuState dirty field. When answers may be shown, the
 * analysis, notes, tags and ad are revealed as well. bindViews and the setters must run before
 * setQuestion, because setQuestion subscribes to the event bus and renders at once using the bound
 * views and flags. Outgoing actions reach the host as short event codes through the
 * UpdateListener.
 */
package com.belrefen.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.belrefen.bus.EventBus;
import com.belrefen.bus.value.KeyboardHiddenEvent;
import com.belrefen.bus.value.KeyboardShownEvent;
import com.belrefen.bus.value.NoteUpdateEvent;
import com.belrefen.bus.value.NoteEvent;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.TitleBars;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.Logger;
import com.belrefen.db.DBManager;
import com.belrefen.db.daoentity.QuestionEntity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.config.DoQuestionPagerAdapter;
import com.belrefen.tiku.config.NoteCollectAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.fragment.DoQuestionFragment;
import com.belrefen.tiku.fragment.QuestionNoteListFragment;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.AdActionHandler;
import com.belrefen.tiku.request2.ApiConfig;
import com.belrefen.tiku.request2.NoteListRequest;
import com.belrefen.tiku.widget.OptionContainer;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.ErasableEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener for its tabs, pager, clicks, tags, options and web views. It
 * also serves as the UpdateListener and TaskCallback handed to the sub-question pager adapter, the
 * note adapter and the note request, so their events come back through update and onTaskBack.
 */
public class DoQuestionItemView extends FrameLayout implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, TagGroup.OnTagClickListener, OptionContainer.OnOptionChangedListener, QuestionWebView.OnWebClickListener, TaskCallback, UpdateListener, ItemClickListener {

    private LinearLayout compositeLayout;
    private TabLayout tabLayout;
    private FrameLayout subQuestionToggle;
    private QuestionWebView compositeWebView;
    private ViewPager sonsViewPager;
    private LinearLayout alongLayout;
    private QuestionWebView stemWebView;
    private OptionContainer optionContainer;
    private ImageView videoImage;
    private LinearLayout answerLayout;
    private LinearLayout myAnswerTextLayout;
    private LinearLayout correctAnswerTextLayout;
    private TextView myAnswerText;
    private TextView rightWrongIcon;
    private TextView correctAnswerText;
    private TextView askTeacherView;
    private TextView accuracyView;
    private QuestionWebView analysisWebView;
    private LinearLayout extLayout;
    private View correctResponseLayout;
    private TextView descCorrectResponse;
    private TextView showAnswerTop;
    private TextView showAnswerBottom;
    private ConstraintLayout knowledgeLayout;
    private TagGroup tagGroup;
    private ErasableEditText essayEdit;
    private TextView essaySubmit;
    private TextView importText;
    private ImageView adCover;
    private RecyclerView noteRecycler;
    private TextView lookMoreNotesView;
    private RelativeLayout essayAnswerLayout;
    private ImageButton essayAnswerFold;
    private LinearLayout analysisTitleLayout;
    private TextView yourEssayAnswer;

    /**
     * Host that receives outgoing event codes; set through setUIEventListener, and most call sites
     * check it for null before use.
     */
    private UpdateListener uiEventListener;
    private Context context;

    /**
     * Free-text answer box, shown for types 5 and 6 and for the sub-questions of a composite
     * question.
     */
    private ErasableEditText inputEdit;
    /**
     * Never reassigned; onTaskBack clears and refills it in place and keeps at most three notes,
     * and the note adapter is built over this same list.
     */
    private List<Note> notes = new ArrayList<>();
    private NoteCollectAdapter noteAdapter;

    /**
     * When true, note requests and note-event matching use the parent id (getPid) instead of this
     * question's own item id.
     */
    private boolean isChild;
    private Question question;
    private Question.Data questionData;

    /**
     * Set before setQuestion; decides whether answering can reveal the correct answer and analysis
     * here or instead reports to the host.
     */
    private boolean canShowAnswer;
    private boolean isTagSimilarKnowledge;
    private String cachedTitle;
    private String cachedTitleUrl;
    /**
     * Page position compared with the value carried by keyboard events, so only the matching page
     * reacts.
     */
    private int questionPosition;
    private int questionDepth;
    /**
     * Holds the sub-question panel state before a toggle; toggleSubQuestions reads it and then
     * flips it, and tab selection forces it to true.
     */
    private boolean isExpanded = false;

    /**
     * Created lazily by the first onSubscribe and cleared in onDetachedFromWindow.
     */
    private CompositeDisposable subscription;
    /**
     * The note request in flight; onTaskBack reads its status and notes and then sets it to null.
     */
    private NoteListRequest noteTask;

    /**
     * The two-argument constructor used for layout inflation; child views are looked up later by
     * bindViews, not here.
     */
    public DoQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run after the children are inflated and before setQuestion, which dereferences nearly
     * every field assigned here. It also attaches this view as the listener for each interactive
     * child.
     */
    public void bindViews() {
        compositeLayout = (LinearLayout) findViewById(R.id.tk_composite_layout);
        tabLayout = (TabLayout) findViewById(R.id.tl_child_question);
        subQuestionToggle = (FrameLayout) findViewById(R.id.fl_sub_question_toggle);
        subQuestionToggle.setOnClickListener(this);
        compositeWebView = (QuestionWebView) findViewById(R.id.tk_question_composite_webview);
        compositeWebView.setOnWebClickListener(this);
        sonsViewPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
        sonsViewPager.addOnPageChangeListener(this);
        alongLayout = (LinearLayout) findViewById(R.id.tk_along_layout);
        alongLayout.setOverScrollMode(OVER_SCROLL_NEVER);
        stemWebView = (QuestionWebView) findViewById(R.id.tk_question_stem_webview);
        stemWebView.setOnWebClickListener(this);
                adCover = (ImageView) findViewById(R.id.tk_iv_ad_cover);
                adCover.setOnClickListener(this);
        optionContainer = (OptionContainer) findViewById(R.id.tk_option_container);
        optionContainer.setOnCheckedChangedListener(this);
        videoImage = (ImageView) findViewById(R.id.tk_video_image);
        videoImage.setOnClickListener(this);
        answerLayout = (LinearLayout) findViewById(R.id.tk_answer_layout);
        myAnswerTextLayout = (LinearLayout) findViewById(R.id.ll_my_answer_text);
        correctAnswerTextLayout = (LinearLayout) findViewById(R.id.ll_correct_answer_text);
        myAnswerText = (TextView) findViewById(R.id.tk_my_answer_text);
        rightWrongIcon = (TextView) findViewById(R.id.tv_isaright);
        correctAnswerText = (TextView) findViewById(R.id.tk_correct_answer_text);
        analysisTitleLayout = (LinearLayout) findViewById(R.id.ll_analysis_title);
        askTeacherView = (TextView) findViewById(R.id.tv_ask_teacher);
        askTeacherView.setOnClickListener(this);
        accuracyView = (TextView) findViewById(R.id.tv_accuracy);
        analysisWebView = (QuestionWebView) findViewById(R.id.tk_question_analysis_webview);
        analysisWebView.setOnWebClickListener(this);
        extLayout = (LinearLayout) findViewById(R.id.tk_question_ext_layout);
        findViewById(R.id.tv_action_write_note).setOnClickListener(this);
        correctResponseLayout = findViewById(R.id.tk_ll_correct_response_filling);
        knowledgeLayout = (ConstraintLayout) findViewById(R.id.tk_cl_knowledge);
        tagGroup = (TagGroup) findViewById(R.id.tk_tag_group);
        tagGroup.setOnTagClickListener(this);
        essayEdit = (ErasableEditText) findViewById(R.id.tk_do_question_edittext);
        inputEdit = (ErasableEditText) findViewById(R.id.et_question_input);
        essaySubmit = (TextView) findViewById(R.id.do_question_edittext_submit);
        essaySubmit.setOnClickListener(this);
        descCorrectResponse = (TextView) findViewById(R.id.desc_correct_response_filling);
        importText = (TextView) findViewById(R.id.tk_do_question_import_text);
        showAnswerTop = (TextView) findViewById(R.id.tv_show_answer);
        showAnswerTop.setOnClickListener(this);
        showAnswerBottom = (TextView) findViewById(R.id.tv_show_answer_bottom);
        showAnswerBottom.setOnClickListener(this);
        noteRecycler = (RecyclerView) findViewById(R.id.rv_note);
        noteRecycler.setLayoutManager(new LinearLayoutManager(context));
        lookMoreNotesView = (TextView) findViewById(R.id.tv_look_more_notes);
        lookMoreNotesView.setOnClickListener(this);
        essayAnswerLayout = (RelativeLayout) findViewById(R.id.rl_essay_answer_layout);
        essayAnswerFold = (ImageButton) findViewById(R.id.ib_essay_answer_fold);
        essayAnswerFold.setOnClickListener(this);
        yourEssayAnswer = (TextView) findViewById(R.id.tv_your_essay_answer);
    }

    /**
     * Maps 1 to the exam HTML, 2 to the analysis HTML and 3 to the notes HTML for this item id;
     * any other type returns an empty string.
     */
    private String getCachedContent(int type) {
        String content = "";
        if (type == 1) {
            content = HtmlCache.getExamHtml(context, question.getItemId());
        } else if (type == 2) {
            content = HtmlCache.getAnalysisHtml(context, question.getItemId());
        } else if (type == 3) {
            content = HtmlCache.getNotesHtml(context, question.getItemId());
        }

        return content;
    }

    /**
     * Dispatches event-bus objects by class. Each bound item view subscribes, so every branch
     * first filters out events meant for another page or item.
     */
    private void onBusEvent(Object object) {
        if (object instanceof KeyboardHiddenEvent) {
            KeyboardHiddenEvent event = (KeyboardHiddenEvent) object;
            // Only the view whose page position matches handles the event; the typed text is saved
            // as the answer when the keyboard hides.
            if (event.getValue() != questionPosition) return;
            question.setUserAnswer(inputEdit.getText().toString());
            compositeWebView.setVisibility(View.VISIBLE);
            // The top "show answer" button comes back only if answers may be shown and something
            // has been typed.
            if (canShowAnswer && inputEdit.getText().toString().length() > 0) {
                showAnswerTop.setVisibility(View.VISIBLE);
            } else {
                showAnswerTop.setVisibility(View.GONE);
            }

            TikuState.getInstance().isDirty = true;
        } else if (object instanceof KeyboardShownEvent) {
            KeyboardShownEvent event = (KeyboardShownEvent) object;
            if (event.getValue() != questionPosition) return;
            // The composite stem is hidden while the keyboard is up, and the hidden-keyboard
            // branch shows it again.
            compositeWebView.setVisibility(View.GONE);
        } else if (object instanceof NoteUpdateEvent) {
            NoteUpdateEvent event = (NoteUpdateEvent) object;
            // Note events are matched against the wrapped id, so a child view reacts to events for
            // its parent question.
            int itemId = getWrapItemId();
            if (event.getValue() != itemId) return;
            requestNotes();
        } else if (object instanceof NoteEvent) {

            NoteEvent event = (NoteEvent) object;
            int itemId = getWrapItemId();

            if (event.getItemId() != itemId) return;
            int follows;
            int index;
            boolean collected;

            follows = event.getFollows();
            index = event.getIndex();
            collected = event.isCollected();

            // Only the sub-question currently recorded in TikuState applies the update;
            // showCompositeQuestion and onPageSelected keep that record in place.
            if (TikuState.getInstance().currentSubQuestion.getItemId() != question.getItemId()) return;
            // Indexes above 2 are ignored because at most three notes are ever kept.
            if (index > 2) return;

            // With fewer than three loaded notes an index of 1 or 2 can fall past the end, so such
            // an event has no entry to update either.
            if (index >= notes.size()) return;
            Note note = notes.get(index);
            note.setFollows(follows);
            note.setCollected(collected);
            // The adapter exists only after a result view was built, so before that the note
            // fields change without a redraw.
            if (noteAdapter != null) {
                noteAdapter.notifyDataSetChanged();
            }
        }

        // Reached only by events that pass their filters. It recomputes the toggle margin because
        // the keyboard branches change compositeWebView visibility.
        updateToggleMargin();
    }

    /**
     * Builds an entity keyed by the current paper id and this item id and passes it to
     * insertOrReplaceQuestion on every answer change.
     */
    private void saveAnswer(String answer) {
        QuestionEntity entity = new QuestionEntity();
        entity.setPdid(TikuState.getInstance().paperId);
        entity.setExamID(question.getItemId());
        entity.setUserAnswer(answer);
        DBManager.getInstance(context).insertOrReplaceQuestion(entity);
    }

    /**
     * The ad is shown only when asked for and the question carries an ad bean; otherwise the cover
     * is hidden. showQuestion hides it first, and the result paths show it again.
     */
    private void showAd(boolean visibility) {
        if (visibility && question.mTkAdBean != null) {
            adCover.setVisibility(VISIBLE);
            TitleBars.setHeightRatio(getContext(), adCover, 3);
            ImageLoader.loadRoundImageWithPlaceholder(getContext(), adCover, question.mTkAdBean.pic_url, R.drawable.tk_ic_recommend_default, 8);
        } else {
            adCover.setVisibility(GONE);
        }
    }

    /**
     * In result mode it only marks the given options on the existing stem. Otherwise it rebuilds
     * the stem HTML, with judge options for type 3 and the select list for every other type, and
     * then calls init.
     */
    private void showOptions(int[] options, boolean isResult) {
        if (isResult) {
            stemWebView.showAnswer(options);
        } else {
            String content = questionData.getTitle();
            if (question.getType() == 3) {
                stemWebView.buildJudgeOptions(question.getType() == 3, options).setQuestion(content).init();
            } else {
                stemWebView.setQuestion(content).buildOptions(question.getType(), true, questionData.selects(), options).init();
            }
        }
    }

    /**
     * Builds a getItemInfoByUrl query for this item. urlType 1 asks for "title" and any other
     * value for "analysis"; for example, item 42 with urlType 2 gives item_id=42 and type=analysis
     * after BASE_URL.
     */
    private String buildUrl(int urlType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("act", "getItemInfoByUrl");
        params.put("session_id", "");
        params.put("source", "100");
        params.put("item_id", question.getItemId() + "");
        params.put("token", ApiUrls.generateToken(null, null, "getItemInfoByUrl"));
        params.put("type", urlType == 1 ? "title" : "analysis");
        return ApiConfig.BASE_URL + AppUtils.buildQueryString(params);
    }

    /**
     * Used by the select-question path. With canShowAnswer it reveals the full result block;
     * without it, it only marks the user's checked options on the stem. Either way the stem ends
     * read-only.
     */
    private void showResult(boolean isResult) {
        if (canShowAnswer) {
            extLayout.setVisibility(VISIBLE);
            showOptions(question.getResultOptions(), isResult);
            String analysisContent = questionData.getAnalysis();
            analysisWebView.setQuestion(analysisContent).init();
            analysisWebView.setVisibility(VISIBLE);

            showAd(true);

            analysisTitleLayout.setVisibility(VISIBLE);
            videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);
            // A new adapter is built over the shared notes list on each result render, so notes
            // loaded earlier appear at once.
            noteAdapter = new NoteCollectAdapter(this, notes, R.layout.item_simple_notes);
            noteRecycler.setAdapter(noteAdapter);

            correctAnswerText.setText(question.getCorrectAnswer(context));
            String myAnswer = question.getAnswer(context);
            // An empty answer is shown as the "not answered" placeholder, and the essay block gets
            // its own placeholder.
            myAnswerText.setText(!TextUtils.isEmpty(myAnswer) ? myAnswer : "未作答");
            if (TextUtils.isEmpty(myAnswer)) {
                yourEssayAnswer.setText("你未留下任何答案...");
            } else {
                yourEssayAnswer.setText(myAnswer);
            }

            // Types 5 and 6 show the essay answer block and the ask-teacher link; every other type
            // shows the answer row and the accuracy text.
            switch (question.getType()) {
                case 6:
                case 5:
                    essayAnswerLayout.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.GONE);
                    askTeacherView.setVisibility(View.VISIBLE);
                    accuracyView.setVisibility(View.GONE);
                    break;
                default:
                    essayAnswerLayout.setVisibility(View.GONE);
                    answerLayout.setVisibility(View.VISIBLE);
                    askTeacherView.setVisibility(View.GONE);
                    accuracyView.setVisibility(View.VISIBLE);
                    break;
            }

            switch (question.getType()) {
                case 1:
                case 2:
                case 3:
                case 7:
                    answerLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // 对错表示
            if (!question.getCorrectAnswer(context).equals(myAnswer)) {
                // An empty user answer never equals a non-empty correct answer, so an unanswered
                // question gets the wrong icon.
                rightWrongIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_wrong_answer));
            } else {
                rightWrongIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_right_answer));
            }

            // 横向布局修改
            adjustAnswerLayout();

            String[] tagTitles = question.getTagTitles();
            // A null or empty tag array hides the whole knowledge section rather than showing an
            // empty tag group.
            if (tagTitles == null || tagTitles.length == 0) {
                knowledgeLayout.setVisibility(View.GONE);
            } else {
                knowledgeLayout.setVisibility(View.VISIBLE);
                tagGroup.setTags(tagTitles);
            }
        } else {
            // The stem is rebuilt with the user's choices and then marked with the same choices.
            showOptions(question.getIntCheckedOptions(), isResult);
            stemWebView.showAnswer(question.getIntCheckedOptions());
        }
        stemWebView.setEditable(false);
    }

    /**
     * Task code 16 is the 0x10 that onTaskBack checks. Each call replaces noteTask, so only the
     * latest request is held.
     */
    private void requestNotes() {
        int itemId = getWrapItemId();
        noteTask = new NoteListRequest(this, (short) 16, 0, itemId, false, 1, "noteList");
        noteTask.start();
    }

    /**
     * Routes by content: type 5 always takes the composite layout, a non-empty select list takes
     * the web-rendered choices, and everything else takes the native option container. The "look
     * more" link is recomputed afterwards.
     */
    private void showQuestion() {
        List<Question.Select> selects = questionData.getSelects();

        showAd(false);
        if (question.getType() == 5) {
            showCompositeQuestion();
        } else if (selects != null && selects.size() > 0) {
            showSelectQuestion();
        } else {
            showSingleQuestion();
        }

        updateLookMoreVisibility();
    }

    /**
     * Shows the composite stem from the inline title if it is not blank, then from cached exam
     * HTML, and finally from the remote URL. It then builds one tab and pager page per
     * sub-question.
     */
    private void showCompositeQuestion() {
        compositeLayout.setVisibility(VISIBLE);
        alongLayout.setVisibility(GONE);

        String cacheContent = "";
        if (!AppUtils.isBlankOrNull(questionData.getTitle())) {
            compositeWebView.setOptions("");
            compositeWebView.setQuestionType(question.getType());
            compositeWebView.setQuestion(questionData.getTitle()).init();
            cacheContent = questionData.getTitle();
            cachedTitle = cacheContent;
        } else {
            cacheContent = getCachedContent(1);
            if (TextUtils.isEmpty(cacheContent)) {
                compositeWebView.loadUrl(buildUrl(1));
                cachedTitleUrl = buildUrl(1);
            } else {
                compositeWebView.loadContent(cacheContent);
                cachedTitle = cacheContent;
            }
        }

        if(question.getSons() != null) {
            for (int i = 0; i < question.getSons().size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText("要求" + (i + 1)));
            }
        }

        // The pager adapter receives this view as its listener, so sub-question events come back
        // through update.
        DoQuestionPagerAdapter adapter = new DoQuestionPagerAdapter(context, question.getSons(), this, canShowAnswer, true);
        sonsViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(sonsViewPager);

        // With a null or empty sons list, the current sub-question and the tab listener are left
        // unset.
        if(question.getSons() != null) {
            if(question.getSons().size() == 0) {
                return;
            }

            // The first sub-question becomes the current one in shared state; NoteEvent filtering
            // and later page changes rely on this.
            TikuState.getInstance().currentSubQuestion = question.getSons().get(0);
            for (int i = 0; i < question.getSons().size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Each tab gets a custom view labelled with a 1-based number, so index 0 shows
                // "要求(1)".
                tab.setCustomView(R.layout.sub_question_tab);
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tabText.setText(String.format("要求(%d)", i + 1));
            }
            tabLayout.setOnTabSelectedListener(this);
        }


    }

    /**
     * Hides the input, essay and answer parts first, then draws the choices inside the stem web
     * view. The result view appears if the question is already in answered state; otherwise the
     * stem becomes editable.
     */
    private void showSelectQuestion() {
        compositeLayout.setVisibility(GONE);
        alongLayout.setVisibility(VISIBLE);

        essaySubmit.setVisibility(GONE);
        essayEdit.setVisibility(GONE);
        importText.setVisibility(GONE);
        correctResponseLayout.setVisibility(GONE);
        analysisWebView.setVisibility(GONE);
        analysisTitleLayout.setVisibility(GONE);
        essayAnswerLayout.setVisibility(GONE);
        answerLayout.setVisibility(GONE);
        optionContainer.setVisibility(View.GONE);
        showAnswerTop.setVisibility(GONE);
        showAnswerBottom.setVisibility(GONE);

        showOptions(question.getIntCheckedOptions(), false);
        if (question.isShowAnswer()) {
            showAnswerTop.setVisibility(View.GONE);
            showAnswerBottom.setVisibility(View.GONE);
            inputEdit.setVisibility(GONE);
            showResult(false);
            setCurrentQuestionAccuracy(true);
        } else {
            setCurrentQuestionAccuracy(false);

            stemWebView.setEditable(true);
            extLayout.setVisibility(GONE);
            videoImage.setVisibility(GONE);

            switch (question.getType()) {
                case 5:
                case 6:
                    // Types 5 and 6 use the top button and the others the bottom one; either
                    // appears only when an answer exists and answers may be shown.
                    showAnswerTop.setVisibility(TextUtils.isEmpty(question.getUserAnswer()) || !canShowAnswer ? View.GONE : View.VISIBLE);
                    showAnswerBottom.setVisibility(View.GONE);
                    break;
                default:
                    showAnswerTop.setVisibility(GONE);
                    showAnswerBottom.setVisibility(TextUtils.isEmpty(question.getUserAnswer()) || !canShowAnswer ? View.GONE : View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Renders a question with native controls. It resets the shared widgets, loads the stem from
     * the inline title, then the cache, then the URL, fills options or the essay box by type, and
     * finally shows either the answered or the editable state.
     */
    private void showSingleQuestion() {

        essaySubmit.setVisibility(GONE);
        essayEdit.setVisibility(GONE);
        importText.setVisibility(GONE);
        correctResponseLayout.setVisibility(GONE);
        compositeLayout.setVisibility(GONE);
        alongLayout.setVisibility(VISIBLE);
        optionContainer.setVisibility(View.VISIBLE);
        showAnswerTop.setVisibility(GONE);
        showAnswerBottom.setVisibility(GONE);

        int type = question.getType();

        stemWebView.setQuestionType(type);

        // 题干
        descCorrectResponse.setText("");
        String title = questionData.getTitle();
        if (!AppUtils.isBlankOrNull(title)) {
            // Types 4 and 5 get an empty options string, so only the title is drawn in the stem.
            stemWebView.setOptions((type == 4 || type == 5) ? "" : questionData.getOption());
            stemWebView.setQuestion(title).init();
        } else {
            String cacheContent = getCachedContent(1);
            if (TextUtils.isEmpty(cacheContent)) {
                stemWebView.loadUrl(buildUrl(1));
            } else {
                stemWebView.loadContent(cacheContent);
            }
        }

        // 选项或输入框
        optionContainer.setSingleSelection(type == 3 || type == 1);
        optionContainer.removeAllViews();
        if (type == 3) {
            optionContainer.addJudgeOptions();
        } else if (type == 1 || type == 2 || type == 7) {
            optionContainer.addOptions(question.getPartnum());
        } else if (type == 4) {
            answerLayout.setVisibility(View.GONE);
            importText.setVisibility(View.VISIBLE);

            // 输入框没有内容，显示提交按钮
            if (essayEdit.getText() == null || AppUtils.isBlankOrNull(essayEdit.getText().toString().trim())) {
                essaySubmit.setVisibility(VISIBLE);
            }

            essayEdit.setVisibility(VISIBLE);
        }

        if (type == 4) {
            if (!question.getAnswer(context).isEmpty()) {
                essayEdit.setText(question.getAnswer(context));
                essaySubmit.setVisibility(View.GONE);
            } else {
                essayEdit.setText("");
            }
        }

        // Answered state: the options are locked, and the rest depends on whether the correct
        // answer may be shown.
        if (question.isShowAnswer()) {
            showAnswerTop.setVisibility(GONE);
            inputEdit.setVisibility(GONE);
            showAnswerBottom.setVisibility(GONE);

            switch (question.getType()) {
                case 6:
                case 5:
                    essayAnswerLayout.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.GONE);
                    askTeacherView.setVisibility(View.VISIBLE);
                    accuracyView.setVisibility(View.GONE);
                    break;
                default:
                    essayAnswerLayout.setVisibility(View.GONE);
                    answerLayout.setVisibility(View.VISIBLE);
                    askTeacherView.setVisibility(View.GONE);
                    accuracyView.setVisibility(View.VISIBLE);
                    break;
            }

            optionContainer.setEnabled(false);
            if (canShowAnswer) {
                optionContainer.setResultOptionStatus(question.getResultOptions());

                // The analysis comes from cached HTML when present and from the remote analysis
                // URL otherwise.
                String cacheContent = getCachedContent(2);
                getCachedContent(2);
                if (TextUtils.isEmpty(cacheContent)) {
                    analysisWebView.loadUrl(buildUrl(2));
                } else {
                    analysisWebView.setQuestion(cacheContent).init();
                }

                extLayout.setVisibility(VISIBLE);
                videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);
                videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);

                // Rebuilds the note adapter over the shared list so notes already fetched by
                // setQuestion are shown.
                noteAdapter = new NoteCollectAdapter(this, notes, R.layout.item_simple_notes);
                noteRecycler.setAdapter(noteAdapter);

                analysisWebView.setVisibility(VISIBLE);

                showAd(true);

                analysisTitleLayout.setVisibility(VISIBLE);
                switch (question.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                        answerLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        essaySubmit.setVisibility(View.GONE);
                        essayEdit.setEnabled(false);
                        break;
                }

                String myAnswer = question.getAnswer(context);
                String correctAnswer = question.getCorrectAnswer(context);

                // Type 6 shows an empty correct-answer text; the comparison below still uses the
                // real correct answer.
                if (type != 6)
                    correctAnswerText.setText(correctAnswer);
                else
                    correctAnswerText.setText("");

                if (TextUtils.isEmpty(myAnswer)) {
                    myAnswerText.setText("未作答");
                    yourEssayAnswer.setText("你未留下任何答案...");
                } else {
                    myAnswerText.setText(myAnswer);
                    yourEssayAnswer.setText(myAnswer);
                }

                // 对错表示
                if (!correctAnswer.equals(myAnswer)) {
                    rightWrongIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_wrong_answer));
                } else {
                    rightWrongIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_right_answer));
                }

                // 横向布局修改
                adjustAnswerLayout();

                String[] tagTitles = question.getTagTitles();
                if (tagTitles == null || tagTitles.length == 0) {
                    knowledgeLayout.setVisibility(View.GONE);
                } else {
                    knowledgeLayout.setVisibility(View.VISIBLE);
                    tagGroup.setTags(tagTitles);
                }
            } else {
                // Without permission to show answers, only the user's own choices are displayed,
                // locked.
                answerLayout.setVisibility(View.GONE);
                optionContainer.setUserOptionStatus(question.getCheckedOptions());
            }

            setCurrentQuestionAccuracy(true);
        } else {
            // Unanswered state: the options are re-enabled with the user's saved choices, and the
            // analysis, essay, extension and video parts are hidden.
            setCurrentQuestionAccuracy(false);
            optionContainer.setEnabled(true);
            optionContainer.setUserOptionStatus(question.getCheckedOptions());

            answerLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
            analysisTitleLayout.setVisibility(GONE);


            essayAnswerLayout.setVisibility(GONE);
            extLayout.setVisibility(GONE);
            videoImage.setVisibility(GONE);
        }
        stemWebView.setEditable(false);
    }

    /**
     * A child view reports its parent's id. For example, a sub-question with pid 10 and item id 11
     * uses 10 for note requests and note-event matching.
     */
    private int getWrapItemId() {
        return isChild ? question.getPid() : question.getItemId();
    }

    /**
     * Because onTaskBack keeps at most three notes, the link shows exactly when three were kept,
     * that is, when the request returned three or more.
     */
    private void updateLookMoreVisibility() {
        if (lookMoreNotesView == null) return;
        lookMoreNotesView.setVisibility(notes != null && notes.size() > 2 ? VISIBLE : GONE);
    }

    /**
     * Does nothing for tag-similar-knowledge views. In practice, exam or review mode it hides the
     * user's answer and the right/wrong icon and gives the correct answer a 15 dp left margin.
     */
    private void adjustAnswerLayout() {
        if (isTagSimilarKnowledge) return;
        if (DoQuestionFragment.isPracticeMode || DoQuestionFragment.isExamMode || DoQuestionFragment.isReviewMode) {
            rightWrongIcon.setVisibility(View.GONE);
            myAnswerTextLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(AppUtils.dpToPx(context, 15), 0, 0, 0);
            correctAnswerTextLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads isExpanded as the state before the toggle and flips it only at the end. Collapsing
     * hides the keyboard, the pager and the input box, and the context must be an Activity for
     * that cast.
     */
    private void toggleSubQuestions() {
        if (isExpanded) {
            AppUtils.hideSoftKeyboard((Activity) context);
        }

        int curTab = tabLayout.getSelectedTabPosition();
        // Only the first tab's label is marked selected here; the other tabs get this through
        // onTabSelected or onTabReselected.
        if (curTab == 0) {
            tabLayout.getTabAt(curTab).getCustomView().findViewById(R.id.tab_text).setSelected(true);
        }

        sonsViewPager.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        inputEdit.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        // The composite stem is hidden while expanded and restored on collapse, but only in
        // answered state.
        if (question.isShowAnswer()) {
            compositeWebView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }

        // Sends code 48 with the pre-toggle expanded flag and the answered flag.
        uiEventListener.update((short) 48, isExpanded, question.isShowAnswer());

        // Called before the flip, and it reads only compositeWebView visibility, which was set
        // just above.
        updateToggleMargin();
        isExpanded = !isExpanded;
    }

    /**
     * The toggle gets a -25 dp top margin while the composite stem is visible and no margin when
     * the stem is gone. Its layout params must be LinearLayout params.
     */
    private void updateToggleMargin() {

        if(compositeWebView.getVisibility() == View.GONE) {
            ((LinearLayout.LayoutParams) subQuestionToggle.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) subQuestionToggle.getLayoutParams()).setMargins(0, AppUtils.dpToPx(context, -25), 0, 0);
        }
    }

    /**
     * Passing false only hides the view. Passing true sets the text from the data's rate and then
     * overrides it with the question's own rate when that is non-empty; for example, a data rate
     * of "60%" with an empty question rate gives "全站正确率:60%". The view becomes visible for every
     * type except 5 and 6.
     */
    private void setCurrentQuestionAccuracy(boolean visibility) {
        if (accuracyView == null) return;
        if (!visibility) {
            accuracyView.setVisibility(View.GONE);
            return;
        }

        if (questionData == null) {
            return;
        }

        if (!TextUtils.isEmpty(questionData.getCorrectRate())) {
            accuracyView.setText(String.format("全站正确率:%s", questionData.getCorrectRate()));
        }

        if (!TextUtils.isEmpty(question.getCorrectRate())) {
            accuracyView.setText(String.format("全站正确率:%s", question.getCorrectRate()));
        }

        if (question == null) {
            return;
        }

        switch (question.getType()) {
            case 6:
            case 5:
                break;
            default:
                accuracyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTagClick(int position, String tag) {
        if (uiEventListener != null) {
            uiEventListener.update((short) 8, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.tk_do_question_edittext) {
            switch (position) {
                case 3:
                    question.setUserAnswer(essayEdit.getText().toString().trim());

                    saveAnswer(essayEdit.getText().toString().trim());
                    TikuState.getInstance().isDirty = true;

                    // The submit button is made visible only when answers cannot be shown here; it
                    // is enabled in either case.
                    if (!canShowAnswer) {
                        essaySubmit.setVisibility(VISIBLE);
                    }

                    essaySubmit.setEnabled(true);
                    break;
                case 4:
                    essaySubmit.setEnabled(false);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Each call adds four event-bus subscriptions to the composite, and releaseSubscription, run
     * on detach, clears them. Then it stores the question, parses its cached JSON and renders.
     */
    public void setQuestion(Question question, int position, int questionDepth) {
        subscribeEvent(KeyboardHiddenEvent.class);
        subscribeEvent(KeyboardShownEvent.class);
        subscribeEvent(NoteUpdateEvent.class);
        subscribeEvent(NoteEvent.class);
        this.question = question;
        this.questionPosition = position;
        this.questionDepth = questionDepth;

        // Types 5 and 6 answer through the free-text box, prefilled with the saved answer.
        if (this.question.getType() == 6 || this.question.getType() == 5) {
            inputEdit.setVisibility(VISIBLE);
            inputEdit.setText(this.question.getAnswer(context));
        } else {
            inputEdit.setVisibility(GONE);
        }

        sonsViewPager.setVisibility(GONE);
        String json = HtmlCache.getInfoText(context, this.question.getItemId());
        // In answered state the notes are requested before rendering; onTaskBack fills the list
        // whenever the result arrives.
        if (this.question.isShowAnswer()) {
            requestNotes();
        }

        questionData = Question.Data.parse(json);

        // A partnum of 0 is derived: the size of a non-empty select list, else the data's part
        // count. For example, four selects give 4.
        if (this.question.getPartnum() == 0) {
            List<Question.Select> selects = questionData.getSelects();
            if (selects != null && selects.size() > 0) {
                this.question.setPartnum(selects.size());
            } else {
                this.question.setPartnum(questionData.getPartNum());
            }
        }

        // The essay listener is removed for the duration of showQuestion and set to this view
        // afterwards, so onItemClick is attached only once rendering is done.
        if (essayEdit != null) essayEdit.setEventListener(null);
        showQuestion();
        if (essayEdit != null) essayEdit.setEventListener(this);
    }

    @Override
    public void onOptionChanged(OptionContainer container, String option) {
        question.setUserAnswer(option);
        saveAnswer(option);
        TikuState.getInstance().isDirty = true;

        if (canShowAnswer) {
            // An empty choice falls through to hide both buttons. Types 5 and 6 show the top
            // button, and the others show the bottom one and return early.
            if (TextUtils.isEmpty(option)) {
                showAnswerTop.setVisibility(View.GONE);
            } else {
                switch (question.getType()) {
                    case 5:
                    case 6:
                        showAnswerTop.setVisibility(View.VISIBLE);
                        break;
                    default:
                        showAnswerTop.setVisibility(View.GONE);
                        showAnswerBottom.setVisibility(VISIBLE);
                        return;
                }
            }
            showAnswerBottom.setVisibility(View.GONE);
            return;
        }

        int type = question.getType();
        if (type == 1 || type == 3) {
            if (uiEventListener == null || TextUtils.isEmpty(question.getUserAnswer()))
                return;
            uiEventListener.update((short) 1);
        }
    }

    @Override
    public void onOptionSelected2(QuestionWebView web, String option) {
        question.setUserAnswer(option);
        saveAnswer(option);
        TikuState.getInstance().isDirty = true;

        if (canShowAnswer) {
            switch (question.getType()) {
                case 5:
                case 6:
                    showAnswerTop.setVisibility(TextUtils.isEmpty(option) ? View.GONE : View.VISIBLE);
                    showAnswerBottom.setVisibility(View.GONE);
                    break;
                default:
                    showAnswerTop.setVisibility(View.GONE);
                    showAnswerBottom.setVisibility(TextUtils.isEmpty(option) ? View.GONE : View.VISIBLE);
                    break;
            }
            return;
        }

        int type = question.getType();
        if ((type == 1 || type == 3)) {
            if (uiEventListener == null)
                return;

            DoQuestionItemView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The answer is checked again when the delayed task runs, so a choice cleared
                    // within those 100 ms does not advance.
                    if (!TextUtils.isEmpty(question.getUserAnswer()))
                        uiEventListener.update((short) 1);
                }
            }, 100);
        }
    }

    /**
     * Every object of the given class from the bus is passed to onBusEvent, and errors and
     * completion are ignored. The disposable is collected in the lazily created composite.
     */
    public void subscribeEvent(Class clazz) {
        EventBus.getInstance().observe(clazz)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (subscription == null) {
                            subscription = new CompositeDisposable();
                        }

                        subscription.add(disposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onBusEvent(o);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * CompositeDisposable.clear disposes the held subscriptions but leaves the composite usable
     * for later subscriptions.
     */
    public void releaseSubscription() {
        if (subscription != null) subscription.clear();
    }

    @Override
    public void onImageClick(QuestionWebView web, String url) {
        if (uiEventListener != null) {
            TikuState.getInstance().imageUrl = url;
            uiEventListener.update((short) 140, url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.info("onAttachedToWindow" + getId());
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_look_more_notes) {
            if (uiEventListener == null) return;
            uiEventListener.update((short) 4);
        } else if (id == R.id.tk_video_image) {
            if (uiEventListener != null) {
                uiEventListener.update((short) 32, questionData.getVideo());
            }
        } else if (id == R.id.do_question_edittext_submit) {
            // Submit stores the trimmed essay text. It then re-renders when answers can be shown
            // here, and otherwise asks the host to advance with code 1.
            question.setUserAnswer(essayEdit.getText().toString().trim());

            if (canShowAnswer) {
                showQuestion();
            } else {
                uiEventListener.update((short) 1);
            }

            essaySubmit.setVisibility(View.GONE);
        } else if (id == R.id.tv_ask_teacher) {
            if (uiEventListener == null) return;
            uiEventListener.update((short) 107);
        } else if (id == R.id.tv_show_answer || id == R.id.tv_show_answer_bottom) {
            // Switches the question to answered state and re-renders before the note request, so a
            // new adapter is in place when the notes arrive.
            question.setShowAnswer(true);
            showQuestion();
            if (question.getType() == 6) {
                // A single space counts as non-empty for TextUtils.isEmpty, so a type 6 question
                // then reads as answered.
                question.setUserAnswer(" ");
                TikuState.getInstance().isDirty = true;
            }

            // Only top-level views report code 2; sub-question views stay silent.
            if (!isChild && uiEventListener != null) {
                uiEventListener.update((short) 2);
            }
            requestNotes();
        } else if (id == R.id.tv_action_write_note) {
            // The first note becomes the note being edited only when it belongs to the user, and
            // otherwise it is null.
            QuestionNoteListFragment.editingNote = notes.size() > 0 && notes.get(0).isMine() ? notes.get(0) : null;
            uiEventListener.update((short) 41);
        } else if (id == R.id.ib_essay_answer_fold) {
            // Each tap adds 180 degrees. From rotation 0, the first tap gives 180 and collapses
            // the answer to height 0, and the second gives 360, a multiple of 360, which restores
            // wrap-content.
            essayAnswerFold.setRotation(essayAnswerFold.getRotation() + 180);
            ViewGroup.LayoutParams p = yourEssayAnswer.getLayoutParams();
            p.height = essayAnswerFold.getRotation() % 360 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            yourEssayAnswer.setLayoutParams(p);
        } else if (id == R.id.fl_sub_question_toggle) {
            toggleSubQuestions();
        } else if (id == R.id.tk_iv_ad_cover) {
            if (question != null) {
                AdActionHandler.handleAd(question.mTkAdBean);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseSubscription();
        Logger.info("onDetachedFromWindow" + getId());
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        question.setCurrentDisplaySonIndex(position);
        TikuState.getInstance().currentSubQuestion = question.getSons().get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {

            isExpanded = true;
            sonsViewPager.setVisibility(View.VISIBLE);

            inputEdit.setVisibility(View.VISIBLE);
            View tabText = tab.getCustomView().findViewById(R.id.tab_text);
            tabText.setSelected(true);

            sonsViewPager.setCurrentItem(tab.getPosition());
            inputEdit.setText(question.getSons().get(tab.getPosition()).getMyAnswer(context));

            if (question.isShowAnswer()) {
                compositeWebView.setVisibility(View.GONE);
                uiEventListener.update((short) 48, false, true);
            } else {
                uiEventListener.update((short) 48, false, false);
            }
            updateToggleMargin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        isExpanded = true;
        sonsViewPager.setVisibility(View.VISIBLE);

        inputEdit.setVisibility(View.VISIBLE);

        TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        if (tabText != null) tabText.setSelected(true);

        sonsViewPager.setCurrentItem(tab.getPosition());
        inputEdit.setText(question.getSons().get(tab.getPosition()).getMyAnswer(context));

        if (question.isShowAnswer()) {
            compositeWebView.setVisibility(View.GONE);
            uiEventListener.update((short) 48, false, true);
        } else {
            uiEventListener.update((short) 48, false, false);
        }
        updateToggleMargin();
    }

    @Override
    public void onTaskBack(short taskCode) {
        if (taskCode == 0x10) {
            if (noteTask == null
                    || (noteTask.status != 100 && noteTask.status != 0)) {
                notes.clear();
                if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
            } else {
                List<Note> notes = noteTask.notes;
                if (notes == null || notes.size() == 0) {
                    this.notes.clear();
                    if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
                } else {
                    List<Note> showNotes = notes.size() > 3 ? notes.subList(0, 3) : notes;
                    this.notes.clear();
                    this.notes.addAll(showNotes);
                    if (noteAdapter != null) noteAdapter.notifyDataSetChanged();
                }
            }
            // Dropping the task reference here lets the next requestNotes start from a clean state
            // before the link visibility is recomputed.
            noteTask = null;
            updateLookMoreVisibility();
        }
    }

    public void setCanShowAnswer(boolean canShowAnswer) {
        // Read during rendering, so it must be set before setQuestion.
        this.canShowAnswer = canShowAnswer;
    }

    public void setIsChild(boolean isChild) {
        // Read by getWrapItemId and by the show-answer click; set it before setQuestion so the
        // first note request uses the right id.
        this.isChild = isChild;
    }

    public void setIsTagSimilarKnowledge(boolean isTagSimilarKnowledge) {
        // When true, adjustAnswerLayout leaves the answer row unchanged.
        this.isTagSimilarKnowledge = isTagSimilarKnowledge;
    }

    public void setUIEventListener(UpdateListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }

    @Override
    public void update(short event, Object... args) {
        switch (event) {
            case 1:
                // move on to the next sub-question
                int currentIndex = sonsViewPager.getCurrentItem();
                if (question.getSons() == null) return;
                if (currentIndex < question.getSons().size() - 1) {
                    sonsViewPager.setCurrentItem(currentIndex + 1);
                }
                break;
            case 4:
                if (uiEventListener != null) {
                    uiEventListener.update((short) 4);
                }
                break;
            case 8:
                if (uiEventListener != null) {
                    // The tag index falls back to 0 when args[0] is missing or is not an int.
                    int index = 0;
                    try {
                        index = (int) args[0];
                    } catch (Exception e) {
                    }
                    uiEventListener.update((short) 8, index);
                }
                break;
            case 32:
                if (uiEventListener != null) {
                    // The video is taken from this question's data rather than from the event
                    // arguments.
                    uiEventListener.update((short) 32, questionData.getVideo());
                }
                break;
            // the remaining events are forwarded without arguments
            case 41:
            case 100:
            case 107:
            case 108:
            case 140:
                if (uiEventListener == null) return;
                uiEventListener.update(event);
                break;
        }
    }
}
