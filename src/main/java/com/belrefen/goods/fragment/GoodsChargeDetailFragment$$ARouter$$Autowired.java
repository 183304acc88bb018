/*
 * ARouter injector for GoodsChargeDetailFragment: inject looks up the serialization service, then
 * fills the fragment's appConfigService from the "/app/config" route.
 */
package com.belrefen.goods.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.AppConfigIService;

public class GoodsChargeDetailFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a GoodsChargeDetailFragment, or the cast throws ClassCastException.
    GoodsChargeDetailFragment substitute = (GoodsChargeDetailFragment)target;
    substitute.appConfigService = (AppConfigIService) ARouter.getInstance().build("/app/config").navigation();
  }
}
