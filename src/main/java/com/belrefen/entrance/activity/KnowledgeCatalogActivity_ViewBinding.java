/*
 * Binds KnowledgeCatalogActivity's refresh layout and recycler view by id from the given root
 * view. It fails with the field name in the message if either view is missing or of the wrong
 * type. unbind clears both fields and the stored activity, so a second call throws because
 * activity is already null.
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

public class KnowledgeCatalogActivity_ViewBinding implements Unbinder {
  private KnowledgeCatalogActivity activity;

  @UiThread
  public KnowledgeCatalogActivity_ViewBinding(KnowledgeCatalogActivity activity, View source) {
    this.activity = activity;
    activity.mRefreshLayout= Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    activity.mRecyclerView= Utils.findRequiredViewAsType(source, R.id.gen_empty_data_container, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgeCatalogActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
