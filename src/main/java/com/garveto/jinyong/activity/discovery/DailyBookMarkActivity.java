/*
 * Shows one image from the "image" intent extra, sized to the screen, and closes on the close
 * button. A long press opens a bottom sheet whose save action downloads the image again through
 * Glide as bytes. It builds a file name from the URL's extension and the "time" extra, then writes
 * the file through MediaStore on Android 10 and later, or straight into DCIM/Camera on external
 * storage before that. Toasts report whether storage was available and whether the save worked.
 * The permission-result callback runs the same save again for each permission granted under
 * request code 2.
 */
package com.garveto.jinyong.activity.discovery;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DailyBookMarkActivity extends BaseActivity implements View.OnClickListener {

    ImageView image;
    ImageView closeButton;

    private View dialogView;
    private Dialog dialog;

    String imageUrl;
    String time;

    /**
     * The only request code onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 2;

    /**
     * Uses imageUrl as stored by initData.
     */
    private void saveCurrentImage() {
        loadAndSaveImage(imageUrl);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("image");
        time = getIntent().getStringExtra("time");
        // ImageSizeTarget sets the bitmap and then resizes the view to match its aspect ratio.
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.ic_def)
                .into(new ImageSizeTarget(image));
        image.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Returning true consumes the long press, so Android does not also deliver a click for it.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog();
                return true;
            }
        });
    }

    /**
     * A Glide target that displays the loaded bitmap and then sets the view's width and height
     * from the bitmap's proportions and the screen size.
     */
    public class ImageSizeTarget extends ImageViewTarget<Bitmap> {
        private ImageView imageView;

        public ImageSizeTarget(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        @Override
        protected void setResource(Bitmap resource) {
            view.setImageBitmap(resource);

            int bitmapWidth = resource.getWidth();
            int bitmapHeight = resource.getHeight();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int widthPixels= dm.widthPixels;
            int heightPixels = dm.heightPixels;
            float density = dm.density;

            // The target width is the screen width less 50dp: 1080px at density 3 gives 1080 - 150
            // = 930.
            int screenWidth = (int) (widthPixels - 50 * density);
            // The 0.1 factors cancel, so height is bitmapHeight * screenWidth / bitmapWidth: a
            // 600x900 bitmap at width 930 gives 1395.
            int screenHeight = (int) ((float) (0.1 * screenWidth) / (float) (0.1 * bitmapWidth) * bitmapHeight);

            // If that height is taller than the screen (1395 > 1200, say), the height is worked
            // out again from the view's current width instead of the computed one.
            if (screenHeight > heightPixels) {
                screenWidth = imageView.getWidth();
                screenHeight = (int) (bitmapHeight * ((float) (0.1 * screenWidth) / (float) (0.1 * bitmapWidth)));
            }

            // The params are changed in place and then set again so the view lays itself out with
            // the new size.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
            imageView.setLayoutParams(params);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        closeButton = findViewById(R.id.img_close);
        image = findViewById(R.id.img);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * android 10存储方法
     *
     * @param fileName
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void saveImageViaMediaStore(String fileName, byte[] bytes) {
        // The save goes ahead only when external storage is mounted; otherwise a toast asks the
        // user to check the card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final ContentValues values = new ContentValues();
            //保存的名字
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            //文件格式
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            //指定对应的路径，这样图片直接就保存到了对应的路径下面，无需在另行复制
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            //通过ContentResolver，在Insert操作执行之后，返回结果就是你正在写入的图片的Uri。
            // 你可以打开那个图片的OutputStream，并且把图片数据写入其中
            final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The write runs on the RxJava io scheduler and both toasts on the main thread, so no
            // disk I/O happens on the UI thread.
            LogUtils.log("-22--", "---" + Thread.currentThread());
            io.reactivex.disposables.Disposable d =
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                            LogUtils.log("---", "---" + Thread.currentThread());
                            // Only a successful write emits a value and so shows the toast. A
                            // failed write is printed, the inserted entry is removed and the
                            // error is passed on, so the error consumer shows a failure toast.
                            try {
                                OutputStream os = getContentResolver().openOutputStream(uri);
                                os.write(bytes);
                                os.close();
                                e.onNext("成功");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (uri != null) {
                                    getContentResolver().delete(uri, null, null);
                                }
                                if (!e.isDisposed()) {
                                    e.onError(ex);
                                }
                            }
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                                   @Override
                                   public void accept(String value) throws Exception {
                                       Toast.makeText(context, "图片保存到相册", Toast.LENGTH_SHORT).show();
                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
            // The subscription is added to the activity's disposables container along with its
            // other subscriptions.
            getDisposables().add(d);
        } else {
            Toast.makeText(context, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_daily_book_mark;
    }

    @Override
    public void onClick(View v) {
        // Only the close button acts. The image is also registered with this listener, but a tap
        // on it does nothing.
        if (v.getId() == R.id.img_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission in the result is handled on its own: every granted entry starts a save
        // and every denied one shows a toast, so two granted permissions save the image twice.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功，保存图片
                    loadAndSaveImage(imageUrl);
                } else {
                    //授权失败
                    Toast.makeText(context, "无存储权限,不能保存", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Save path for versions before Android 10: the bytes are written directly to <external
     * storage>/DCIM/Camera/<fileName>.
     */
    public void saveImageToExternalStorage(String imageFileName, byte[] bytes) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取外部存储目录
            String storePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            File dir = new File(storePath+"/Camera");
            String cameraDirPath=storePath+"/Camera";

            // Creates DCIM/Camera and any missing parent folders on first use.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String savePath = cameraDirPath+ "/" + imageFileName;

            //指定的地址进行文件实例化
            FileOutputStream fos = null;
            try {
                // The success toast is shown only after the write returns; an IOException is
                // printed and no toast is shown.
                fos = new FileOutputStream(savePath);
                fos.write(bytes);//直接进行iO数据流保存文件到本地
                Toast.makeText(context, "图片已保存到"+cameraDirPath, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released whether or not the write
                // threw.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Asks the media scanner to index the new file so galleries list it. The broadcast is
            // sent whatever the write's outcome.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(savePath));
            intent.setData(uri);
            sendBroadcast(intent);

        } else {
            Toast.makeText(context, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads url again as encoded bytes rather than reusing the displayed bitmap, then hands
     * them to one of the two save methods.
     */
    public void loadAndSaveImage(String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    // A failed download does nothing, so the user sees no message.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @RequiresApi(api = Build.VERSION_CODES.Q)
                    @Override
                    public void onResourceReady(
                            byte[] bytes,
                            com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                        // The extension is whatever follows the last '.' in the last path segment
                        // of imageUrl: "a/b.jpg?x=1" gives "jpg", and a segment with no '.' is
                        // used whole. Spaces and colons in time become underscores, so
                        // "10:30 am" becomes "10_30_am".
                        String lastSegment = Uri.parse(imageUrl).getLastPathSegment();
                        String imgType = lastSegment.substring(lastSegment.lastIndexOf(".") + 1);
                        String fileName = "jingyong_"+ time.replaceAll(" ", "_") + "." + imgType;
                        fileName = fileName.replaceAll(":", "_");
                        //适配android10（29）
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and later the save goes through MediaStore; older
                            // versions write the file directly.
                            saveImageViaMediaStore(fileName, bytes);
                        } else {
                            saveImageToExternalStorage(fileName, bytes);
                        }
                    }
                });
    }

    /**
     * Each call builds a new bottom-sheet Dialog and replaces the dialog and dialogView fields.
     */
    public void showSaveDialog(){
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        dialogView = LayoutInflater.from(context).inflate(R.layout.fast_trade_view, null);
        // Starts the save and then closes the sheet, so the result toast appears after it is gone.
        dialogView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentImage();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        //将布局设置给Dialog
        dialog.setContentView(dialogView);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clearing the decor padding together with the MATCH_PARENT width lets the sheet span the
        // full screen width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口宽度铺满
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //显示对话框
        dialog.show();
    }
}
