/*
 * Copies the launch intent's "type", "url" and "title" extras into a WebViewActivity's fields when
 * inject is given that activity; a missing "type" keeps the field's current value, while a missing
 * url or title becomes null.
 */
package com.ixberix.tiku.kjzc;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    substitute.pageType = substitute.getIntent().getByteExtra("type", substitute.pageType);
    substitute.pageUrl = substitute.getIntent().getStringExtra("url");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}
