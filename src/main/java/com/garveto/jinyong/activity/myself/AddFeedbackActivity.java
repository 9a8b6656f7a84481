/*
 * Collects feedback text, a contact and picked images, and posts them as a multipart request. The
 * request is new feedback, or a reply when the starting Intent carries "feedback_id". initData
 * builds the repository, sets up the image grid and reads that id; initListeners switches the
 * title to reply only if initData has already set it. Images returned through the picker launcher
 * are appended to selectedMedia, and drags reported through ItemDragListener reorder that same
 * list. On submit, buildAttachments turns each picked entry into a file part sent with the text
 * fields.
 */
package com.garveto.jinyong.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.MediaAttachment;
import com.garveto.jinyong.activity.wuxia.post.GlideImageLoader;
import com.garveto.jinyong.adapter.GridAddImageAdapter;
import com.garveto.jinyong.entity.ReplyFeedbackEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.listener.ItemDragHelperCallBack;
import com.garveto.jinyong.listener.ItemDragListener;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.previewlibrary.ZoomMediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 添加反馈信息
 */
public class AddFeedbackActivity extends BaseActivity implements ItemDragListener {
    TextView submitButton;
    EditText feedbackEdit;
    EditText contactEdit;
    String feedbackId;
    RecyclerView gridRecyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Handed to GridAddImageAdapter together with the list in setupImageGrid; the grid itself is
     * three columns wide.
     */
    private int maxImageCount = 3;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private ItemTouchHelper itemTouchHelper;
    /**
     * This is the list given to imageAdapter; after each change here, in moveImage or
     * addSelectedMedia, a notify call tells the adapter to redraw.
     */
    private List<MediaAttachment> selectedMedia = new ArrayList<>();
    UserRepository feedbackRepository;
    private GridAddImageAdapter imageAdapter;

    /**
     * Builds one "attachments" form part for each entry whose media is set, using the file at
     * getMediaPath; entries with null media are skipped, and an empty selection gives an empty
     * list.
     */
    private List<MultipartBody.Part> buildAttachments() {
        List<MultipartBody.Part> bodyParts = new ArrayList<>();
        for (int i = 0; i < selectedMedia.size(); i++) {
            if(selectedMedia.get(i).media!=null){
                File file = new File(getMediaPath(selectedMedia.get(i).media));
                // The body points at the file, and OkHttp reads it when the request is written,
                // not here; the part's file name is the last path segment.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file);
                bodyParts.add(MultipartBody.Part.createFormData("attachments",file.getName(),requestBody));
            }

        }
        return bodyParts;
    }

