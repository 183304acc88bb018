/*
 * Shows the user's profile and edits it. City, nickname, phone and avatar are read from User.me()
 * and refreshed in onResume, and most rows open other AccountActivity pages. To change the avatar,
 * an action sheet offers the camera (request 1, after the CAMERA permission) or the gallery
 * (request 0). The chosen file goes to the system crop screen (request 2), which writes a 180×180
 * JPEG, and that JPEG is uploaded by UploadAvatarTask with purpose 5. On success onTaskBack
 * updates User.me() and the preferences, then reloads the image with a fresh Glide signature.
 * Inside the AccountActivity flow, a Save button and a skip action also push the name and city.
 */
package com.belrefen.account.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.account.task.UpdateCityTask;
import com.belrefen.account.task.UpdateNicknameTask;
import com.belrefen.account.task.UploadAvatarTask;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.ui.DialogController;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.uri.FilePathResolver;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;
import com.bumptech.glide.signature.StringSignature;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaoneng.chat.XiaoNengSdk;
import io.reactivex.functions.Consumer;

public class PersonalInfoFragment extends BaseTitleFragment implements TaskCallback {
    private LinearLayout hideLayout;
    private TextView cityView;
    private TextView nameView;
    private TextView phoneView;
    private Button saveButton;
    private RoundImageView avatarView;

    /**
     * Every row listed here is wired to onClick in onInit.
     */
    private int[] clickIds = new int[]{R.id.ll_head, R.id.ll_name, R.id.ll_city, R.id.ll_mobile, R.id.ll_pass};
    private Bitmap avatarBitmap;
    private File cameraPhotoFile;
    /**
     * Generated once per fragment instance, so every capture writes the same hidden file.
     */
    private String photoFileName;

