/*
 * Lets the user take or pick a photo, position it by touch, and upload the part shown inside the
 * header frame as the new avatar. initData opens a source dialog at once. Camera goes through a
 * stored privacy consent and a camera permission request before takePhoto, while gallery starts a
 * content chooser. onActivityResult loads the image into photographView with a touch listener, and
 * finishes the screen on any result other than OK. The choose button snapshots the frame area,
 * resizes and saves it in the cache temp folder, uploads it, and on success posts the new head
 * through the event bus and returns it as the result.
 */
package com.garveto.jinyong.activity.myself;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import app.util.OnPermissionNeverAskAgain;
import app.util.PermissionDenied;
import app.util.PermissionRequired;
import app.util.Preserved;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.eventBusEvent.TokenEvent;
import com.garveto.jinyong.helper.BitmapHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.listener.ImageTouchListener;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.utils.AnalyticsHelper;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.lzy.okhttpserver.StorageUtils;

import java.io.File;

/**
 * 用户头像设置页面
 */
@Preserved
public class ChangeHeaderActivity extends BaseActivity implements View.OnClickListener{
    ImageView photographView;
    ImageView headerImageView;
    public TextView cancelButton;
    public TextView chooseButton;
    private ProgressDialog progressDialog3;
    /**
     * Holds the Intent last launched; the request code is 0 for camera and 1 for gallery, and
     * onActivityResult branches on it.
     */
    Intent cameraIntent = new Intent();

