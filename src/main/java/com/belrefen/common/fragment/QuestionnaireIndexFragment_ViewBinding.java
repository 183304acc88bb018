/*
 * Connects the fragment's annotated view fields to views in its inflated layout and detaches them
 * later. ButterKnife.bind in the fragment's onCreateView creates this object. Its constructor
 * looks up each id in source and assigns the typed view to the matching field. The fragment keeps
 * it as its Unbinder and calls unbind from onDestroyView, which nulls the same fields. The binding
 * serves one view lifetime: once unbind runs, its target is gone.
 */
package com.belrefen.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberix.tiku.kjzc.R;

public class QuestionnaireIndexFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private QuestionnaireIndexFragment target;

  @UiThread
  public QuestionnaireIndexFragment_ViewBinding(QuestionnaireIndexFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from source or its view has another type.
    // A layout missing any of these ids therefore fails at bind time rather than later in onInit
    // or onClick.
    target.mInitialIvSnippet1 = Utils.findRequiredViewAsType(source, R.id.initial_iv_snippet_1, "field 'mInitialIvSnippet1'", ImageView.class);
    target.mInitialTv1 = Utils.findRequiredViewAsType(source, R.id.initial_tv_1, "field 'mInitialTv1'", TextView.class);
    target.mInitialTv2 = Utils.findRequiredViewAsType(source, R.id.initial_tv_2, "field 'mInitialTv2'", TextView.class);
    target.mInitialIvSnippet2 = Utils.findRequiredViewAsType(source, R.id.initial_iv_snippet_2, "field 'mInitialIvSnippet2'", ImageView.class);
    target.mInitialTvSubscribe = Utils.findRequiredViewAsType(source, R.id.initial_tv_subscribe, "field 'mInitialTvSubscribe'", TextView.class);
    target.mInitialIvSnippet3 = Utils.findRequiredViewAsType(source, R.id.initial_iv_snippet_3, "field 'mInitialIvSnippet3'", ImageView.class);
    target.mBtn2Questionnaire = Utils.findRequiredViewAsType(source, R.id.btn_2_questionnaire, "field 'mBtn2Questionnaire'", Button.class);
    target.mRlInitial = Utils.findRequiredViewAsType(source, R.id.rl_initial, "field 'mRlInitial'", RelativeLayout.class);
    target.mFinishIvSnippet1 = Utils.findRequiredViewAsType(source, R.id.finish_iv_snippet_1, "field 'mFinishIvSnippet1'", ImageView.class);
    target.mFinishTv1 = Utils.findRequiredViewAsType(source, R.id.finish_tv_1, "field 'mFinishTv1'", TextView.class);
    target.mFinishTv2 = Utils.findRequiredViewAsType(source, R.id.finish_tv_2, "field 'mFinishTv2'", TextView.class);
    target.mFinishIvSnippet2 = Utils.findRequiredViewAsType(source, R.id.finish_iv_snippet_2, "field 'mFinishIvSnippet2'", ImageView.class);
    target.mBtn2Paper = Utils.findRequiredViewAsType(source, R.id.btn_2_paper, "field 'mBtn2Paper'", Button.class);
    target.mFinishIvSnippet4 = Utils.findRequiredViewAsType(source, R.id.finish_iv_snippet_4, "field 'mFinishIvSnippet4'", ImageView.class);
    target.mRlFinish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'mRlFinish'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are touched, so a
    // repeated unbind finds null and throws instead of clearing twice.
    QuestionnaireIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy, so those
    // views can be collected while the fragment itself lives on.
    target.mInitialIvSnippet1 = null;
    target.mInitialTv1 = null;
    target.mInitialTv2 = null;
    target.mInitialIvSnippet2 = null;
    target.mInitialTvSubscribe = null;
    target.mInitialIvSnippet3 = null;
    target.mBtn2Questionnaire = null;
    target.mRlInitial = null;
    target.mFinishIvSnippet1 = null;
    target.mFinishTv1 = null;
    target.mFinishTv2 = null;
    target.mFinishIvSnippet2 = null;
    target.mBtn2Paper = null;
    target.mFinishIvSnippet4 = null;
    target.mRlFinish = null;
  }
}
