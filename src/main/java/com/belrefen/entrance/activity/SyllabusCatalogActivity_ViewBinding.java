/*
 * Binds the syllabus screen's refresh layout and list from the inflated layout into the activity's
 * fields and clears them on unbind. The constructor throws if either view is missing or has the
 * wrong type.
 */
package com.belrefen.entrance.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;

public class SyllabusCatalogActivity_ViewBinding implements Unbinder {
  private SyllabusCatalogActivity target;

  @UiThread
  public SyllabusCatalogActivity_ViewBinding(SyllabusCatalogActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gen_empty_data_container, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyllabusCatalogActivity target = this.target;
    // unbind may run once: clearing target below makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
