/*
 * Fills BoutiqueCourseActivity's routed fields from the intent that launched it. goodsId is read
 * from the goods_id string extra. columnId is read from the id long extra, and keeps its current
 * value when that extra is absent.
 */
package com.ixberix.tiku.kjzc;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BoutiqueCourseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BoutiqueCourseActivity substitute = (BoutiqueCourseActivity)target;
    substitute.goodsId = substitute.getIntent().getStringExtra("goods_id");
    substitute.columnId = substitute.getIntent().getLongExtra("id", substitute.columnId);
  }
}
