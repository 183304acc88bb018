/*
 * Copies the launching intent's extras into a VerificationCodeActivity: inject casts the target
 * and sets phoneNum, gdsSessionId and fromCode from the "phone_num", "gdssid" and "from_code"
 * extras.
 */
package com.belrefen.account.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class VerificationCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerificationCodeActivity substitute = (VerificationCodeActivity)target;
    substitute.phoneNum = substitute.getIntent().getStringExtra("phone_num");
    substitute.gdsSessionId = substitute.getIntent().getStringExtra("gdssid");
    // A missing from_code keeps the field's current value, 0 unless set earlier, while a missing
    // string extra reads as null and replaces the "" initial value.
    substitute.fromCode = substitute.getIntent().getIntExtra("from_code", substitute.fromCode);
  }
}
