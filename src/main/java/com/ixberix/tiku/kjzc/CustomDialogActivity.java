/*
 * Hosts system pop-ups as fragments in a separate activity. start() puts a short dialog code into
 * the intent under "KEY", and loadFragment turns a code into the matching fragment. Both opening
 * and finishing pass 0 to overridePendingTransition, so the pop-up appears and disappears with no
 * animation.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.home.fragment.HomeAdFragment;
import com.belrefen.home.fragment.HomeFloatAdFragment;
import com.belrefen.home.fragment.SelectSubjectFragment;
import com.belrefen.home.fragment.ToScoreFragment;
import com.belrefen.home.fragment.UpdateVersionFragment;
import com.belrefen.option.ui.ActivityIntroFragment;
import com.belrefen.tiku.fragment.CategorySelectFragment;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.ui.SubjectSelectFragment;

/**
 * 所有系统弹出框展现
 */
@Route(path = "/dialog/")
public class CustomDialogActivity extends AbsFragmentActivity implements UpdateListener{

	public static final void start(Activity activity, short act) {
		start(activity, act, null);
	}

	/**
	 * Extra values from b are merged into the same intent next to "KEY"; a null b adds nothing.
	 */
	public static final void start(Activity activity, short act, Bundle b) {
		Intent i = new Intent(activity, CustomDialogActivity.class);
		i.putExtra("KEY", act);
		if (b != null) {
			i.putExtras(b);
		}
		activity.startActivity(i);
		activity.overridePendingTransition(0, 0);
	}

	@Override
	protected Fragment loadFragment(short target) {
		Bundle args = getIntent().getExtras();
		Fragment fm = null;
		// A code with no matching case returns null.
		switch (target) {
			case 39:
				fm = new HomeFloatAdFragment();
				break;
			case 4:
				fm = new HomeAdFragment();
				break;
			case 32:
				fm = new CategorySelectFragment();
				break;
			case 36:
				fm = new ActivityIntroFragment();
				break;
			case 105:
				fm = new ToScoreFragment();
				break;
			case 20: // 直播类目切换弹窗
				fm = new SubjectSelectFragment();
				break;
			case 37:// 选择科目弹窗
				fm = new SelectSubjectFragment();
				break;
			case 18:
				fm = new UpdateVersionFragment();
				break;
			case 80:
				// Code 80 uses the nested "object" bundle as arguments and builds its fragment
				// through an ARouter path instead of a constructor.
				args = getIntent().getBundleExtra("object");
				Fragment wechat_fm = (Fragment) ARouter.getInstance().build("/wechat_qr_code/fragment").navigation();
				wechat_fm.setArguments(args);
				fm = wechat_fm;
				break;
		}
		return fm;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void update(short act,Object... args) {
	}
}
