/*
 * Settings screen. onInit wires clicks and the push switch, starts a HotlineTask and a
 * size-measuring CacheTask, and shows the version. Results come back through two callbacks:
 * onResult, on the main thread, for the cache tasks, keyed by CacheTask.ONGOING or
 * DELETE_FINISHED; and onTaskBack for the hotline (code 2) and the update check (code 3838).
 * Toggling push starts a PushSwitchTask and saves the choice under open_push, while logout and
 * dialling go through confirmation dialogs.
 */
package com.belrefen.setting.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.ConfirmDialogFragment.ConfirmListener;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DebugFlags;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.PrefsUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.permission.PhoneCallHelper;
import com.belrefen.setting.task.CacheTask;
import com.belrefen.setting.task.HotlineTask;
import com.belrefen.setting.task.PushSwitchTask;
import com.belrefen.util.AppState;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.R;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置界面
 */

public class SettingFragment extends BaseTitleFragment implements
        RadioGroup.OnCheckedChangeListener, SlideSwitcher.SlideListener,
        CacheTask.Callback2, TaskCallback {

    private int[] urlRadioIds = {R.id.rb_url_test, R.id.rb_url_yun,
            R.id.rb_url_formal};
    private Button logoutButton;
    private int[] clickIds = {R.id.st_clear_cache, R.id.st_hotline, R.id.st_update};
    private TextView cacheSizeText, versionText, hotlineText;
    /**
     * The size task starts in onInit and is cancelled in onClose; the clear task is made anew on
     * each clear-cache click.
     */
    private CacheTask cacheSizeTask, cacheClearTask;
    private SlideSwitcher pushSwitch;
    private PushSwitchTask pushSwitchTask;
    private View updateTagView;
    private HotlineTask hotlineTask;
    /**
     * Holds whatever hotlineTask.requestRaw last returned; it backs both the text and the dial
     * dialog.
     */
    private String hotline;

    /**
     * 安全退出操作确认对话
     */
    private void showLogoutDialog() {
        new ConfirmDialogFragment()
                .setMessage(getString(R.string.ac_logout_tips))
                .setListener(new ConfirmListener() {

                    @Override
                    public void onConfirm(long id, Object... p) {
                        User.me().logout(mActivity);
                        User.me().isLogout = true;
                        AppState.getInstance().resetTimestamps();
                        RouteNavigator.openLoginPage();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDialog(getChildFragmentManager());
    }

    /**
     * 拨打客服电话
     */
    @SuppressLint("StringFormatInvalid")
    private void showHotlineDialog() {
        new ConfirmDialogFragment()
                .setMessage(getString(R.string.ac_hotline_tips, hotline))
                .setListener(new ConfirmListener() {

                    @Override
                    public void onConfirm(long id, Object... p) {
                        // Dials whatever hotline holds when confirmed, which is the default number
                        // if no reply has arrived.
                        PhoneCallHelper.callPhone(getActivity(), hotline);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDialog(getChildFragmentManager());

    }

    @Override
    public void onSwitch(SlideSwitcher view, boolean isOpen) {
        if (isOpen) {
            // Per PushSwitchTask, "2" opens and "1" closes; code 1 has no case in onTaskBack, so
            // the reply changes nothing here.
            pushSwitchTask = new PushSwitchTask(this, (short) 1, "2");
            pushSwitchTask.start();
            // Saved before any reply, so the next onInit shows the chosen state whatever the
            // server answers.
            PrefsUtil.putBoolean2(mActivity, "open_push", true);
        } else {
            pushSwitchTask = new PushSwitchTask(this, (short) 1, "1");
            pushSwitchTask.start();
            PrefsUtil.putBoolean2(mActivity, "open_push", false);
        }
        PushAgent.getInstance(mActivity);
    }

    @Override
    public void onResult(short ret) {
        // ret is the code each CacheTask was built with: ONGOING for the measurement,
        // DELETE_FINISHED for clearing.
        switch (ret) {
            case CacheTask.ONGOING:// 统计
                // cacheSize is complete here because the handler message is sent only after work
                // returns.
                cacheSizeText.setText(FileUtils.formatSize(cacheSizeTask.cacheSize));
                break;
            case CacheTask.DELETE_FINISHED:// 删除
                // Shows a fixed 0K rather than remeasuring after clearing.
                cacheSizeText.setText("0K");
                toast(R.string.st_clear_cache_end);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getBody() {
        return R.layout.st_fm_index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Stores 0, 1 or 2 under url_status for the test, yun and formal buttons; any other id
        // stores nothing.
        if (R.id.rb_url_test == checkedId) {
            UserPreferences.setSharedIntData(mActivity, "url_status", 0);
        } else if (R.id.rb_url_yun == checkedId) {
            UserPreferences.setSharedIntData(mActivity, "url_status", 1);
        } else if (R.id.rb_url_formal == checkedId) {
            UserPreferences.setSharedIntData(mActivity, "url_status", 2);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch returns, so one click performs at most one action.
        if (R.id.gen_btn_topleft == view.getId()) {
            finish();
            return;
        }

        if (R.id.logout == view.getId()) {
            showLogoutDialog();
            return;
        }
        //点击拨号
        if (R.id.st_hotline == view.getId()) {
            showHotlineDialog();
            return;
        }

        if (R.id.st_update == view.getId()) {
            // When isFirstLaunch is set, onActivityEntered runs at once; otherwise a progress
            // dialog shows and a worker starts whose completion returns as code 3838 to
            // onTaskBack.
            if (AppState.getInstance().isFirstLaunch) {
                AppState.getInstance().onActivityEntered(mActivity);
            } else {
                showProgressDialog();
                AppState.getInstance().withContext(mActivity);
                AppState.getInstance().startWorker(this, (short) 3838);
            }
            return;
        }
        if (R.id.st_clear_cache == view.getId()) {
            // Clears the disk cache and disk files directories, not exactly the three directories
            // measured in onInit.
            File ff[] = {
                    FileUtils.getDiskCacheDir(mActivity, ""),
                    FileUtils.getDiskFilesDir(mActivity, "")
            };
            // DELETE_FINISHED makes work delete instead of measure, and onResult receives the same
            // code.
            cacheClearTask = new CacheTask(ff, CacheTask.DELETE_FINISHED, this);
            cacheClearTask.start();

        }
    }

    @Override
    public void onClose() {
        // cacheSizeTask is set only in onInit, so this expects onInit to have run.
        cacheSizeTask.cancel();
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(R.string.st_title));

        logoutButton = (Button) root.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        // Hidden only when the user is not logged in and getSheQunStudentId is blank.
        if (!User.me().isLogin() && AppUtils.isBlankOrNull(User.me().getSheQunStudentId())) {
            logoutButton.setVisibility(View.GONE);
        }

        pushSwitch = (SlideSwitcher) root.findViewById(R.id.switch_btn);
        pushSwitch.setSlideListener(this);
        // Defaults to on when open_push was never saved.
        boolean isOpen = PrefsUtil.getBoolean2(mActivity, "open_push", true);
        pushSwitch.setOpen(isOpen);

        int ll[] = clickIds;
        for (int id : ll) {
            root.findViewById(id).setOnClickListener(this);
        }

        cacheSizeText = (TextView) root.findViewById(R.id.cache_size_text);
        versionText = (TextView) root.findViewById(R.id.tv_version_code);

        hotlineText = (TextView) root.findViewById(R.id.hotline_text);
        // Code 2 comes back through onTaskBack, which calls hotData again.
        hotlineTask = new HotlineTask(this, (short) 2);
        hotlineTask.start();
        // Shows whatever requestRaw holds at this moment; the reply's onTaskBack call refreshes
        // it.
        hotData();
        String version = AppUtils.getVersionName(mActivity);
        if (DebugFlags.debugMode) {
            version += " (Test Version)";
        }
        versionText.setText(version);
        // The measured set is the internal cache, disk files and external cache directories; the
        // sum arrives in onResult under ONGOING.
        File[] ff = {FileUtils.getInternalCacheDir(mActivity, ""),
                FileUtils.getDiskFilesDir(mActivity, ""),
                FileUtils.getExternalCacheDir(mActivity, "")};
        cacheSizeTask = new CacheTask(ff, CacheTask.ONGOING, this);
        cacheSizeTask.start();
        updateTagView = root.findViewById(R.id.vw_tag_update_apk);
    }

    private void hotData() {
        hotline = hotlineTask.requestRaw();
        hotlineText.setText(hotline);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the update tag follows isFirstLaunch after returning from
        // other screens.
        updateTagView.setVisibility(AppState.getInstance().isFirstLaunch ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskBack(short taskCode) {
        // extractCode is applied first, so raw task codes are matched against 3838 and 2 only
        // after extraction.
        switch (StatusRetTask.extractCode(taskCode)) {
            case 3838:
                hideProgressDialog();
                // With pendingCount non-zero and isVisible set, onActivityEntered runs; otherwise
                // the up-to-date toast shows.
                if (AppState.getInstance().pendingCount != 0 && AppState.getInstance().isVisible)
                    AppState.getInstance().onActivityEntered(mActivity);
                else
                    toast(R.string.new_version_currnet);
                break;
            case 2:
                hotData();
                break;
        }
    }

}
