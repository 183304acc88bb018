/*
 * Models one exam question as parsed from server JSON, with the learner's answer, the correct
 * answer and the grading derived from them. The outer object keeps the answer state; the nested
 * types parse the question's detail payload: its options, a video and tags. Grading and display
 * helpers branch on the integer type: 3 is a true/false question whose answers are "1" or "0", 5
 * holds sub-questions in sons, and 1, 4 and 6 use exact string comparison. Other types treat
 * answers as sets of option letters, which map to index positions through OPTIONS.
 */
package com.belrefen.tiku.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.CryptoUtil;
import com.belrefen.tiku.cache.HtmlCache;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
	private static final long serialVersionUID = -8009139596866039887L;

	/**
	 * One answer option of a question; parse copies "item_id", "item_option" (into content) and
	 * "option" straight from a JSON object.
	 */
	public static class Select {
		private int itemid;
		private String content;
		private String option;

		public String getContent() {
			return content;
		}

		public int getItemid() {
			return itemid;
		}

		public String getOption() {
			return option;
		}

		public static Select parse(JSONObject jo) {
			Select s = new Select();
			s.itemid = jo.optInt("item_id");
			s.content = jo.optString("item_option");
			s.option = jo.optString("option");

			return s;
		}

		/**
		 * Always returns a list, never null, so a missing or empty "select" array gives an empty
		 * list that callers can iterate.
		 */
		public static List<Select> parseList(JSONArray array) {
			List<Select> ss = new ArrayList<Question.Select>(5);
			if (null == array || array.length() <= 0) {
				return ss;
			}
			int size = array.length();
			for (int i = 0; i < size; i++) {
				ss.add(parse(array.optJSONObject(i)));
			}

			return ss;
		}

		@Override
		public String toString() {
			return "";
		}
	}

	/**
	 * Video attached to a question's analysis; parse tells the two payload shapes apart by whether
	 * "vid" is present.
	 */
	public static final class Video {
		private static final String TOKEN = "YOUR_VIDEO_TOKEN";
		private String sewise;
		private String title = "题目解析";
		private String vid;
		private String encSourceid;
		private int encType;
		private String iv;
		private int id;
		private boolean isNewVideo;

		public String getEncSourceid() {
			return encSourceid;
		}

		public int getEncType() {
			return encType;
		}

		public int getId() {
			return id;
		}

		public String getIv() {
			return iv;
		}

		public String getSewise() {
			return sewise;
		}

		public String getTitle() {
			return title;
		}

		public String getVid() {
			return vid;
		}

		public boolean isNewVideo() {
			return isNewVideo;
		}

		public static Video parse(JSONObject data) {
			Video v = new Video();
			v.vid = data.optString("vid");
			// With no "vid", the object is read as the new format: the encrypted "sourceid" inside
			// "sewise" is used as vid, and the IV comes from base64 "key_iv", decrypted with the
			// first and second halves of TOKEN as the two key parameters.
			if (TextUtils.isEmpty(v.vid)) {// 新视频sdk 字段没有vid，vid为加密的sourceid
				JSONObject sewise = data.optJSONObject("sewise");
				if (null != sewise) {
					v.encSourceid = sewise.optString("sourceid");
					v.encType = sewise.optInt("enctype");
					v.vid = v.encSourceid;
					String iv = data.optString("key_iv");
					// 前半段与后半段分别作为解密参数
					v.iv = CryptoUtil.decryptAes(CryptoUtil.base64Decode(iv), TOKEN.substring(0,
							TOKEN.length() / 2), TOKEN.substring(TOKEN.length() / 2));
				}
				// The new-format flag is set even when "sewise" is missing; in that case vid stays
				// empty and the encrypted fields stay null.
				v.isNewVideo = true;
				return v;
			}
			v.isNewVideo = false;
			return v;

		}

		@Override
		public String toString() {
			return "";
		}
	}

	/**
	 * Creates the sons list on first use, so getSons returns null until a sub-question has been
	 * added or setSons has been called.
	 */
	public void addSon(Question son) {
		if (sons == null) {
			sons = new ArrayList<Question>();
		}
		sons.add(son);
	}

	public void addTag(Tag tag) {
		if (this.tags == null) {
			this.tags = new ArrayList<Question.Tag>();
		}
		this.tags.add(tag);
	}

	/**
	 * Same result as getMyAnswer and getUserAnswer(Context): for true/false questions, HtmlCache
	 * turns the "1"/"0" answer into display text, and other types return the raw answer.
	 */
	public String getAnswer(Context context) {
		String result = userAnswer;
		if (type == 3) {
			// 判断题处理
			result = HtmlCache.getJudgeOptionText(context, userAnswer);
		}
		return result;
	}

	/**
	 * 单选 多选 不定项 列表选项是否选中
	 */
	public boolean[] getCheckedOptions() {
		// True/false questions always give two flags, [answered "1", answered "0"]; an empty
		// answer gives [false, false].
		if (type == 3) {
			return new boolean[] { "1".equals(userAnswer),
					"0".equals(userAnswer) };
		}
		if (partnum <= 0) {
			return null;
		}
		// One flag per option, with option i marked if the answer contains the letter OPTIONS[i];
		// e.g. answer "AC" with partnum 4 gives [true, false, true, false]. partnum must not be
		// above 26, since OPTIONS has only 26 letters.
		boolean[] os = new boolean[partnum];
		for (int i = 0; i < partnum; i++) {
			os[i] = TextUtils.isEmpty(userAnswer) ? false : userAnswer
					.contains(OPTIONS.charAt(i) + "");
		}
		return os;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public String getCorrectAnswer(Context context) {
		String result = correctAnswer;
		if (type == 3) {
			// 判断题答案处理
			result = HtmlCache.getJudgeOptionText(context, correctAnswer);
		}
		return result;
	}

	public String getCorrectRate() {
		return correctRate;
	}

	public int getCurrentDisplaySonIndex() {
		return currentDisplaySonIndex;
	}

	public String getDate() {
		return date;
	}

	public int getIndexInList() {
		return indexInList;
	}

	/**
	 * Same shape as getCheckedOptions but as ints, with -1 for checked and 0 for unchecked;
	 * returns null when there are no flags.
	 */
	public int[] getIntCheckedOptions() {
		boolean[] bds = getCheckedOptions();
		if (bds == null || bds.length == 0) {
			return null;
		}
		int[] ints = new int[bds.length];
		for (int i = 0; i < bds.length; i++) {
			ints[i] = bds[i] ? -1 : 0;
		}
		return ints;
	}

	public int getIsTrue() {
		return isTrue;
	}

	public int getItemId() {
		return itemId;
	}

	public List<KnowledgePointBean> getKnowledge_point() {
		return knowledge_point;
	}

	public String getMyAnswer(Context context) {
		String result = userAnswer;
		if (type == 3) {
			// 判断题处理
			result = HtmlCache.getJudgeOptionText(context, userAnswer);
		}
		return result;
	}

	public int getNoteNum() {
		return noteNum;
	}

	public int getNum() {
		return num;
	}

	public int getPartnum() {
		return partnum;
	}

	public int getPid() {
		return pid;
	}

	/**
	 * Gives one display code per option: 0 neither chosen nor correct, 1 correct but not chosen, 2
	 * chosen but wrong, 3 chosen and correct.
	 */
	public int[] getResultOptions() {
		String userAnswer = this.userAnswer;
		if (type == 3) {
			int[] js = new int[2];
			// Unanswered true/false: only the correct side is marked 1, e.g. correct "1" gives [1,
			// 0]. When answered, correct "1" with answer "0" gives [1, 2].
			if (TextUtils.isEmpty(userAnswer)) {
				js[0] = "1".equals(correctAnswer) ? 1 : 0;
				js[1] = "0".equals(correctAnswer) ? 1 : 0;
				return js;
			}
			// 对
			if ("1".equals(correctAnswer)) {
				if ("1".equals(userAnswer)) {
					js[0] = 3;
					js[1] = 0;
					return js;
				}
				js[0] = 1;
				js[1] = 2;
				return js;
			}

			if ("1".equals(userAnswer)) {
				js[0] = 2;
				js[1] = 1;
				return js;
			}
			js[0] = 0;
			js[1] = 3;
			return js;
		}
		if (partnum <= 0) {
			return null;
		}

		// Letter options: correct "AB", answer "BC" and partnum 4 give A=1, B=3, C=2, D=0, that is
		// [1, 3, 2, 0]. correctAnswer must be non-null here.
		int[] options = new int[partnum];
		for (int i = 0; i < partnum; i++) {
			char c = OPTIONS.charAt(i);
			if (TextUtils.isEmpty(userAnswer) || userAnswer.indexOf(c) < 0) {
				if (correctAnswer.indexOf(c) >= 0) {
					options[i] = 1;
				} else {
					options[i] = 0;
				}
				continue;
			}

			if (correctAnswer.indexOf(c) >= 0) {
				options[i] = 3;
			} else {
				options[i] = 2;
			}
		}

		return options;
	}

	public List<Question> getSons() {
		return sons;
	}

	/**
	 * Returns null rather than an empty array when there are no tags.
	 */
	public String[] getTagTitles() {
		if (tags == null || tags.size() <= 0) {
			return null;
		}
		int size = tags.size();
		String[] ts = new String[size];
		for (int i = 0; i < size; i++) {
			ts[i] = tags.get(i).getTitle();
		}
		return ts;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public String getUserAnswer(Context context) {
		String result = userAnswer;
		if (type == 3) {
			// 判断题处理
			result = HtmlCache.getJudgeOptionText(context, userAnswer);
		}
		return result;
	}

	/**
	 * 完型填空 其它有没有作答
	 */
	public boolean isDone() {
		// Type 5 counts as done once any sub-question has a non-empty answer; with no sons it is
		// not done.
		if (type == 5) {
			if (sons != null && sons.size() > 0) {
				for (Question c : sons) {
					if (!TextUtils.isEmpty(c.getUserAnswer())) {
						return true;
					}
				}
			}
			return false;
		}
		return !TextUtils.isEmpty(userAnswer);
	}

	public boolean isFavor() {
		return isFavor;
	}

	public boolean isHistory() {
		return isHistory;
	}

	/**
	 * 我的答案是否和正确答案一致
	 */
	public boolean isMyRight() {
		String correctAnswer;

		// A true/false question with an empty or literal "null" correct answer is graded against
		// "0".
		if (type == 3) {
			if (TextUtils.isEmpty(userAnswer)) {
				return false;
			}
			if (TextUtils.isEmpty(this.correctAnswer)
					|| "null".equals(this.correctAnswer)) {
				correctAnswer = "0";
			} else {
				correctAnswer = this.correctAnswer;
			}

		} else if (type == 1) {
			correctAnswer = this.correctAnswer;

		} else if (type == 5) {
			// Type 5 is right only when every sub-question is right, checked recursively; null or
			// empty sons count as right.
			if (sons != null) {
				if (sons.size() == 0) {
					return true;
				}
				boolean isRight = true;
				int len = sons.size();
				for (int i = 0; i < len; i++) {
					Question q = sons.get(i);
					isRight &= q.isMyRight();
				}
				return isRight;
			}
			return true;
		} else if (type == 4 ||
			       type == 6){
			// Types 4 and 6 compare the trimmed answer with the trimmed correct answer; a null
			// answer is wrong.
			return userAnswer!=null && userAnswer.trim().equals(this.correctAnswer.trim());
		} else{
			if (TextUtils.isEmpty(userAnswer)) {
				return false;
			}
			if (TextUtils.isEmpty(this.correctAnswer)) {
				return false;
			}
			// Letter answers are compared as sets: commas and spaces are removed, lengths must
			// match, and each answer letter must appear in the correct answer. For example "A, C"
			// against "CA" is right. Duplicate letters are not counted, so only length and
			// membership are checked.
			String u = userAnswer.replace(",", "");
			u = u.replace(" ", "");
			String c = this.correctAnswer.replace(",", "");
			c = c.replace(" ", "");

			if (u.length() != c.length()) {
				return false;
			}

			for (int i = 0; i < u.length(); i++) {
				if (c.indexOf(u.charAt(i)) < 0) {
					return false;
				}
			}
			return true;
		}
		return correctAnswer.equals(userAnswer);
	}

	/**
	 * A stored server result in isTrue (1 right, 2 wrong) wins over local grading; any other value
	 * falls back to isMyRight.
	 */
	public boolean isRight() {
		if (isTrue == 1) {
			return true;
		}
		if (isTrue == 2) {
			return false;
		}
		return isMyRight();
	}

	public boolean isShowAnswer() {
		return isShowAnswer;
	}

	public boolean isTopicTag() {
		return isTopicTag;
	}

	/**
	 * Entries that are not JSON objects make Tag.parse return null and are skipped; tags are
	 * appended to any already present.
	 */
	public void parseTags(JSONArray array) {
		if (array == null || array.length() <= 0) {
			return;
		}
		Tag t;
		int len = array.length();
		for (int i = 0; i < len; i++) {
			t = Tag.parse(array.optJSONObject(i));
			if (t != null) {
				addTag(t);
			}
		}
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public void setCorrectRate(String correctRate) {
		this.correctRate = correctRate;
	}

	public void setCurrentDisplaySonIndex(int currentDisplaySonIndex) {
		this.currentDisplaySonIndex = currentDisplaySonIndex;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	public void setIndexInList(int indexInList) {
		this.indexInList = indexInList;
	}

	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setKnowledge_point(List<KnowledgePointBean> knowledge_point) {
		this.knowledge_point = knowledge_point;
	}

	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPartnum(int partnum) {
		this.partnum = partnum;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setShowAnswer(boolean isShowAnswer) {
		this.isShowAnswer = isShowAnswer;
	}

	public void setSons(List<Question> sons) {
		this.sons = sons;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicTag(boolean isTopicTag) {
		this.isTopicTag = isTopicTag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	@Override
	public String toString() {
		return "";
	}

	/**
	 * Starts as empty rather than null, so isDone and the letter checks treat a fresh question as
	 * unanswered.
	 */
	private String userAnswer = "";

	private int itemId;
	/**
	 * 班级
	 */
	private int pid;
	/**
	 * 索引
	 */
	private int num;

	/**
	 * 类型 单选 多选 不定项
	 */
	private int type;

	private int noteNum;

	private String date;

	private String title;

	private String correctAnswer;

	private boolean isFavor;

	/**
	 * 正确率
	 */
	private String correctRate;

	/**
	 * 完型填空子题的显示索引，由客户端控制
	 */
	private int currentDisplaySonIndex;
	/**
	 * 全部提包含的数量
	 */
	private int partnum;

	/**
	 * 子题
	 */
	private List<Question> sons;

	/**
	 * 0 未做 1正确 2错误
	 */
	private int isTrue;

	private List<Question.Tag> tags;

	/**
	 * 本题考点
	 */
	private List<KnowledgePointBean> knowledge_point;

	/**
	 * 是否显示答案
	 */
	private boolean isShowAnswer = false;

	/**
	 * 在列表中的位置
	 */
	private int indexInList;
	
	/**
	 * 广告
	 */
	public TkAdBean mTkAdBean;
	
	/**
	 * 这道题是否是历史题目
	 */
	private boolean isHistory = false;
	
	/**
	 * 该题目是否有考点
	 */
	private boolean isTopicTag = false;

	/**
	 * Detail payload of a question (text, options, analysis, optional video, translation), built
	 * from a JSON string by parse.
	 */
	public static class Data {
		private String title;
		private String option;
		private String correctRate;
		private List<Select> selects;
		private String analysis;
		private boolean hasVideo;
		private Video video;
		private String translation;
		private int partNum;

		/**
		 * Null options are ignored; the list is created on first add.
		 */
		public void addSelect(Select s) {
			if (null == s) {
				return;
			}
			if (selects == null) {
				selects = new ArrayList<Select>(8);
			}
			selects.add(s);
		}

		public String getAnalysis() {
			return analysis;
		}

		public String getCorrectRate() {
			return correctRate;
		}

		public String getOption() {
			return option;
		}

		public int getPartNum() {
			return partNum;
		}

		public List<Select> getSelects() {
			return selects;
		}

		public String getTitle() {
			return title;
		}

		public String getTranslation() {
			return translation;
		}

		public Video getVideo() {
			return video;
		}

		public boolean hasVideo() {
			return hasVideo;
		}

		/**
		 * Returns only the option texts in order, or null when there are no options.
		 */
		public List<String> selects() {
			if (null == selects || selects.size() <= 0) {
				return null;
			}

			int size = selects.size();
			List<String> ss = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				ss.add(selects.get(i).content);
			}
			return ss;
		}

		public void setCorrectRate(String correctRate) {
			this.correctRate = correctRate;
		}

		@Override
		public String toString() {
			return "Data [title=" + title + ", option=" + option + ", selects="
					+ selects + ", analysis=" + analysis + ", video=" + video
					+ ", translation=" + translation + "]";
		}

		/**
		 * A string that is not valid JSON returns a Data whose fields are set only as far as
		 * parsing reached; missing keys give "" for strings and 0 or false for numbers and flags.
		 */
		public static Data parse(String response) {
			Data d = new Data();
			try {
				JSONObject jo = new JSONObject(response);
				d.title = jo.optString("title");
				d.option = jo.optString("option");
				d.correctRate = jo.optString("correctRate");
				d.selects = Select.parseList(jo.optJSONArray("select"));
				d.analysis = jo.optString("analysis");
				jo.optInt("isvideo");
				// hasVideo is true only when "isvideo" is exactly 1.
				d.hasVideo = jo.optInt("isvideo") == 1;
				d.translation = jo.optString("translate");
				d.partNum = jo.optInt("partnum");
				if (d.hasVideo) {
					// video stays null unless isvideo is 1. If app_video is missing, video also
					// stays null.
					JSONObject appVideo = jo.optJSONObject("app_video");
					if (appVideo != null) {
						d.video = Video.parse(appVideo);
					}
				}
			} catch (JSONException e) {
			}

			return d;
		}
	}

	public static class Tag {
		private int id;
		private String title;
		private String definition;

		public String getDefinition() {
			return definition;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Returns null for a null object; the title is trimmed so it can be shown as-is by
		 * getTagTitles.
		 */
		public static final Tag parse(JSONObject o) {
			if (null != o) {
				Tag t = new Tag();
				t.id = o.optInt("knowledge_id");
				t.title = o.optString("title").trim();
				t.definition = o.optString("definition");
				return t;
			}
			return null;
		}
	}

	/**
	 * Option letters by position: index 0 is "A", and so on, which ties letter answers to option
	 * indices.
	 */
	private static final String OPTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static class KnowledgePointBean {

		/**
		 * definition :  score : knowledge_id : fid :  title : 安全生产法
		 */

		private String definition;
		private Object score;
		private String knowledge_id;
		private String fid;
		/**
		 * Gson maps the JSON key "title" onto titleX.
		 */
		@SerializedName("title")
		private String titleX;

		public String getDefinition() {
			return definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public Object getScore() {
			return score;
		}

		public void setScore(Object score) {
			this.score = score;
		}

		public String getKnowledge_id() {
			return knowledge_id;
		}

		public void setKnowledge_id(String knowledge_id) {
			this.knowledge_id = knowledge_id;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getTitleX() {
			return titleX;
		}

		public void setTitleX(String titleX) {
			this.titleX = titleX;
		}
	}
}