    private UpdateNicknameTask nameUpdateTask;
    private UpdateCityTask cityUpdateTask;
    private UploadAvatarTask avatarUploadTask;
    /**
     * The fixed crop destination. onActivityResult decodes it for request 2.
     */
    private File cropOutputFile;
    private DialogController avatarDialog;
    /**
     * True while the avatar action sheet is shown. onDismissed resets it.
     */
    private boolean avatarPickPending;
    /**
     * Static, so it is shared by all instances. It holds the uptime of the last successful upload
     * and serves as the Glide cache signature.
     */
    public static long avatarUpdateTime;

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_personal;
    }

    @Override
    public boolean canBack() {
        // A back press while the sheet is open only dismisses it. The next back press leaves
        // normally.
        if (avatarPickPending) {
            avatarDialog.dismiss();
            return false;
        }
        return super.canBack();
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(R.string.ac_personal));
        hideLayout = (LinearLayout) root.findViewById(R.id.llToHide);
        saveButton = (Button) root.findViewById(R.id.bt_save);
        nameView = (TextView) root.findViewById(R.id.name);
        cityView = (TextView) root.findViewById(R.id.tv_city);
        phoneView = (TextView) root.findViewById(R.id.bindPhone);
        // A null phone shows as "null" here until onResume replaces it with "".
        phoneView.setText(User.me().getPhone() + "");
        avatarView = (RoundImageView) root.findViewById(R.id.head);
        // In the AccountActivity flow, the extra rows are hidden and Save plus the skip text are
        // shown.
        if (AccountActivity.isActive) {
            hideLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
            addRightText(R.string.jump).setOnClickListener(this);
        }

        for (int id : clickIds)
            root.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        cityView.setText(User.me().getCity());
        nameView.setText(User.me().getNickname());
        String phone = User.me().getPhone();
        phoneView.setText(TextUtils.isEmpty(phone) ? "" : phone);
        Glide.with(this).load(User.me().getAvatar())
                .placeholder(R.drawable.ac_default_avatar).error(R.drawable.ac_default_avatar).into(avatarView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The skip text sets tab 0 and leaves the AccountActivity flow, then finishes below.
        if (R.id.gen_btn_topright == id) {
            MainActivity.setPendingTab(0);
            AccountActivity.isActive = false;
        } else if (R.id.gen_btn_topleft != id) {
            // These rows return early and keep the screen open. The top-left back button skips
            // this block and finishes.
            if (R.id.ll_head == id) {
                avatarPickPending = true;
                showAvatarPicker();
                return;
            } else if (R.id.ll_name == id) {
                // Each row starts AccountActivity with its own short code.
                AccountActivity.start(mActivity, (short) 12);
                return;
            } else if (R.id.ll_city == id) {
                AccountActivity.start(mActivity, (short) 16);
                return;
            } else if (R.id.ll_mobile == id) {
                AccountActivity.start(mActivity, (short) 14);
                return;
            } else if (R.id.ll_pass == id) {
                AccountActivity.start(mActivity, (short) 15);
                return;
            } else if (R.id.bt_save != id) {
                return;
            }

            // Uploads only if a cropped bitmap is waiting and no upload is already running.
            uploadAvatar();
            String name = nameView.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                // Results for purposes 6 and 7 are ignored in onTaskBack, so a failed name or city
                // save is not reported.
                nameUpdateTask = new UpdateNicknameTask(name, this, (short) 6);
                nameUpdateTask.start();
            }
            String city = cityView.getText().toString();
            if (!TextUtils.isEmpty(city)) {
                cityUpdateTask = new UpdateCityTask(city, this, (short) 7);
                cityUpdateTask.start();
            }
            AccountActivity.isActive = false;
            MainActivity.setPendingTab(0);
        }

        finish();
    }

    @Override
    public void onTaskBack(short purpose) {
        // Only purpose 5, the avatar upload, is handled. The other purposes return at once.
        switch (purpose) {
            case 6:
            case 7:
                return;
            case 5:
                // A status of 100 is treated as success, and any other status toasts the task's
                // message.
                if (avatarUploadTask.getStatus() == 100) {
                    toast(R.string.ac_upload_head_success);
                    // Uptime feeds only the cache signature. Wall-clock time is what is stored as
                    // the avatar's modify time.
                    avatarUpdateTime = SystemClock.uptimeMillis();

                    long time = System.currentTimeMillis();
                    User.me().setImg(avatarUploadTask.avatarUrl);
                    User.me().setAvatarModifyTime(time);
                    // When detached, the user object is updated but the preferences and the image
                    // view are not.
                    if (mActivity == null) return;
                    UserPreferences.saveAvatarModifyTime(mActivity, time);
                    // 加上头像更新时间

                    Glide.with(mActivity.getApplicationContext()).load(User.me().getAvatar())
                            .placeholder(R.drawable.ac_default_avatar).error(R.drawable.ac_default_avatar)
                            .signature(new StringSignature("" + avatarUpdateTime))
                            .into(avatarView);
                    XiaoNengSdk.setUserIcon(User.me().getAvatar());

                } else
                    toast(avatarUploadTask.getRet());
                // Cleared so uploadAvatar can start another upload.
                avatarUploadTask = null;
                break;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop leaves every field unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        String path;
        switch (requestCode) {
            case 0:// 相册
                Uri uri = data.getData();
                if (uri == null) return;
                // Converts the gallery content URI into a file path for cropImage.
                path = FilePathResolver.getInstance().getPath(getActivity(), uri);
                break;
            case 1:// 相机
                // cameraPhotoFile is set by getCameraUri before the camera starts, so null means
                // no capture was prepared.
                if (cameraPhotoFile == null) return;
                path = cameraPhotoFile.getAbsolutePath();
                break;
            case 2:// 拍照编辑
                if (cropOutputFile == null) return;
                // decodeFile returns null for an unreadable file, and uploadAvatar then does
                // nothing.
                avatarBitmap = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());
                uploadAvatar();
                return;
            default:
                return;
        }

        // Gallery and camera results both pass through the crop step before any upload.
        cropImage(path);
    }

    private void showAvatarPicker() {
        String[] items = new String[]{getString(R.string.ac_take_picture), getString(R.string.ac_select_picture)};
        avatarDialog = new DialogController.ActionSheetBuilder(mActivity, getChildFragmentManager()).setCancelable(true)
                .setCancelButtonTitle(R.string.gen_cancel).setOtherButtonTitles(items).setListener(new DialogController.ActionSheetListener() {
                    @Override
                    public void onItemClick(DialogController controller, int which) {
                        // which 0 and 1 follow the order of items: take picture, then select
                        // picture.
                        if (which == 0) {
                            takePhoto(getActivity());
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 0);
                        }
                    }

                    @Override
                    public void onDismissed(DialogController controller, boolean viaUser) {
                        // Runs on any dismissal, whether by the user or after an item is chosen.
                        avatarPickPending = false;
                    }
                }).build();
    }

    private void uploadAvatar() {
        if (avatarBitmap != null && avatarUploadTask == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Re-encodes the cropped bitmap as a JPEG at quality 100 before upload.
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            avatarUploadTask = new UploadAvatarTask(this, (short) 5, bos.toByteArray());
            avatarUploadTask.start();
        }
    }

    private Uri getCameraUri() {
        if (TextUtils.isEmpty(photoFileName)) {
            photoFileName = "." + UUID.randomUUID().toString();
        }
        cameraPhotoFile = new File(FileUtils.getDiskFilesDir(mActivity, "avatar"), photoFileName);
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mActivity, "com.ixberix.tiku.cjkja.CameraFileProvider",
                cameraPhotoFile) : Uri.fromFile(cameraPhotoFile);
    }

    @SuppressLint("CheckResult")
    public void takePhoto(Activity activity) {
        // requestEach emits one Permission per requested name, so here it emits once.
        new RxPermissions(activity).requestEach(new String[]{Manifest.permission.CAMERA}).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                onPermissionResult(permission);
            }
            //打开相机权限
            private void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    // The photo lands in cameraPhotoFile, and onActivityResult gets request code
                    // 1.
                    startActivityForResult(intent, 1);
                } else {
                    new ToastUtil(activity).showToastText("拍照需要相机权限哦~");
                }
            }

        });
    }

    public void cropImage(String path) {
        File photo = new File(path);

        // Creates the source file's directory if it is missing.
        if (!photo.getParentFile().exists()) {
            photo.getParentFile().mkdirs();
        }

        // Fixed name "dd", so each crop overwrites the previous output.
        cropOutputFile = new File(FileUtils.getDiskFilesDir(mActivity, "avatar"), "dd");

        Intent intent = new Intent("com.android.camera.action.CROP");

        Uri imageUri;
        // On API 24 and up, the crop app is given read and write grants for the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(getActivity(), "com.ixberix.tiku.cjkja.PhotoPickerFileProvider", photo);
        } else {
            imageUri = Uri.fromFile(photo);
        }

        Uri outputUri = Uri.fromFile(cropOutputFile);

        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // Requests a square crop scaled to 180×180 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The cropped result comes back to onActivityResult as request code 2.
        startActivityForResult(intent, 2);
    }
}
