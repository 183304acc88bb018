/*
 * Binds the home page's count label, list and refresh layout into the activity and wires the
 * record link to onViewClicked. The clicked view is kept in recordView so unbind can detach its
 * listener; unbind clears the three fields, removes the listener and drops the view. Any required
 * view that is missing or of the wrong type makes the constructor throw.
 */
package com.belrefen.entrance.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;

public class TikuEntranceActivity_ViewBinding implements Unbinder {
  private TikuEntranceActivity target;

  private View recordView;

  @UiThread
  public TikuEntranceActivity_ViewBinding(final TikuEntranceActivity target, View source) {
    this.target = target;

    View view;
    target.mTvDoNum = Utils.findRequiredViewAsType(source, R.id.learn_tv_do_num, "field 'mTvDoNum'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.learn_rlv_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.learn_tv_record, "method 'onViewClicked'");
    recordView = view;
    // The debouncing listener ignores a further click until the current one has been handed off,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TikuEntranceActivity target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDoNum = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    // Removing the listener keeps the view from holding the activity after unbind.
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