    private View.OnClickListener createSubmitListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // feedbackId comes only from the Intent in initData: null means new feedback, any
                // value means a reply to that feedback.
                if (null == feedbackId) {
                    submitFeedback();
                } else {
                    submitReply();
                }
            }
        };
    }

    private void setupImageGrid() {
        ZoomMediaLoader.getInstance().init(new GlideImageLoader());
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter = new GridAddImageAdapter(this, selectedMedia, maxImageCount, gridRecyclerView);
        imageAdapter.setLauncher(createImagePickerLauncher());
        gridRecyclerView.setAdapter(imageAdapter);
        // The drag callback gets this activity as its listener, so moves come back through
        // onItemMove into moveImage, and onStartDrag hands holders to this ItemTouchHelper.
        ItemDragHelperCallBack callback = new ItemDragHelperCallBack(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        imageAdapter.setOnItemActionListener(this);
        itemTouchHelper.attachToRecyclerView(gridRecyclerView);
    }

    // 将图片从 from 位置移动到 to 位置
    private void moveImage(int from, int to) {
        // Removing and then inserting at to shifts the items in between: with [A, B, C], moving 0
        // to 2 gives [B, C, A]. notifyItemMoved lets the grid animate one move instead of
        // redrawing everything. Both positions must lie within the list, or get and add throw
        // IndexOutOfBoundsException.
        MediaAttachment item = selectedMedia.get(from);
        selectedMedia.remove(from);
        selectedMedia.add(to, item);
        imageAdapter.notifyItemMoved(from, to);
    }

    /**
     * Wraps a string as a text/plain body; each text field of the multipart map is built this way.
     */
    public static RequestBody createTextBody(String text) {
        return RequestBody.create(
                MediaType.parse("text/plain"),
                text
        );
    }

    private void submitFeedback() {
        String feedback = feedbackEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        // Empty text is rejected with a toast and nothing is sent; text of only spaces is not
        // empty and passes this check.
        if ("".equals(feedback)) {
            Toast.makeText(context, R.string.dialog_feedback_space, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(contact)) {
            Toast.makeText(context, R.string.dialog_contact, Toast.LENGTH_SHORT).show();
            return;
        }

        // Maps each form field name to its text part; the map is passed to addFeedback together
        // with the attachment parts.
        Map<String, RequestBody> fields = new IdentityHashMap<>();
        fields.put("content", createTextBody(feedback));
        fields.put("contact", createTextBody(contact));

        showLoadingDialog("提交中...");
        // Disabled while the request runs, so a second tap cannot send the feedback twice. It is
        // re-enabled in onSuccess and onFailure.
        submitButton.setEnabled(false);
        // Both callbacks dismiss the loading dialog and re-enable the button. Only success closes
        // the screen, so after a failure the typed text and picked images stay for another try.
        feedbackRepository.addFeedback(fields,buildAttachments(), new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(final RetrofitNetNullEntity netEntity) {
                //反馈成功
                Toast.makeText(context, R.string.feedback, Toast.LENGTH_SHORT).show();
                dismissLoading();
                submitButton.setEnabled(true);
                finish();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                dismissLoading();
                submitButton.setEnabled(true);
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void submitReply() {
        String feedback = feedbackEdit.getText().toString();
        // A reply needs only content: the contact field is hidden for replies in initData and is
        // not read here.
        if ("".equals(feedback)) {
            Toast.makeText(context, R.string.dialog_feedback_space, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, RequestBody> fields = new IdentityHashMap<>();
        fields.put("content", createTextBody(feedback));

        showLoadingDialog("提交中...");
        submitButton.setEnabled(false);
        // Same flow as submitFeedback, but the request goes to replyFeedback with feedbackId, and
        // success and failure show their own toasts.
        feedbackRepository.replyFeedback(feedbackId, fields,buildAttachments(), new ResultCallback<ReplyFeedbackEntity>() {
            @Override
            public void onSuccess(final ReplyFeedbackEntity feedbackEntity) {
                //反馈成功
                Toast.makeText(context,"回复成功", Toast.LENGTH_SHORT).show();
                dismissLoading();
                submitButton.setEnabled(true);
                finish();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                dismissLoading();
                submitButton.setEnabled(true);
                Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //region 选图
    private void addSelectedMedia(final ArrayList<LocalMedia> selected) {
        // 图片缺少宽高时补充读取
        for (LocalMedia media : selected) {
            // An image reported with a zero width or height is measured from its path, so each
            // attachment carries real dimensions; other media keep the sizes they came with. This
            // runs on the calling thread before the list change is posted.
            if ((media.getWidth() == 0 || media.getHeight() == 0)&& PictureMimeType.isHasImage(media.getMimeType())) {
                MediaExtraInfo size = com.luck.picture.lib.utils.MediaUtils.getImageSize(context, media.getPath());
                media.setWidth(size.getWidth());
                media.setHeight(size.getHeight());
            }
        }
        // The list and the adapter are changed on the UI thread, where RecyclerView expects
        // adapter updates.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<MediaAttachment> mediaAttachments = new ArrayList<>();
                for (LocalMedia media : selected) {
                    MediaAttachment mediaAttactment = new MediaAttachment();
                    mediaAttactment.media = media;
                    mediaAttachments.add(mediaAttactment);
                }
                // New picks are appended after the existing ones, and notifyDataSetChanged redraws
                // the whole grid.
                selectedMedia.addAll(mediaAttachments);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private ActivityResultLauncher<Intent> createImagePickerLauncher(){
        // AndroidX requires registerForActivityResult before the activity is started; this
        // launcher is created once in setupImageGrid and handed to the adapter to launch.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or failed pick is ignored; PictureSelector turns the returned Intent
                // into the list of selected media.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    //获取图片路径,添加图片地址
                    ArrayList<LocalMedia> selectMedias = PictureSelector.obtainSelectorList(result.getData());
                    addSelectedMedia(selectMedias);
                }
            }
        });
    }
    //endregion

    //region 重写父类
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag on the given holder; ItemTouchHelper then reports each step through the
        // callback into onItemMove.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onItemRemoved(int pos) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Keeps the backing list in the order shown while an item is dragged.
        moveImage(fromPosition,toPosition);
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // Built once from the base activity's API client and disposables, and then used by both
        // submit paths.
        if(feedbackRepository==null){
            feedbackRepository = new UserRepository(getApiClient(),getDisposables());
        }
        setupImageGrid();
            // Read before initListeners picks the title; a non-null id hides the contact field,
            // which submitReply does not read.
            feedbackId = getIntent().getStringExtra("feedback_id");
            if (feedbackId != null){
                contactEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_feedback));
        if (feedbackId != null) {
            setTitleText("回复");
        }
        // The top bar's text_right view acts as this screen's submit button.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.confirm));
        submitButton.setOnClickListener(createSubmitListener());
        enableBackButton();
    }

    @Override
    public void initViews() {
        submitButton = (TextView) findViewById(R.id.text_right);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        gridRecyclerView = (RecyclerView) findViewById(R.id.mGridview);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_feedback;
    }

    //endregion

    public String getMediaPath(LocalMedia media){
        String path = null;
        if (media.getPath() != null) {
            path = media.getPath();
        } else if (media.getRealPath() != null) {
            path = media.getRealPath();
        }

        if (path!=null&&path.startsWith("content://")){
            Uri uri = Uri.parse(path);
            path=PictureFileUtils.getPath(context,uri);
        }
        return path;
    }
}
