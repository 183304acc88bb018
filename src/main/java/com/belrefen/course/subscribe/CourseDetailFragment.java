/*
 * Shows the course held by CourseManager, refreshes it from the server and starts its purchase.
 * onInit reads the shared course, binds the views, fills them from that cached copy and starts a
 * CourseDetailRequest. onTaskBack with task 5 then swaps in the fetched course, refills the views
 * and passes it to mUIListener. The buy button checks login, content, purchase state and phone
 * before it builds an Order for CurrentOrder.checkOrder, and onItemClick either re-enables the
 * button or opens the pay page. canBack detaches any pending request and clears the shared course.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.CourseDetailRequest;
import com.belrefen.media.PlayQueue;
import com.belrefen.order.adapter.CurrentOrder;
import com.belrefen.pay.model.Order;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.ItemClickListener;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;

public class CourseDetailFragment extends BaseFragment implements
		View.OnClickListener, ConfirmDialogFragment.ConfirmListener, TaskCallback, ItemClickListener {
	private CourseDetailRequest courseTask;

	private CourseInfo course;
	private Order order;

	private TextView titleView;
	private TextView introView;
	private TextView buyText;
	private WebView detailWeb;
	private TextView crowdView;
	private TagGroup serviceTags;

	/**
	 * Returns true only when a non-empty url was loaded; a null or empty url hides the WebView
	 * entirely, and fillCourseInfo ignores the returned flag.
	 */
	private boolean loadDetailUrl(String url) {
		if (url != null && url.length() > 0) {
			this.detailWeb.setVisibility(View.VISIBLE);
			this.detailWeb.loadUrl(url);

			return true;
		}
		this.detailWeb.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Called twice: once with the cached course in onInit and again after the server copy arrives,
	 * so each view must be overwritten rather than appended to.
	 */
	private void fillCourseInfo() {
		this.titleView.setText(this.course.getCourseName());
		this.introView.setText(this.course.keDesc);
		// getString needs an attached fragment, so the crowd line is skipped while the fragment is
		// not added.
		if (this.isAdded()) {
			this.crowdView.setText(String.format(
					this.getString(R.string.ke_crowd), this.course.keCrowd));
		}
		String[] tags = this.course.keSpecialService;
		// A null tag array leaves any tags shown earlier in place.
		if (tags != null) {
			this.serviceTags.setTags(tags);
		}

		// Inside this branch isPurchased is true, so the button ends up disabled with the
		// already-bought text; an unpurchased course leaves the button state as onClick or
		// onItemClick last set it.
		if (this.course.isPurchased()) {
			this.buyText.setEnabled(!this.course.isPurchased());
			this.buyText.setText(R.string.ke_yet_buy);
		}

		this.loadDetailUrl(this.course.getContent());
	}

	private void requestCourseDetail() {
		// The progress dialog shown here is hidden in onTaskBack case 5.
		this.showProgressDialog();
		this.courseTask = new CourseDetailRequest(this, this.mActivity,
				this.course.getId() + "");
		this.courseTask.execute();

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm(long id, Object... args) {
		// Reached from the not-logged-in dialog built in onClick, which registers this fragment as
		// its listener.
		AccountActivity.start(this.mActivity, (short) 1);
	}

	@Override
	public void onItemClick(View sender,int position) {
		switch (position) {
		// Undoes the disabled button and progress dialog set in onClick before checkOrder.
		case  170:
			this.buyText.setEnabled(true);
			this.hideProgressDialog();

			break;
		case 171:// create order succ
			// Uses the Order built in the buy branch of onClick.
			CurrentOrder.launchPayPage(this.order, this.mActivity, false);
			break;
		}
	}

	@Override
	public boolean canBack() {
		// Resets the shared play queue selection to index 0 on leaving.
		PlayQueue.getInstance().setSelectedIndex(0);
		if (this.courseTask != null) {
			// Detaching before nulling keeps a late result from reaching onTaskBack; with
			// courseTask null that method returns early.
			this.courseTask.detach();
			this.courseTask = null;
		}

		CourseManager.getInstance().setCourse(null);
		this.course = null;
		return true;
	}

	@Override
	protected int getBody() {
		return R.layout.ke_fm_summary;
	}

	@Override
	public void onClick(View p) {
		if (R.id.ke_tv_konw_price == p.getId()) {
			if (null == this.course)
				return;
			// Ids below 1 are treated as no valid course, so nothing is sent.
			if (this.course.getId() < 1)
				return;

			if (null != this.mUIListener) {
				SensorsTracker.trackConsultClick(mActivity, 7);
				TitledEventReporter.reportEvent(this.mActivity, "XiaoNeng", "course_price_xiaoneng");

				this.mUIListener
						.update((short) 4084, new Object[0]);
			}

		}else if(R.id.ke_tv_buycoursetext == p.getId()){
			if (!User.me().isLogin()) {
				new ConfirmDialogFragment(
						this.getString(R.string.ac_no_login)).setListener(
						this).setConfirmText(this.getString(R.string.ac_login)).showDialog(this.getChildFragmentManager());
				return;
			}

			// The event is logged before the remaining checks, so it counts taps that go on to
			// return early.
			UmengTracker.onEventSimple(mActivity, "keBuy");
			if (null == this.course)
				return;
			// A course with blank content, one already bought, or a user without a valid phone
			// number cannot start an order.
			if (AppUtils.isBlankOrNull(this.course.getContent()))
				return;
			if (this.course.isPurchased())
				return;

			if (!AppUtils.isPhoneNumber(User.me().getPhone())) {
				this.toast(R.string.order_bind_phone);
				return;
			}

			// Disabled so repeated taps cannot create a second order while checkOrder runs.
			this.buyText.setEnabled(false);
			this.showProgressDialog();

			this.order = new Order();
			this.order.courseId = (int) this.course.getId();
			// appPrice is stored as text by concatenation while payPrice keeps the numeric value.
			this.order.appPrice = this.course.getAppPrice() + "";
			this.order.payPrice = this.course.getAppPrice();
			this.order.title = this.course.getCourseName();
			// A subject id that is not a decimal integer throws NumberFormatException here, after
			// the button was disabled.
			this.order.subjectId = Integer.parseInt(this.course.getSubjectId());
			this.order.userName = User.me().getNickname();
			this.order.userPhone = User.me().getPhone();
			CurrentOrder.getInstance().checkOrder(this.order, this);
		}
	}

	@Override
	public void onInit() {
		super.onInit();

		UmengTracker.onEventSimple(this.mActivity, "IntoCourseDetail");
		// The course must be put into CourseManager before this fragment opens; without it the
		// fragment closes at once.
		this.course = CourseManager.getInstance().getCourse();
		if (null == this.course) {
			this.finish();
			return;
		}

		this.titleView = (TextView)this.root.findViewById(R.id.ke_ctitle);
		this.introView = (TextView) this.root.findViewById(R.id.ke_introduction);
		this.crowdView = (TextView) this.root.findViewById(R.id.ke_tv_crowd);
		this.serviceTags = (TagGroup) this.root
				.findViewById(R.id.ke_special_service_group);
		this.detailWeb = (WebView) this.root.findViewById(R.id.ke_wv_details);
		this.buyText = (TextView) this.root.findViewById(R.id.ke_tv_buycoursetext);
		this.buyText.setOnClickListener(this);
		this.root.findViewById(R.id.ke_tv_konw_price).setOnClickListener(this);

		// Fills the views from the cached course first so the page shows content before the
		// request returns.
		this.fillCourseInfo();
		this.requestCourseDetail();

		// Stamps slot 0 so onResume can tell whether its interval has passed.
		AppState.getInstance().setTimestamp(0, true);

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Fetches the details again only after slot 0's interval has elapsed since onInit set it.
		if (AppState.getInstance().isIntervalElapsed(0)) {
			this.requestCourseDetail();
		}

	}

	@Override
	public void onTaskBack(short taskId) {

		switch (taskId) {
		case 5:
			// Hidden first so the dialog closes even on the early returns below.
			this.hideProgressDialog();
			if (this.courseTask == null) {
				return;
			}

			// Any state other than 1 keeps the course and views already shown.
			if (courseTask.state != 1) {
				return;
			}

			this.course = this.courseTask.courseInfo;
			this.fillCourseInfo();
			if (null != this.mUIListener) {
			 	mUIListener.update((short) 67, this.course);
			}

			break;
		}

	}

}
