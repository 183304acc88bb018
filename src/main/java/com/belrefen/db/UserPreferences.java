/*
 * Static read and write helpers over two private SharedPreferences files. The "user" file holds
 * the logged-in account fields and per-user flags. The "installInfo" file holds install-wide
 * flags, the stored version code, the ad date and generic int values. get and save map a User to
 * and from fixed keys, and saveAppVersionCode logs the user out once after each version increase.
 * Most methods return a default when ctx is null. Writes use either commit, which is synchronous
 * and reports success, or apply, which writes in the background.
 */
package com.belrefen.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.account.model.User;
import com.belrefen.common.R;
import com.belrefen.common.util.Dimens;

public final class UserPreferences {

	private UserPreferences() {
	}

	/**
	 * File for account data and most flags; install-wide values go to the separate installInfo
	 * file instead.
	 */
	private static final String USER_PREFERENCE_NAME = "user";

	public static final String LOGIN_DATE = "login_date";

	private static final String WIFI_STATE = "wifi_STATE";

	public static final String URL_STATUS = "url_status";

	public static User get(Context ctx) {
		if (null == ctx)
			return null;

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		User user = new User();
		// memberid acts as the logged-in marker: the account fields are loaded only when it is
		// present, otherwise the User keeps its constructor defaults.
		if (sharedPreferences.contains("memberid")) {
			user.setCity(sharedPreferences.getString("city", ""));
			user.setMembersId(sharedPreferences.getInt("memberid", 0));
			user.setSessionId(sharedPreferences.getString("sessionid", ""));
			user.setStudentId(sharedPreferences.getInt("studentId", 0));
			user.setUid(sharedPreferences.getInt("uid", 0));
			user.setImg(sharedPreferences.getString("img", ""));
			user.setEmail(sharedPreferences.getString("email", ""));
			user.setNickname(sharedPreferences.getString("nickname", ""));
			user.setPhone(sharedPreferences.getString("phone", ""));
			user.setAvatarModifyTime(sharedPreferences.getLong("avatarModifyTime", 0));
			user.doSubject = sharedPreferences.getString("doSubject", "");
			user.hadCommectApp = sharedPreferences.getInt("hadCommectApp", -1);
			user.setHasPhone(sharedPreferences.getBoolean("hasPhone", false));
			user.password = sharedPreferences.getString("password", "");
		}
		// These fields are read even without memberid, so the token, subject and project survive a
		// logout. Subject and project fall back to "131", the default-name resource and "14".
		user.accessToken = sharedPreferences.getString("accessToken", "");
		user.setSheQunStudentId(sharedPreferences.getString("sheQunStudentId", ""));
		user.setBindStatus(sharedPreferences.getInt("bindStatus", 0));
		user.setSubjectId(sharedPreferences.getString("subjectId", "131"));
		user.setSubjectName(sharedPreferences.getString("subjectName", ctx.getResources().getString(R.string.gen_default_subject_name)));
		user.setProjectId(sharedPreferences.getString("projectId", "14"));

		return user;
	}

	/** 获取是否完成做错题调查 */
	public static boolean getHaveDoWrongQuestionSurvey(Context ctx) {
		return ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("have_done_wrong_question_survey", false);
	}

	public static boolean getIsFirstOpen(Context ctx) {
		if (null == ctx)
			return false;
		// Defaults to true until saveIsFirstOpen writes the key; a null ctx returns false.
		SharedPreferences s = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		return s.getBoolean("isFirstOpen", true);
	}

	public static boolean getIsFirstOpenTestPoint(Context ctx) {
		if (null == ctx)
			return false;
		// Same pattern as getIsFirstOpen, with its own key in installInfo.
		SharedPreferences s = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		return s.getBoolean("isFirstOpenTestPoint", true);
	}

	/** 获取是否显示答题卡引导 */
	public static boolean getIsShowAnswerSheetGuide(Context ctx) {
		return ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("is_show_answerSheet_guide", false);
	}

	/** 获取是否显示tag的引导 */
	public static boolean getIsShowTagGuide(Context ctx) {
		return ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("is_show_tag_guide", false);
	}

	public static String getLastPhone(Context ctx) {
		if (null == ctx)
			return "";
		// The phone key survives save(ctx, null), so this still returns the last number after a
		// logout.
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString("phone", "");
	}

