/*
 * Fills CourseListActivity.goodsId from the goods_id long extra of the launching intent. The field
 * keeps its current value when the extra is missing. The cast requires the target to be a
 * CourseListActivity.
 */
package com.ixberix.tiku.kjzc;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseListActivity substitute = (CourseListActivity)target;
    substitute.goodsId = substitute.getIntent().getLongExtra("goods_id", substitute.goodsId);
  }
}