    private void showHeaderSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_photograph);
        // The dialog can't be dismissed, so the user must pick a source or press cancel, which
        // finishes the activity.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.dialog_btm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setItems(getResources().getStringArray(R.array.choose_menu), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item's index in the choose_menu array and also serves as the
                // request code, so a gallery result returns as 1 and is read from data.
                if (which == 0) {
                    checkPrivacyThenCamera();
                }
                else if (which == 1) {
                    cameraIntent.setAction(Intent.ACTION_GET_CONTENT).setType("image/*");
                    cameraIntent = Intent.createChooser(cameraIntent, null);
                    startActivityForResult(cameraIntent, which);
                }

            }
        });
        builder.create().show();

    }

    private void checkPrivacyThenCamera() {
        // Consent is kept in the "PrivacyGrant" preference; once it is granted, the privacy dialog
        // is skipped and the permission dialog shows directly.
        if (PreferenceHelper.getInstance(context).getBoolean("PrivacyGrant",false)) {
            showCameraPermissionDialog();
        } else {
            showPrivacyDialog();
        }
    }


    /**
     * Copies the part of imageView's rendering that lies under targetView into a bitmap of
     * targetView's size. Offsetting by the target's negative left and top moves that area to the
     * origin: with the frame at left 40 and top 100, pixel (40,100) lands at (0,0). A target with
     * zero width or height makes createBitmap throw.
     */
    private Bitmap captureHeaderBitmap(ImageView imageView, ImageView targetView) {
        // RGB_565 stores no alpha, so the white fill drawn first is what shows wherever the photo
        // is transparent or does not cover the frame.
        Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // With the drawing cache on, getDrawingCache returns the view as currently drawn,
        // including the user's touch positioning; the cache is turned off again after the copy.
        imageView.setDrawingCacheEnabled(true);
        Bitmap imageBitmap = imageView.getDrawingCache();
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(imageBitmap, -targetView.getLeft(), -targetView.getTop(), null);
        canvas.save();
        imageView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void onPhotoPermissionsSkipped(){

    }



    /**
     * Marked for the never-ask-again case of the camera permission: it closes the explanation
     * dialog and offers to open the app settings, where the permission can still be granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnPermissionNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionSettings() {
        dismissCameraDialog();
        DialogUtils.showSwappedAlert(ChangeHeaderActivity.this, getString(R.string.confirm), getString(R.string.cancel), getString(R.string.dialog_title), getString(R.string.go_setting_camera_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(ChangeHeaderActivity.this).openAppSettings();
            }
        }, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Creates the temp folder where both image files are written; mkdir creates only the last
        // level, so the cache directory must already exist.
        File tempDir = new File(StorageUtils.getCacheDirPath(this) + "/temp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        showHeaderSourceDialog();

        // Created here, but shown only while the cropped image is uploading.
        progressDialog3 = new ProgressDialog(this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog3.setTitle(getString(R.string.dialog_sending));
    }




    public void showPrivacyDialog() {
        // Accepting stores consent and goes on to the camera permission; refusing stores the
        // refusal and stops there. The dialog may be null, hence the check below.
        Dialog dialog = DialogUtils.createLinkAlert(context, "服务协议和隐私政策",
                "为了更好地保障您的合法权益，请您阅读并同意以下协议：《服务协议》和《隐私政策》。",
                "同意", "拒绝", new Runnable() {
                    @Override
                    public void run() {
                        recordPrivacyGrant(true,context);
                        showCameraPermissionDialog();

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        recordPrivacyGrant(false,context);

                    }
                });

        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // onKey fires for both key down and key up, so refusal is handled on key up only.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // Back counts as a refusal; returning false leaves the dialog's normal
                        // handling of the key in place.
                        recordPrivacyGrant(false,context);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void initListeners() {


    }

    @Override
    public void initViews() {
        photographView = (ImageView) findViewById(R.id.photograph);
        headerImageView = (ImageView) findViewById(R.id.header_image);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        chooseButton = (TextView) findViewById(R.id.btn_choose);
        cancelButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

    }

    /**
     * The permission explanation dialog, kept so that each permission outcome can close it.
     */
    Dialog cameraDialog;
    void dismissCameraDialog() {
        if (cameraDialog != null) {
            cameraDialog.dismiss();
        }
    }
    @Override
    public int getLayoutId2() {
        return R.layout.activity_change_header;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, such as a cancelled camera or picker, finishes the screen,
        // since there is no image to edit.
        if (resultCode == RESULT_OK) {
            // The camera photo is read from the temp file that takePhoto named in EXTRA_OUTPUT,
            // not from data.
            if(requestCode==0){
                //调用相机拍摄
            File tempFile = new File(StorageUtils.getCacheDirPath(this) + "/temp", "head_camera_temp.png");
                Uri photoUri = Uri.fromFile(tempFile);
                    photographView.setImageURI(photoUri);
               }
            else if (requestCode == 1) {
                //获取图片路径,添加图片地址
                Uri selectedImage = data.getData();
                photographView.setImageURI(selectedImage);
            }
            // The MATRIX scale type leaves placement to the image matrix, and the touch listener
            // set next is what moves the image.
            photographView.setScaleType(ImageView.ScaleType.MATRIX);
            photographView.setOnTouchListener(new ImageTouchListener());

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_choose:
                // The snapshot is saved as head_temp.png beside the camera's file, and this file
                // is the one uploaded.
                File file = new File(StorageUtils.getCacheDirPath(this)+"/temp", "head_temp.png");
                Bitmap bitmap = captureHeaderBitmap(photographView, headerImageView);
                bitmap = BitmapHelper.zoom(bitmap, 320f);
                BitmapHelper.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
                // Recycled once saved, because only the file is needed after this point.
                bitmap.recycle();

                progressDialog3.show();
                UserRepository userRepository = new UserRepository(getApiClient(),getDisposables());
                // On success the new head value is posted in a TokenEvent and returned to the
                // caller as the "head" extra with RESULT_OK. On failure the dialog closes and the
                // screen stays open for another try.
                userRepository.uploadHead(file, new ResultCallback<LoginTo>() {
                    @Override
                    public void onSuccess(final LoginTo loginEntity) {
                        //服务器上已经更新成功了
                        EventBusUtils.post(new EventWrapper<>(new TokenEvent(loginEntity.head)));
                        Intent intent = new Intent();
                        intent.putExtra("head",loginEntity.head);
                        intent.putExtra("massage", R.string.label_change_header_success);
                        setResult(RESULT_OK,intent);
                        progressDialog3.dismiss();
                        finish();
                        ToastUtils.showToast(context, getString(R.string.toast_replace_header_success));
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean isNetworkError) {
                        progressDialog3.dismiss();
                        ToastUtils.showToast(context, "头像上传失败，请重试");
                    }
                });

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to CameraPermissionHelper together with this activity.
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @PermissionRequired(Manifest.permission.CAMERA)
    void takePhoto(){
        dismissCameraDialog();
        File tempFile = new File(StorageUtils.getCacheDirPath(this)+"/temp", "head_camera_temp.png");
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".update.fileprovider", tempFile);
        } else {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoUri = Uri.fromFile(tempFile);

        }
        if(cameraIntent!=null){
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//用于保存调用相机拍照后所生成的文件
            cameraIntent = Intent.createChooser(cameraIntent, null);
            startActivityForResult(cameraIntent, 0);
        }
    }
    @PermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        dismissCameraDialog();
        Toast.makeText(this, getString(R.string.denied_for_camera_permission), Toast.LENGTH_SHORT).show();
    }

    public void showCameraPermissionDialog() {
        // The explanation dialog is created before the system request and stored in cameraDialog,
        // so each permission outcome can dismiss it.
        cameraDialog = DialogUtils.createPermissionAlert(context, "相机权限使用说明：", "为确保你能使用扫一扫、拍摄照片更换头像等服务，金庸听书需要申请你的相机权限。允许后，你可以随时通过手机系统设置对授权进行管理。");
        CameraPermissionHelper.requestCameraPermission(this);
    }

    /**
     * Works out a channel code, stores the consent and initializes analytics with both. The code
     * defaults to "dev". Vendor or preset builds use the build channel, and other builds use the
     * channel read from ChannelUtils if it is not empty, so a plain build with no channel keeps
     * "dev".
     */
    public void recordPrivacyGrant(boolean value,Context context){
        //获取渠道号
        String channelCode = "dev";
        if (NetworkUtils.isVendorBuild() || NetworkUtils.isPresetBuild()) {
            channelCode = NetworkUtils.getBuildChannel();
        } else {
            String channel = ChannelUtils.getChannel(context);
            if (channel != null && !"".equals(channel)) {
                channelCode = channel;
            }
        }

        // Stored under "PrivacyGrant", the key checkPrivacyThenCamera reads, so after a grant the
        // privacy dialog is skipped next time.
        PreferenceHelper.getInstance(context).put("PrivacyGrant",value);
        AnalyticsHelper analyticsHelper = new AnalyticsHelper();
        analyticsHelper.init(context,channelCode,value);

    }
}
