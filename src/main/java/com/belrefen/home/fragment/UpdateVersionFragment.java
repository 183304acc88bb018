/*
 * Runs an in-app update across the four ViewFlipper pages indexed by the STATE_ constants: version
 * info, downloading, error and install. Tapping update, or an update call with -1 or -3, shows the
 * progress page and starts a Thread whose run calls downloadApk. That method streams the package
 * through an HttpDataSource, which hands each chunk to onData and reports the end through onError.
 * Those callbacks only post codes 11 to 14 to the handler, so the pages change on the thread that
 * built the handler. totalSize and downloadedSize are shared between the download and the handler,
 * and state tells update whether to retry, install, cancel or finish.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.FileUtils;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.proxy.DataReceiver;
import com.belrefen.media.proxy.HttpDataSource;
import com.belrefen.util.AppState;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 软件升级
 */
public class UpdateVersionFragment extends BaseFragment
		implements View.OnClickListener,
		DataReceiver, UpdateListener, Runnable {

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
	 * Every view change the download causes goes through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11: // 下载失败
				showErrorPage();
				break;
			case 12: // 开始下载
				showDownloadingPage();
				break;
			case 13: // 下载进度
				// totalSize > 0 avoids a division by zero, and progressBar is null until
				// showDownloadingPage has run. The percentage is computed in long before dividing,
				// so 512 of 2048 bytes gives 51200 / 2048 = 25 rather than 0.
				if (totalSize > 0 && progressBar != null) {
					progressBar.setProgress((int) (downloadedSize * 100 / totalSize));
					StringBuffer sb = new StringBuffer()
							.append(FileUtils.formatSize(downloadedSize)).append("/")
							.append(FileUtils.formatSize(totalSize));
					progressText.setText(sb.toString());
				}
				break;
			case 14: // 下载完成
				showInstallPage();
				break;
			}
		}
	};

	/**
	 * Child order must match STATE_VERSION_INFO..STATE_INSTALL, because the show methods pass
	 * state straight to setDisplayedChild.
	 */
	private ViewFlipper flipper;

	/**
	 * Taken from downloader.length(); a value of 0 aborts the download before any file is written.
	 */
	public long totalSize;
	/**
	 * End offset of the latest chunk. onError compares it with totalSize to decide between the
	 * install page and the error page.
	 */
	private long downloadedSize;

	// 本地文件保存地址
	private static final String apkName = "/kuaiJi.apk";
	/**
	 * Set by downloadApk and read by installApk, so it stays null until a download has started.
	 */
	private String apkPath;
	private FileOutputStream fileStream = null;

	private HttpDataSource downloader;
	private Thread downloadThread;

	private ProgressBar progressBar;
	private TextView progressText;

	private static final int STATE_VERSION_INFO = 0;
	private static final int STATE_DOWNLOAD_APK = 1;
	private static final int STATE_ERROR = 2;
	private static final int STATE_INSTALL = 3;

	/**
	 * Records the page on screen; update and the show methods keep it in step with the flipper.
	 */
	private int state = STATE_VERSION_INFO;

	/**
	 * Does nothing for a null parent; otherwise it passes the fixed code 18 to
	 * CustomDialogActivity.start.
	 */
	public static final void showInCustomDialog(Activity parent) {
		if (parent == null) {
			return;
		}

		CustomDialogActivity.start(parent, (short) 18);
	}

	/**
	 * Opens the per-app install-unknown-apps screen for this package. NEW_TASK is needed because
	 * the caller passes the application context, not an Activity.
	 */
	private void openUnknownSourcesSettings(Context context) {
		Uri uri = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 下载apk
	private final void downloadApk() {
		// Builds the target as the app's "apk" files directory plus apkName, creating the
		// directory first if it is absent.
		File ft = FileUtils.getDiskFilesDir(mActivity, "apk");
		StringBuffer sBuilder = new StringBuffer();
		sBuilder.append(ft.getPath());
		File foder = new File(sBuilder.toString());
		if (!foder.exists()) {
			foder.mkdirs();
		}
		sBuilder.append(apkName);
		apkPath = sBuilder.toString();
		File apkFile = new File(apkPath);
		// delete existing file
		if (apkFile.exists()) {
			apkFile.delete();
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				handleDownloadFailure();
				return;
			}
		}
		// The source is built from AppState.lastTag and opened here, on the download thread,
		// before its length is known.
		downloader = new HttpDataSource(AppState.getInstance().lastTag);
		downloader.open();
		totalSize = downloader.length();
		if (totalSize == 0) {
			handleDownloadFailure();
			return;
		}
		try {
			fileStream = new FileOutputStream(apkFile);
		} catch (FileNotFoundException fe) {
			return;
		}

		// Requests the whole file as an inclusive byte range, for example bytes 0..999 when
		// totalSize is 1000. read then feeds chunks to onData and the end signal to onError.
		downloader.setRange(0, totalSize - 1);
		downloader.read(this);
	}

	/**
	 * Closes the source if one was opened and posts code 11 so the error page appears.
	 */
	private void handleDownloadFailure() {
		if (downloader != null) {
			downloader.close();
		}
		handler.sendEmptyMessage(11);
	}

	/**
	 * When pendingCount is 2 only the install button is offered, with no way to cancel. Button
	 * taps come back through update.
	 */
	private void showInstallPage() {
		state = STATE_INSTALL;

		flipper.setDisplayedChild(state);
		UpdateVersionView installLayout = (UpdateVersionView) flipper.getCurrentView();
		installLayout.setTexts(
				getString(R.string.UMUpdateInstallTitle),
				null,
				getString(R.string.UMUpdateInstallContent));

		if (AppState.getInstance().pendingCount == 2) {
			installLayout.setSingleBtn(R.string.UMUpdateInstall);
		} else {
			installLayout.setButtonTexts(
					R.string.UMInstallCancel,
					R.string.UMUpdateInstall);
		}
		installLayout.setContentGravity(Gravity.CENTER_HORIZONTAL);
		installLayout.setOnListener(this);
	}

	/**
	 * From N on, the package is shared through the FileProvider content URI with a read grant;
	 * earlier versions use a plain file URI.
	 */
	private void installApk() {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(BaseApplication.getInstance(),
					"com.ixberix.tiku.cjkja.UpdateVersionFileProvider",
					new File(apkPath));
			//兼容8.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From O on, without install permission the user is sent to settings and nothing
				// is launched. Tapping install again after granting retries the launch.
				boolean hasInstallPermission = BaseApplication.getInstance().getPackageManager().canRequestPackageInstalls();
				if (!hasInstallPermission) {
					openUnknownSourcesSettings(BaseApplication.getInstance());
					return;
				}
			}
		} else {
			uri = Uri.fromFile(new File(apkPath));
		}
		install.setDataAndType(uri,"application/vnd.android.package-archive");
		startActivity(install);
	}
	/**
	 * Caches the progress views that handler code 13 writes into. The cancel button is shown and
	 * wired up only when pendingCount is 1.
	 */
	protected void showDownloadingPage() {
		state = STATE_DOWNLOAD_APK;
		flipper.setDisplayedChild(state);
		View progressLayout = flipper.getCurrentView();
		progressBar = (ProgressBar) progressLayout
				.findViewById(R.id.progressBar_download);
		progressText = (TextView) progressLayout.findViewById(R.id.tv_progress);
		View cancel = progressLayout
				.findViewById(R.id.btn_progress_cancle);
		if (AppState.getInstance().pendingCount == 1) {
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(this);
		}
	}

	/**
	 * Only -3, the end of data, can lead to the install page. The file is flushed and closed
	 * first, and the download counts as complete only if every byte arrived. For example,
	 * totalSize 2048 ending at 2048 posts 14, while ending at 1500, or any other code, posts 11.
	 */
	@Override
	public void onError(short error) {
		int arg = 11;
		// -3: 数据接收结束
		if (error == -3) {
			try {
				if (fileStream != null) {
					fileStream.flush();
					fileStream.close();
				}
			} catch (IOException e) {
			}

			if (downloadedSize == totalSize && totalSize != 0) {
				arg = 14;
			}
		}

		handler.sendEmptyMessage(arg);
	}

	@Override
	public void onData(byte[] data, int dataSize, long fileOffset) {
		// Posted before downloadedSize is updated, so each progress redraw shows the count as of
		// the previous chunk or later.
		handler.sendEmptyMessage(13);

		try {
			if (fileStream == null) {
				handler.sendEmptyMessage(11);
				return;
			}

			fileStream.write(data, 0, dataSize);
		} catch (IOException e) {
			handler.sendEmptyMessage(11);
		}

		// A chunk at offset 4096 with 1024 bytes sets the count to 5120.
		downloadedSize = fileOffset + dataSize;
	}

	/**
	 * The retry button comes back through update with state STATE_ERROR, which starts a fresh
	 * download. When pendingCount is 2, no cancel button is shown.
	 */
	protected void showErrorPage() {
		state = STATE_ERROR;
		flipper.setDisplayedChild(state);

		UpdateVersionView errLayout = (UpdateVersionView) flipper.getCurrentView();
		errLayout.setTexts(
				getString(R.string.UMUpdateError),
				null,
				getString(R.string.UMErrorContent));
		errLayout.setContentGravity(Gravity.CENTER_HORIZONTAL);
		if (AppState.getInstance().pendingCount == 2) {
			errLayout.setSingleBtn(R.string.UMUpdateAgain);
		} else {
			errLayout.setButtonTexts(
					R.string.UMToastCancel,
					R.string.UMUpdateAgain);
		}
		errLayout.setOnListener(this);
	}

	/**
	 * Back navigation is always refused, so leaving goes through finish.
	 */
	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	protected int getBody() {
		return R.layout.update_fm_update_version;
	}

	/**
	 * The progress cancel button closes the source and then falls through to finish, like
	 * iv_close. tv_to_update and iv_clear route through update, btn_update starts a download
	 * directly, and other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.btn_progress_cancle == v.getId()) {
			if (downloader != null) {
				downloader.close();
			}
		} else if (R.id.tv_to_update == v.getId()) {
			update((short) -3);
			return;
		} else if (R.id.iv_clear == v.getId()) {
			update((short) -2);
			return;
		} else if (R.id.btn_update == v.getId()) {
			showDownloadingPage();
			downloadThread = new Thread(this);
			downloadThread.start();
			return;
		} else if (R.id.iv_close != v.getId()) {
			return;
		}
		finish();
	}

	/**
	 * Closes any open source when the fragment closes, so the stream does not outlive the page.
	 */
	@Override
	public void onClose() {
		if (downloader != null) {
			downloader.close();
		}
	}

	/**
	 * Fills the version page from AppState.textA and textB and makes the info text scrollable. The
	 * close icon is hidden when pendingCount is 2.
	 */
	@Override
	public void onInit() {
		flipper = (ViewFlipper) root.findViewById(R.id.viewFlipper_update);
		flipper.setDisplayedChild(STATE_VERSION_INFO);

		LinearLayout viewVersion = (LinearLayout) flipper.getCurrentView();
		TextView tvName = (TextView) viewVersion.findViewById(R.id.tv_version_name);
		TextView tvInfo = (TextView) viewVersion.findViewById(R.id.tv_version_info);
		Button btn = (Button) viewVersion.findViewById(R.id.btn_update);
		ImageView iv = (ImageView) viewVersion.findViewById(R.id.iv_close);
		iv.setOnClickListener(this);
		btn.setOnClickListener(this);

		tvName.setText(AppState.getInstance().textA);
		tvInfo.setText(AppState.getInstance().textB);
		tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

		int gone = AppState.getInstance().pendingCount == 2 ?
				View.GONE : View.VISIBLE;
		iv.setVisibility(gone);
	}

	/**
	 * Body of downloadThread, which keeps the network read and file writes off the caller's
	 * thread.
	 */
	@Override
	public void run() {
		downloadApk();
	}

	/**
	 * Actions -1 and -3 mean proceed: from the version or error page a new download thread starts,
	 * and from the install page the installer is launched. During a download they do nothing. Any
	 * other action closes the source and stays during a download, and finishes the fragment
	 * otherwise.
	 */
	@Override
	public void update(short action, Object... objs) {
		if (action == -1 || action == -3) {
			switch (state) {
			case STATE_ERROR:
			case STATE_VERSION_INFO: {
				showDownloadingPage();
				downloadThread = new Thread(this);
				downloadThread.start();
				break;
			}
			case STATE_INSTALL:
				installApk();
				break;
			}
		} else {
			if (state == STATE_DOWNLOAD_APK) {
				if (downloader != null) {
					downloader.close();
				}
				return;
			}
			finish();
		}
	}
}
