/*
 * Holds the user's profile and session as a process-wide singleton from me(), while plain
 * instances are built from login JSON or preferences and copied into it. login copies a given user
 * into the singleton, persists that user through UserPreferences and signs the chat SDK in as user
 * or visitor; load restores from preferences the same way, and logout clears fields and saved
 * data. isLogin means the singleton has studentId > 0 and a non-empty sessionId, and save, load,
 * login and needSelectPath all depend on it. noPathSubjects holds subject ids as an int array that
 * converts to and from a comma-separated string.
 */
package com.belrefen.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.db.UserPreferences;
import com.xiaoneng.chat.XiaoNengSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class User {

	public static final int QQ_OPEN_TYPE = 1;

	public String accessToken;

	public int bindPhoneBonusPointsNum;

	private int bindStatus;

	public int bonusPointsNum;

	private String city;

	public String doSubject;

	private String email;

	private long avatarModifyTime;

	public boolean weChatFirstLogin = false;
	/**
	 * 0则未下载，1表示下载了
	 */
	public int hadCommectApp = -1;

	private int icidModulPosition;

	private String img;

	public boolean isLogout;

	public Map<Long, String> keSubjectMap;

	private int membersId;

	private boolean hasPhone;

	private String nickname;

	private int[] noPathSubjects;

	public String password;

	private String phone = "";

	public int qqOpenType;

	public String qqWebUrl;

	/**
	 * Default kept until load or setProjectId replaces it; copy does not transfer it.
	 */
	private String projectId = "14";

	private String sessionId;

	private String sheQunStudentId;

	private int studentId;

	/**
	 * Must stay a numeric string, because needSelectPath and removeSelectPath parse it with
	 * Integer.parseInt.
	 */
	private String subjectId = "131";

	private String subjectName;

	public List<LearnStatistic> useLearnStatisticsList;

	private int uid;

	public String weChatUnionid;

	/**
	 * Created lazily by me(); logout clears its fields but the instance itself is kept.
	 */
	private static User ME;

	public static final int WX_LOGIN_BIND = 1;

	/**
	 * Gets the single instance of User.
	 *
	 * @return single instance of User
	 */
	public static final User me() {
		synchronized (User.class) {
			if (ME == null) {
				ME = new User();
			}
		}

		return ME;
	}

	public User() {
		super();
	}

	/**
	 * Missing keys give 0 or an empty string; hasPhone is true only when "has_phone" is exactly 1.
	 */
	public User(JSONObject json) {
		this();

		membersId = json.optInt("membersId");
		studentId = json.optInt("studentId");
		nickname = json.optString("nickname");
		sessionId = json.optString("sessionId");
		uid = json.optInt("uid");
		img = json.optString("img");
		phone = json.optString("phone");
		email = json.optString("email");
		city = json.optString("city");

		hasPhone = json.optInt("has_phone") == 1;
		// Set to the current time at parse so getAvatar produces a new query string after each
		// login.
		avatarModifyTime = System.currentTimeMillis();

		JSONObject tempJ = json.optJSONObject("user_other_data");
		if (tempJ != null) {
			doSubject = tempJ.optString("do_subject");

			JSONArray jsonA = tempJ.optJSONArray("no_path_subject");
			// An absent or empty "no_path_subject" leaves noPathSubjects null, which every path
			// method treats as no subjects.
			if (jsonA != null && jsonA.length() > 0) {
				int len = jsonA.length();
				noPathSubjects = new int[len];

				for (int i = 0; i < len; i++) {
					noPathSubjects[i] = jsonA.optInt(i);
				}
			}
		}
	}

	/**
	 * Copies only the session and profile fields; hasPhone, projectId, subjectId, subjectName and
	 * the public counters are left unchanged, and the noPathSubjects array is shared, not
	 * duplicated.
	 */
	public void copy(User user) {
		city = user.city;
		email = user.email;
		img = user.img;
		membersId = user.membersId;
		nickname = user.nickname;
		phone = user.phone;
		sessionId = user.sessionId;
		studentId = user.studentId;
		uid = user.uid;
		avatarModifyTime = user.avatarModifyTime;
		noPathSubjects = user.noPathSubjects;
		doSubject = user.doSubject;
		bindStatus = user.bindStatus;
		sheQunStudentId = user.sheQunStudentId;
		weChatUnionid = user.weChatUnionid;
		accessToken = user.accessToken;

	}

	public String getAvatar() {
		// Appends the modify time as a query, e.g. img "a.png" with time 1000 gives
		// "a.png?time=1000".
		return img + "?time=" + avatarModifyTime;
	}

	public long getAvatarModifyTime() {
		return avatarModifyTime;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public String getCity() {
		return city;
	}

	public String getEmail() {
		return email;
	}

	public int getIcidModulPosition() {
		return icidModulPosition;
	}

	public String getImg() {
		return img;
	}

	public String getLoginDate(Context context) {
		// Returns "0" when no login date has been stored.
		return UserPreferences.getSharedPreData(context, "login_date", "0");
	}

	public int getMembersId() {
		return membersId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getProjectId() {
		return projectId;
	}

	public final String getSessionId() {
		// Null is returned as an empty string so callers can put it into request maps directly.
		if (sessionId == null) {
			return "";
		}
		return sessionId;
	}

	public String getSheQunStudentId() {
		return sheQunStudentId;
	}

	public int getStudentId() {
		return studentId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public int getUid() {
		return uid;
	}

	public boolean isHasPhone() {
		return hasPhone;
	}

	public boolean isLogin() {

		// Always checks the singleton, not this instance, whatever object it is called on.
		User user = me();

		return user.studentId > 0 && !TextUtils.isEmpty(user.sessionId);
	}

	public void load(Context context) {
		User user = UserPreferences.get(context);
		if (user != null) {

			copy(user);

			// copy skips these three fields, so load restores them separately.
			projectId = user.projectId;
			subjectId = user.subjectId;
			subjectName = user.subjectName;

			// isLogin reads the singleton, so the chat login reflects the restored state only when
			// load runs on me().
			if (isLogin()) {
				XiaoNengSdk.loginUser(user.getStudentId() + "", user.getNickname(),
						user.img);
			} else {
				XiaoNengSdk.loginVisitor("");
			}
		}
	}

	public void login(Context context, User user) {
		isLogout = false;
		copy(user);

		// The passed user is what gets persisted, not this instance.
		UserPreferences.save(context, user);

		if (isLogin()) {
			XiaoNengSdk.loginUser(user.getStudentId() + "", user.getNickname(),
					user.img);
		} else {
			XiaoNengSdk.loginVisitor("");
		}

	}

	/**
	 * Clears the session and profile fields, learning statistics and stored preferences; phone,
	 * projectId, subjectId and subjectName keep their values.
	 */
	public void logout(Context context) {
		city = "";
		email = "";
		img = "";
		membersId = 0;
		nickname = "";
		sessionId = "";
		studentId = 0;
		uid = 0;
		noPathSubjects = null;
		doSubject = "";
		hasPhone = false;
		hadCommectApp = -1;
		bindStatus = 0;
		sheQunStudentId = "";
		weChatUnionid = "";
		accessToken = "";
		LearnStatistic.records.clear();
		useLearnStatisticsList = null;
		UserPreferences.save(context, null);

		XiaoNengSdk.logout();

	}

	public boolean needBindPhone() {
		// True when a sheQunStudentId is present and the bind status is not 1, e.g. id "12" with
		// status 0 gives true, with status 1 gives false.
		return !AppUtils.isBlankOrNull(sheQunStudentId) && bindStatus != 1;
	}


	public boolean needSelectPath() {
		// Throws NumberFormatException if the singleton's subjectId is not numeric.
		return needSelectPath(Integer.parseInt(me().subjectId));
	}

	public boolean needSelectPath(int subjectId) {

		// A logged-out user never needs path selection, whatever the array holds.
		if (isLogin() && noPathSubjects != null && noPathSubjects.length > 0) {

			int len = noPathSubjects.length;
			for (int i = 0; i < len; i++) {

				if (noPathSubjects[i] == subjectId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * "3,5" becomes [3, 5]; a null or empty string leaves the current array as is, and a
	 * non-numeric piece such as " 5" throws NumberFormatException.
	 */
	public void parsePathString(String userNo) {

		if (!TextUtils.isEmpty(userNo)) {

			String[] temp = userNo.split(",");
			noPathSubjects = new int[temp.length];

			for (int i = 0; i < temp.length; i++) {
				noPathSubjects[i] = Integer.parseInt(temp[i]);
			}
		}
	}

	public void reSetLoginDate(Context context) {

		UserPreferences.setSharedPreData(context, "login_date", TimeUtils.getCurrentDateTime());
	}

	/**
	 * Matching entries are set to 0 rather than removed, e.g. [3, 5] with subject "5" becomes [3,
	 * 0] and selectPathString then gives "3,0".
	 */
	public void removeSelectPath() {
		int tempSubjectId = Integer.parseInt(subjectId);
		if (noPathSubjects != null && noPathSubjects.length > 0) {
			for (int i = 0; i < noPathSubjects.length; i++) {

				if (noPathSubjects[i] == tempSubjectId) {
					noPathSubjects[i] = 0;
				}
			}
		}
	}

	public void save(Context context) {
		// Persists the singleton, not this instance, and only while logged in; otherwise nothing
		// is written.
		if (isLogin()) {
			UserPreferences.save(context, me());
		}
	}

	public void setAvatarModifyTime(long avatarModifyTime) {
		this.avatarModifyTime = avatarModifyTime;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHasPhone(boolean hasPhone) {
		this.hasPhone = hasPhone;
	}

	public void setIcidModulPosition(int icidModulPosition) {
		this.icidModulPosition = icidModulPosition;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMembersId(int membersId) {
		this.membersId = membersId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSheQunStudentId(String sheQunStudentId) {
		this.sheQunStudentId = sheQunStudentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String selectPathString() {
		if (noPathSubjects != null && noPathSubjects.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < noPathSubjects.length; i++) {
				// Each id is preceded by a comma, and substring drops the leading one, e.g. [3, 5]
				// gives "3,5".
				builder.append(',');
				builder.append(noPathSubjects[i]);
			}
			return builder.substring(1);
		}

		return "";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Always returns an empty string, so logging a User shows no field values.
		return "";
	}
}
