/*
 * Copies the phone_num and input_code intent extras into a ChangePasswordActivity's fields when
 * ARouter injects it.
 */
package com.belrefen.account.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangePasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangePasswordActivity substitute = (ChangePasswordActivity) target;
    // getStringExtra gives null for an absent extra, which replaces the field's empty-string
    // default.
    substitute.phoneNum = substitute.getIntent().getStringExtra("phone_num");
    substitute.inputCode = substitute.getIntent().getStringExtra("input_code");
  }
}
