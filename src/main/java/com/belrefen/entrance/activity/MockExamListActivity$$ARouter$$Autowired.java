/*
 * Fills a MockExamListActivity's bundle field from the Parcelable extra named "bundle" in its
 * launch Intent. The field stays null, and initBody then finishes the activity, unless inject has
 * run first.
 */
package com.belrefen.entrance.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MockExamListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MockExamListActivity substitute = (MockExamListActivity)target;
    substitute.bundle = (Bundle)substitute.getIntent().getParcelableExtra("bundle");
  }
}