	/** 获取 boolean 值, ctx上下文 key哪个键 data 默认值 */
	public static boolean getShareFirstOpen(Context ctx, String key, boolean data) {
		// Reads exactly as getSharedBooleanData does: same file, same key and same default
		// handling.
		SharedPreferences prefer = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefer.getBoolean(key, data);
	}

	/** 获取 boolean 值, ctx上下文 key哪个键 data 默认值 */
	public static boolean getSharedBooleanData(Context ctx, String key, boolean data) {
		SharedPreferences prefer = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefer.getBoolean(key, data);
	}

	/** 获取 Int 值, ctx上下文 key哪个键 data 默认值 */
	public static final int getSharedIntData(Context ctx, String key, int data) {
		if (null == ctx)
			return 0;
		// Int values live in installInfo, not the user file, so they pair only with
		// setSharedIntData. A null ctx returns 0, not the given default.
		SharedPreferences prefer = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		return prefer.getInt(key, data);
	}

	/** 获取 String 值，ctx上下文 key哪个键 data 默认值 */
	public static final String getSharedPreData(Context ctx, String key, String data) {
		SharedPreferences prefer = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefer.getString(key, data);
	}

	public static long getShowAdDate(Context ctx) {
		if (null == ctx)
			return 0;
		// Reads the todayDate key written by saveShowAdDate; 0 means no date has been saved or ctx
		// was null.
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		return sharedPreferences.getLong("todayDate", 0);
	}

	/** 获取保存的 toScoreNum 值 */
	public static int getToScoreNum(Context ctx) {
		if (null == ctx)
			return 0;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt("toScoreNum", 0);
	}

	public static boolean getWifiState(Context ctx) {
		if (null == ctx)
			return true;
		// Returns true both for a null ctx and when the key has never been written.
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(WIFI_STATE, true);
	}

	public static boolean getisShareActivity(Context ctx) {
		if (null == ctx)
			return false;
		SharedPreferences s = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return s.getBoolean("isShareActivity", false);
	}

	public static boolean save(Context ctx, User user) {
		if (null == ctx)
			return false;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		// A null user means logout: the whole file is cleared, but the stored phone is written
		// back so getLastPhone keeps working.
		if (null == user) {
			String phone = sharedPreferences.getString("phone", "");
			editor = sharedPreferences.edit().clear().putString("phone", phone);
		} else {
			// Writes all account fields, including the hasPhone key read in get.
			editor = sharedPreferences.edit().putInt("memberid", user.getMembersId()).putString("sessionid", user.getSessionId()).putInt("uid", user.getUid())
					.putString("img", user.getImg()).putString("nickname", user.getNickname()).putString("email", user.getEmail()).putInt("studentId", user.getStudentId())
					.putString("city", user.getCity()).putString("phone", user.getPhone()).putString("projectId", user.getProjectId()).putString("subjectId", user.getSubjectId())
					.putString("subjectName", user.getSubjectName()).putLong("avatarModifyTime", user.getAvatarModifyTime()).putString("doSubject", user.doSubject)
					.putInt("hadCommectApp", user.hadCommectApp).putString("sheQunStudentId", user.getSheQunStudentId()).putInt("bindStatus", user.getBindStatus())
					.putString("accessToken", user.accessToken).putString("password", user.password).putBoolean("hasPhone", user.isHasPhone());
		}
		// commit writes synchronously and returns whether the values were stored; a null ctx
		// returns false before any write.
		return editor.commit();

	}

	public static final void saveAppVersionCode(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences pre = context.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		// A missing code reads as 0, so a first install always counts as an upgrade.
		int code = pre.getInt("version_code", 0);
		// When Dimens.versionCode exceeds the stored code, the user is logged out and the new code
		// is stored. For example, with 20 stored and Dimens.versionCode 21, this happens once;
		// later calls see 21 and skip it.
		if (Dimens.versionCode > code) {
			User.me().logout(context);
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt("version_code", Dimens.versionCode);
			editor.apply();
		}
	}

	public static boolean saveAvatarModifyTime(Context ctx, long time) {
		if (null == ctx)
			return false;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns commit's result, and false for a null ctx, so callers can tell whether the time
		// was stored.
		return sharedPreferences.edit().putLong("avatarModifyTime", time).commit();
	}

