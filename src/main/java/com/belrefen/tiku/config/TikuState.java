package com.belrefen.tiku.config;

import android.util.SparseArray;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.tiku.model.TestPoint;

import java.util.List;

/**
 * <p>
 * Description: 题库状态
 * </p>
 */
public final class TikuState {
	/**
	 * Several static slots exist. getInstance only ever uses instance, and
	 * pushInstance/popInstance swap it with pushedInstance.
	 */
	private static TikuState altInstance;
	private static TikuState instance;
	private static TikuState otherInstance;
	/** 暂存的实例 */
	private static TikuState pushedInstance;
	public static boolean enabled;
	public static short eventCode;
	/** 智能组卷：试卷main或single */
	public short mode;
	/** 模考试卷/系统试卷/历史试卷... */
	public MockPaper mockPaper;
	/** 1.单套试卷队列；2.报告；3.报告任务；4.试卷记录；5.分页题目(缩略图) */
	public short taskType = -1;
	/** mockpaper的uid */
	public int paperId; /** 用户答案 */
	public boolean isDirty = false; /** 可以是智能组卷里的预选章节／试卷的questionid */
	public String sourceUrl; /** courseName */
	public static String defaultTitle = "初级会计实务"; /** 章节信息、时间、年份、考点... */
	public List<Category> categories;         /** 章节信息 */
	public Chapter chapter;
	public int chapterIndex;                          /** 当前章的第几节 */
	public int sectionIndex;                          /** 当前所有章节 */
	public com.belrefen.tiku.model.Module[] modules;               /** 当前所有考点信息 */
	public List<TestPoint> testPoints;                     /** 不懂的考点 */
	public List<TestPoint> favoriteTestPoints;             /** 报告里的考点 */
	public List<TestPoint> wrongTestPoints; /** 推荐课程 */
	public Recommend recommend;
	public int recommendCount; /** 推荐内容 */
	public List<Question> questions;
	/** 当前题目 */
	public Question question;
	public String videoUrl;
	public String shareUrl;
	public String extraInfo;
	public ShareInfo shareInfo; /** 笔记、收藏、错题记录 */
	public List<Question> favoriteQuestions;
	public List<Question> wrongQuestions;                         /** 当前操作的题目缓存 */
	public volatile SparseArray<Question> questionCache;
	/** 笔记 */
	public String noteText; /** 监听页面滑动与跳题 */
	public boolean isLoading = false;
	public int position; /** 最后跳转题目的index */
	public int lastQuestionIndex = -1;
	/** 视频 */
	public Question.Video video;
	public boolean hasVideo;
	public boolean isFree;
	public int totalCount;
	// 答题进度
	public int progress;
	public int pageIndex;
	public boolean isSubmitted = false;
	public boolean isCached = false;  // 用于改变收藏、错题时页面由于缓存数据引起的刷新
	public boolean isShared;
	/** 我的订单：入口类型、是否刷新套卷订单、当前套卷记录 */
	public int orderPageType = -1;
	public boolean needRefreshOrder;
	public int currentPdid;
	/** 当前试卷的答案错误题目数量 */
	public int errorCount;
	public int score;
	public static boolean isSimilarMode;
	public static boolean forceReload;
	public static boolean questionPageOpen;
	public static String subjectName;
	public String paperTitle;
	public String examTitle;
	public String icids;
	public String extra;
	public String imageUrl;
	public String lastEventParam;
	public int paperType;
	public int pdlid;
	public int courseType;
	public int moduleType;
	public int categoryId;
	public int fromType;
	public int speedTime;
	public int countDownTime;
	public int selectedChapter;
	public int selectedSection;
	public int chapterPosition;
	public int sectionPosition;
	public int tab;
	public int currentEntry;
	public int savedEntry;
	public int entrySource;
	public int loadParam;
	public int logId;
	public int startOffset;
	public boolean needSave;
	public boolean needRefresh;
	public boolean reloadOnResume;
	public boolean resumeFlag;
	public boolean needRefreshExamPoint;
	public boolean needLogin;
	public boolean paperRestarted;
	public boolean sheQunLoginFinished;
	public boolean wrongRemoved;
	public boolean inRecord;
	public boolean isLoggedIn;
	public boolean recordChanged;
	public boolean answering;
	public MockPaper pendingPaper;
	public MockPaper currentPaper;
	public Question currentSubQuestion;
	public List<Question> analysisQuestions;
	public List<Question> selectedQuestions;
	public List<TestPoint> knownPoints;


	private TikuState() {
	}

	/**
	 * The instance is created lazily without synchronization, so this should be called from a
	 * single thread.
	 */
	public final static TikuState getInstance() {
		if (instance == null) {
			instance = new TikuState();
		}
		return instance;
	}

	/**
	 * 缓存卷头设置
	 */
	public void setQuestionsAndNotify(List<Question> questions, BaseFragment baseFragment) {
		/** 替换掉 */
		TikuState.getInstance().questions = questions;
		// The questions are written through getInstance, which may not be this object if the
		// instance was pushed or cleared.
		TikuState.getInstance().taskType = 132;
		eventCode = 103;
		// eventCode is set before the UI event so the receiver reads the new value.
		baseFragment.sendUIEvent((short) 5);
	}

	/**
	 * 暂存当前实例，之后的getInstance会创建新实例
	 */
	public final void pushInstance() {
		// Pushing twice overwrites the first saved instance.
		pushedInstance = instance;
		instance = null;
	}

	/**
	 * 恢复暂存的实例
	 */
	public final void popInstance() {
		// Popping without a push sets instance to null, and the next getInstance then creates a
		// fresh state.
		instance = pushedInstance;
		pushedInstance = null;
	}

    public void clearState() {
        // pushedInstance is kept, so a later popInstance can still restore it.
        instance = null;
		altInstance = null;
		otherInstance = null;
    }

}
