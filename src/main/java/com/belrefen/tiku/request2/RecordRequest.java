/*
 * Fetches the learning record through the service from HttpManager and hands the parsed
 * ContinueLearnRecordBean to the RecordCallback. The call is bound to the given lifecycle provider
 * before subscribing. The student id is read from User.me() at the moment send is called.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.api.ExamExperienceApi;
import com.belrefen.bean.ContinueLearnRecordBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.tiku.launcher.RecordCallback;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Reads the student's latest learning record (the last chapter or paper practised).
 */
public class RecordRequest {
	private final RecordCallback callback;
	private final LifecycleProvider<ActivityEvent> provider;

	public RecordRequest(RecordCallback callback, LifecycleProvider<ActivityEvent> provider) {
		this.callback = callback;
		this.provider = provider;
	}

	public void send() {
		Map<String, String> params = new ArrayMap<>();
		params.put("uri", "v1/exercise/get/record");
		params.put("service", "milano");
		params.put("sid_to", "uid");
		params.put("student_id", User.me().getSheQunStudentId());
		// Composed with bindProviderUntilDestroy(provider), so the subscription is tied to that
		// activity's lifecycle.
		HttpManager.getInstance().getService(ExamExperienceApi.class)
				.getExperience(ApiUrls.GALAXY_GET_URL, params)
				.compose(RxUtil.<ResponseBody>bindProviderUntilDestroy(provider))
				.subscribe(new ApiCallback<ResponseBody>() {
					@Override
					protected void onSuccess(ResponseBody body) {
						// body.string() reads the whole response once. An IOException while
						// reading still calls back, with null, so the caller must handle a null
						// record.
						try {
							callback.onRecordLoaded(JsonUtil.fromJson(body.string(), ContinueLearnRecordBean.class));
						} catch (IOException e) {
							callback.onRecordLoaded(null);
						}
					}
				});
	}
}
