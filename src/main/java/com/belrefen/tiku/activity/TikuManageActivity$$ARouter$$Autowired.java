/*
 * Fills TikuManageActivity.fragmentType from the short extra "KEY" and keeps the field's current
 * value when that extra is absent. It also looks up ARouter's SerializationService and stores it.
 */
package com.belrefen.tiku.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TikuManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TikuManageActivity substitute = (TikuManageActivity)target;
    substitute.fragmentType = substitute.getIntent().getShortExtra("KEY", substitute.fragmentType);
  }
}
