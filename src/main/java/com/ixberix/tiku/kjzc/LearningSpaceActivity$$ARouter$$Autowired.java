/*
 * Fills LearningSpaceActivity's page field from the "page" string extra when ARouter injects the
 * activity.
 */
package com.ixberix.tiku.kjzc;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class LearningSpaceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LearningSpaceActivity substitute = (LearningSpaceActivity)target;
    // page stays null when the extra is absent, and selectTabFromPage then keeps tab 0.
    substitute.page = substitute.getIntent().getStringExtra("page");
  }
}
