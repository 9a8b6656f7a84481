/*
 * Preview page for one large image that lets a long press save it to the device gallery. A long
 * press opens a full-width bottom dialog. Its save item fetches the current image URL through
 * Glide as bytes, names the file from a timestamp and the URL's extension, and writes it to
 * DCIM/Camera: through MediaStore on Android Q and later, or before that as a plain file followed
 * by a media-scan broadcast. Outcomes are reported only through toasts.
 */
package com.garveto.jinyong.activity.wuxia;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.previewlibrary.view.BasePhotoFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.reactivex.functions.Consumer;

/**
 * description: 预览大图
 *
 */
public class MyZoomFragment extends BasePhotoFragment {
    private static final int ZOOM_LEVEL = 2;
    /**
     * Kept so the save click can dismiss it; each showSaveDialog call replaces it and dialogView
     * with new instances.
     */
    private Dialog saveDialog;
    private View dialogView;

    private void saveCurrentImage() {
        // Saving runs only above Lollipop; on Lollipop and older the save tap just closes the
        // dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //图片网址
            String mImageUrl = getBeanViewInfo().getUrl();
            downloadImage(mImageUrl);
        }
    }
    /**
     * Inserts a MediaStore row first to get a Uri, then writes the bytes into it off the main
     * thread. The MIME type is always image/jpeg, whatever extension fileName has.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void saveImageToMediaStore(String fileName,byte[] data){
        // 需要先查询出ContentResolver ，插入后返回该唯一图片的uri
        ContentValues values =new ContentValues();
        // 图片名字
        values.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
        // 类型
        values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
        // RELATIVE_PATH exists only from Android Q, matching the @RequiresApi on this method, and
        // it places the entry in DCIM/Camera.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM+"/Camera");

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            // insert完成后，就返回该存储图片的uri
            Uri  uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            LogUtils.log("-22--","---"+Thread.currentThread());
            // Only the stream write moves to Schedulers.io(); the insert above runs on the calling
            // thread, and observeOn brings onNext or onError back to the main thread for the
            // toasts.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    LogUtils.log("---","---"+Thread.currentThread());
                    // An exception here is printed, the inserted entry is removed and the error
                    // is passed on to the error consumer, which shows a toast.
                    try {
                        // try-with-resources closes the stream before onNext reports success.
                        try (OutputStream os = getActivity().getContentResolver().openOutputStream(uri)) {
                            os.write(data);
                        }
                        emitter.onNext("成功");
                    }catch (Exception e){
                        e.printStackTrace();
                        if (uri != null) {
                            getActivity().getContentResolver().delete(uri, null, null);
                        }
                        emitter.onError(e);
                    }

                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            Toast.makeText(getActivity(), "图片保存到相册", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Pre-Q path that writes straight to the external storage's DCIM/Camera folder, creating it if
     * missing, then asks the media scanner to index the file. The success toast follows the write
     * inside the try, so it appears only when the write did not throw, while the scan broadcast
     * after the try block is sent in either case.
     */
    public void saveImageToFile(String fileName, byte[] data){
        String imageDir = null;
        FileOutputStream out = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                //系统相册目录
                imageDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                File file = new File(imageDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String filePath = imageDir + "/" + fileName;
                out = new FileOutputStream(filePath);
                out.write(data);
                Toast.makeText(getActivity(), "图片已保存到" + imageDir, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 最后通知图库更新
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageDir + "/" + fileName))));
        } else {
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }
    //下载图片
    public void downloadImage(final String imageUrl) {
        // asBitmap().toBytes() has Glide decode the image and hand back encoded bytes, which
        // arrive in onResourceReady.
        Glide.with(getActivity())
                .load(imageUrl)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    // A failed load stops here; nothing is saved and no message appears.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(byte[] data, GlideAnimation<? super byte[]> glideAnimation) {

                        //设置保存文件的名字
                        String lastSegment = Uri.parse(imageUrl).getLastPathSegment();
                        String fileExtension = lastSegment.substring(lastSegment.lastIndexOf(".") + 1);
                        String fileName = ("jingyong_post" + DateUtils.currentTimeMillis() + "." + fileExtension).replaceAll(":", "_");
                        // Q and above use MediaStore, as scoped storage requires.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                            saveImageToMediaStore(fileName,data);
                        }else {
                            saveImageToFile(fileName,data);
                        }
                    }
                });
    }

    public void showSaveDialog() {
        saveDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fast_trade_view, null);
        dialogView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }

            }
        });


        saveDialog.setContentView(dialogView);
        Window window = saveDialog.getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT width together make the dialog a
        // full-width sheet at the bottom of the screen; without clearing the padding, the decor's
        // default padding could inset it from the edges.
        window.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams params = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // getAttributes() returns a WindowManager.LayoutParams, which is why the cast back is
        // valid.
        window.setAttributes((WindowManager.LayoutParams) params);
        saveDialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // imageView comes from BasePhotoFragment and is used only after super.onViewCreated.
        // Returning true consumes the long press, so it does not also count as a click.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();

                return true;
            }
        });


    }
}