	public static void saveIsFirstOpen(Context ctx, boolean isFirst) {
		if (null == ctx)
			return;
		// Stored in installInfo, so save(ctx, null) on the user file does not reset it.
		SharedPreferences s = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean("isFirstOpen", isFirst);
		editor.commit();
	}

	public static void saveIsFirstOpenTestPoint(Context ctx, boolean isFirst) {
		if (null == ctx)
			return;
		// Also in installInfo, and kept separate from isFirstOpen so each can be cleared on its
		// own.
		SharedPreferences s = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean("isFirstOpenTestPoint", isFirst);
		editor.commit();
	}

	public static void saveIsShareActivity(Context ctx, boolean isShow) {
		if (null == ctx)
			return;
		SharedPreferences s = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean("isShareActivity", isShow);
		// apply returns at once and writes in the background, so getisShareActivity in the same
		// process already sees the new value.
		editor.apply();
	}

	public static void saveShowAdDate(Context ctx, long date) {
		if (null == ctx)
			return;
		SharedPreferences s = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		// Overwrites the single todayDate value read by getShowAdDate.
		editor.putLong("todayDate", date);
		editor.apply();
	}

	/** 保存当前Subject的id信息 */
	public static void saveSubjectId(Context ctx, String subjectId) {
		if (null == ctx)
			return;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Writes only the id; saveSubjectName stores the name separately, and get falls back to
		// its defaults for whichever key is missing.
		sharedPreferences.edit().putString("subjectId", subjectId).apply();
	}

	/** 保存当前Subject的名称信息 */
	public static void saveSubjectName(Context ctx, String subjectName) {
		if (null == ctx)
			return;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Stored under the same key that save writes, so the next save with a User replaces this
		// value.
		sharedPreferences.edit().putString("subjectName", subjectName).apply();
	}

	/** 保存 toScoreNum 值 */
	public static void saveToScoreNum(Context ctx, int num) {
		if (null == ctx)
			return;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Read back by getToScoreNum, which defaults to 0 when the key is absent.
		sharedPreferences.edit().putInt("toScoreNum", num).apply();
	}

	/** 设置是否完成做错题调查 */
	public static void setHaveDoWrongQuestionSurvey(Context ctx, boolean flag) {
		ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("have_done_wrong_question_survey", flag).apply();
	}

	/** 设置是否显示答题卡引导 */
	public static void setIsShowAnswerSheetGuide(Context ctx, boolean flag) {
		ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_show_answerSheet_guide", flag).apply();
	}

	/** 设置是否显示tag的引导 */
	public static void setIsShowTagGuide(Context ctx, boolean flag) {
		ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_show_tag_guide", flag).apply();
	}

	/** 设置 boolean类型的值 */
	public static void setShareFirstOpen(Context ctx, String key, boolean data) {
		if (null == ctx)
			return;
		SharedPreferences prefer = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Writes the same file as getShareFirstOpen and uses commit, so the value is on disk when
		// the call returns.
		prefer.edit().putBoolean(key, data).commit();
	}

	/** 设置 boolean类型的值 */
	public static void setSharedBooleanData(Context ctx, String key, boolean data) {
		if (null == ctx)
			return;
		SharedPreferences prefer = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		prefer.edit().putBoolean(key, data).commit();
	}

	/** 设置 int 类型的值 */
	@SuppressLint("ApplySharedPref")
	public static final void setSharedIntData(Context ctx, String key, int data) {
		if (null == ctx)
			return;
		// Writes into installInfo, matching getSharedIntData; the lint suppression covers the
		// synchronous commit.
		SharedPreferences prefer = ctx.getSharedPreferences("installInfo", Context.MODE_PRIVATE);
		prefer.edit().putInt(key, data).commit();
	}

	/** 设置 String类型的值 */
	public static void setSharedPreData(Context ctx, String key, String data) {
		if (null == ctx)
			return;
		SharedPreferences prefer = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Pairs with getSharedPreData in the user file, so save(ctx, null) clears this key except
		// for "phone".
		prefer.edit().putString(key, data).commit();
	}

	public static void setWifiState(Context ctx, boolean flag) {
		if (null == ctx)
			return;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Uses the same key as getWifiState, which treats an absent key as true.
		sharedPreferences.edit().putBoolean(WIFI_STATE, flag).apply();
	}

}
