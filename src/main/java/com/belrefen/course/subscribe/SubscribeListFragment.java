/*
 * Shows a list of subscriptions, either all of them or the user's own, chosen by CourseManager's
 * allSubscribe flag, which onInit reads and onClose resets to false. loadSubscribes starts a
 * SubscribeListRequest with code 105, and onTaskBack splits the returned task id into that code
 * and a flags value through StatusRetTask. Non-zero flags mean failure: 8192 logs the user out,
 * any other value shows the empty layout, and both toast the request's message. On success the
 * beans fill a LinearLayoutAdapter whose item events reach update, which forwards code 4083 to
 * mUIListener.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrefen.account.model.User;
import com.belrefen.common.adapter.LinearLayoutAdapter;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.Dimens;
import com.belrefen.course.R;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.request.SubscribeListRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;

public class SubscribeListFragment extends BaseTitleFragment implements
		SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener {

	private EmptyViewHolder listHelper;
	private ListView listView;
	private SwipeRefreshLayout refreshLayout;
	private SubscribeListRequest subscribeTask;
	private LinearLayoutAdapter<SubscribeBean> adapter;
	private boolean isAllSubscribe;

	private View headerView;

	private void loadSubscribes() {
		// Turned on by hand so the first load in onInit also shows the spinner; onTaskBack turns
		// it off.
		this.refreshLayout.setRefreshing(true);
		this.subscribeTask = new SubscribeListRequest(this,
				this.isAllSubscribe, (short) 105);
		this.subscribeTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout v, int type) {
		// Only type 1 reloads; other refresh directions are ignored.
		switch (type) {
		case 1:
			this.loadSubscribes();
			break;
		default:
			break;
		}

	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.gen_btn_topleft) {
			this.finish();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// Resets the flag so the next opening shows the user's own list unless a caller sets it
		// again.
		CourseManager.getInstance().allSubscribe = false;
	}

	@Override
	public void onInit() {
		super.onInit();
		// Read once, so the title and every later load use the same mode.
		this.isAllSubscribe = CourseManager.getInstance().allSubscribe;
		this.addBackImage();
		this.setTitle(this.getString(this.isAllSubscribe ? R.string.all_subscribe
				: R.string.my_subscribe));

		this.listHelper = new EmptyViewHolder();
		this.listHelper.bindListView(this.root);
		this.listView = this.listHelper.getListView();
		this.listView.setBackgroundResource(R.color.app_main_bg);
		// An empty header view 15 units tall, scaled by Dimens.density, adds a gap above the first
		// row.
		this.headerView = new View(this.mActivity);
		this.headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (15* Dimens.density)));
		this.listView.addHeaderView(this.headerView);
		// Starts with no items; onTaskBack fills it or shows the empty layout.
		this.adapter = new LinearLayoutAdapter<SubscribeBean>(null,
				R.layout.sb_item_my_subscribe);
		this.adapter.setItemListener(this);
		this.listView.setAdapter(this.adapter);

		this.listView.setDivider(null);
		this.listView.setSelector(R.color.transparent);
		this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.refreshLayout = this.listHelper.getRefreshLayout();

		this.refreshLayout.setOnRefreshListener(this);
		// Direction 1 matches the only refresh type onRefresh acts on.
		this.refreshLayout.setDirection(1);

		this.loadSubscribes();
	}

	@Override
	public void onTaskBack(short taskId) {
		short cmd = StatusRetTask.extractCode(taskId);
		short state = StatusRetTask.extractFlags(taskId);
		switch (cmd) {
		case 105:
			this.refreshLayout.setRefreshing(false);

			// Flags are checked first; the toast then reads retMessage from subscribeTask.
			if (state != 0) {
				if (state == 8192) {
					User.me().logout(this.mActivity);
				} else {
					if (null != this.adapter) {
						this.listHelper.setLayoutVisible(true);
						this.adapter.clearItems();
					}
				}

				this.toast(this.subscribeTask.retMessage);

				return;
			}

			if (null == this.subscribeTask) {
				break;
			}
			ArrayList<SubscribeBean> rawBeans = this.subscribeTask
					.requestRaw();
			// A null or empty result shows the empty layout and clears the old adapter items.
			if (null == rawBeans || rawBeans.size() < 1) {
				this.listHelper.setLayoutVisible(true);
				this.adapter.clearItems();
				break;
			}

			this.listHelper.setLayoutVisible(false);
			// Rows are filled and the empty layout is hidden only when at least one bean came
			// back.
			this.adapter.setItems(rawBeans);

			break;
		}

	}

	@Override
	public void update(short type, Object... args) {
        // Only event 4083 with at least one argument is forwarded, and only its first argument.
        if(type!=(short)4083){
            return;
        }
            if (null == args || args.length <= 0) {
            } else {
                if (null != this.mUIListener) {
                    this.mUIListener.update((short)4083, args[0]);
                }
            }

	}
}
