/*
 * Lets the user write a new forum post or edit an existing one. Edit mode applies only when the
 * launching intent carries both an "id" and a "title" extra. Images picked through PictureSelector
 * come back in a launcher callback and are wrapped as MediaAttachment entries in mediaList, which
 * a three-column grid adapter shares and displays; drag callbacks reorder that list and remove
 * callbacks ask the presenter to delete server attachments. A new post sends title, content and
 * image files in one multipart request. An edit sends changed text, the attachment id order and
 * new image files as separate presenter calls, and the results return through the PostView
 * callbacks.
 */
package com.garveto.jinyong.activity.wuxia.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.garveto.jinyong.activity.wuxia.impl.WuxiaPostPresenterImpl;
import com.garveto.jinyong.adapter.GridAddImageAdapter;
import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.AttachmentEntity;
import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.listener.ItemDragHelperCallBack;
import com.garveto.jinyong.listener.ItemDragListener;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.utils.DensityUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import post.PostContracts;

public class AddPostActivity extends BaseMVPActivity<PostContracts.PostView, PostContracts.PostPresenter> implements PostContracts.PostView, ItemDragListener {
    RecyclerView recyclerView;
    TextView publishButton;
    EditText titleEdit, contentEdit;
    private GridAddImageAdapter imageAdapter;
    private ItemTouchHelper dragHelper;
    /**
     * Upper bound on images, handed to the grid adapter and checked again in submitNewPost.
     */
    private int maxImageCount = 9;
    /**
     * Edit-mode baselines: postTitle comes from the intent and postContent from showPostDetail.
     * savePost compares the edited text against them.
     */
    String postTitle, postContent;
    String titleText, contentText, postId;
    GridLayoutManager layoutManager;
    /**
     * Each entry holds either a local pick in media or a server attachment in attachment. The
     * adapter was built on this same list, so every change here needs a matching notify call.
     */
    private List<MediaAttachment> mediaList = new ArrayList<>();
    /**
     * Set by any drag move and never cleared here. Once true, each edit sends the current id
     * order.
     */
    private boolean attachmentsChanged = false;

    @Override
    public void onAttachmentsUploaded(RetrofitNetNullEntity entity) {
        ToastUtils.showToast(context,getString(R.string.add_post_image_success));
    }


    @Override
    public void onItemRemoved(int position) {
        // Expects the item at position to carry a server attachment, because its id is sent. The
        // entry leaves mediaList only in onAttachmentDeleted, after the request succeeds.
        getPresenter().deleteAttachment(postId,mediaList.get(position).attachment.id,position);
    }

    /**
     * The adapter is built first so that showPostDetail, which edit mode triggers, has one to
     * notify.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initRecyclerView();
        initTitleAndMode();
    }


    @Override
    public void showPostList(WuxiaPostListTo postListTo) {

    }

    @Override
    public void showAttachments(AttachmentListTo data) {

    }

    @Override
    public void onCommentAdded(AddCommentSuccessEntity entity) {

    }

    @Override
    public void showEditedPost(WuxiaPostDetailTo postDetail) {
        ToastUtils.showToast(context,getString(R.string.modify_post_success));
    }

    /**
     * Only the content comes from the detail, because the title field was already filled from the
     * intent. Server attachments are appended after any entries already in mediaList.
     */
    @Override
    public void showPostDetail(WuxiaPostDetailTo postDetail) {
        postContent=postDetail.content;
        contentEdit.setText(postContent);
        List<AttachmentEntity> attachments=postDetail.attachments;
        if(attachments!=null&&attachments.size()>0){
            List<MediaAttachment> tempList=new ArrayList<>();
            for (AttachmentEntity attachment:attachments) {
                MediaAttachment mediaAttachment=new MediaAttachment();
                mediaAttachment.attachment=attachment;
                tempList.add(mediaAttachment);
            }
            mediaList.addAll(tempList);
            imageAdapter.notifyDataSetChanged();

        }
    }

    /**
     * position is the index that onItemRemoved passed to deleteAttachment. The range notify
     * rebinds the items after it so their positions stay current.
     */
    @Override
    public void onAttachmentDeleted(RetrofitNetNullEntity entity, int position) {
        ToastUtils.showToast(context,getString(R.string.toast_delete_success));
        mediaList.remove(position);
        imageAdapter.notifyItemRemoved(position);
        imageAdapter.notifyItemRangeChanged(position, mediaList.size());
    }

    @Override
    public void showComment(CommentTo commentTo) {

    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Only the title is trimmed, so a title of only spaces is rejected while content of only
     * spaces passes the empty check. The map is keyed by field name, with one text body each for
     * title and content.
     */
    private void submitNewPost(){
        readInputs();
        if (titleText.equals("") ||  contentText.equals("")) {
            ToastUtils.showToast(context,"标题和正文内容不能为空");
            return;
        }
        // The checks run in this order: empty fields, then more than maxImageCount images, then a
        // title over 20 characters. The first failing check shows its toast and stops the submit.
        if (mediaList.size() > maxImageCount) {
            ToastUtils.showToast(context,"图片多于九张");
            return;
        }
        if (titleText.length() > 20) {
            ToastUtils.showToast(context,"标题二十字以内");
            return;
        }
        IdentityHashMap<String, okhttp3.RequestBody> map = new IdentityHashMap<>();
        map.put("title", textBody(titleText));
        map.put("content", textBody(contentText));
        List<MultipartBody.Part> mpList = buildImageParts();
        submitPost(map, mpList);
    }

    /**
     * For images reporting a width or height of 0, the size is read from the file at getPath() and
     * stored on the LocalMedia before it is listed. That loop runs on the calling thread, while
     * the list change is posted to the UI thread. No image-count limit is applied here.
     */
    private void addSelectedMedia(ArrayList<LocalMedia> result){
        for (LocalMedia localMedia : result) {
           // fill in missing image dimensions
           if(((localMedia.getWidth()==0||localMedia.getHeight()==0))&&PictureMimeType.isHasImage(localMedia.getMimeType())){

               com.luck.picture.lib.entity.MediaExtraInfo dimension = com.luck.picture.lib.utils.MediaUtils.getImageSize(this.context, localMedia.getPath());
               int width = dimension.getWidth();
               int height = dimension.getHeight();
               localMedia.setWidth(width);
               localMedia.setHeight(height);
           }}
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<MediaAttachment> tempList = new ArrayList<>();

                // Each pick becomes an entry with media set and attachment null, which marks it as
                // not yet uploaded.
                for (LocalMedia localMedia : result) {
                    MediaAttachment mediaAttachment=new MediaAttachment();
                    mediaAttachment.media=localMedia;
                    tempList.add(mediaAttachment);
                }
                mediaList.addAll(tempList);
                imageAdapter.notifyDataSetChanged();
                // In edit mode, adding images switches on sorting in the adapter.
                if (isEditMode()) {
                    imageAdapter.setSortEnabled(true);
                }
            }
        });
    }
    /**
     * The launcher is registered from initData through initRecyclerView, before the activity
     * starts, as registerForActivityResult requires. Cancelled or failed picks, meaning any code
     * other than RESULT_OK, are ignored.
     */
    private ActivityResultLauncher<Intent> createPickerLauncher() {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                            addSelectedMedia(selectList);
                        }
                    }
                }
        );
    }

    /**
     * Content is kept exactly as typed, so savePost sees trailing spaces as a change compared with
     * postContent.
     */
    private void readInputs(){
        titleText = titleEdit.getText().toString().trim();
        contentText = contentEdit.getText().toString();
    }

    /**
     * Returns ids of server attachments only, in grid order, so drag reordering shows in the
     * result. For example, [server A, local pick, server B] gives [A.id, B.id].
     */
    private List<String> collectAttachmentIds(){
        List<String> ids = new ArrayList<>();
        for (MediaAttachment media : mediaList ) {
            BaseV3Entity attachment = media.attachment;
            if (attachment == null) {
                continue;
            }
            String id =attachment.id;
            ids.add(id);
        }
        return ids;
    }

    /**
     * Turns each local pick into a part named "attachments" carrying the file name and contents.
     * Server attachments are skipped, so a list holding none yields an empty result.
     */
    private List<MultipartBody.Part> buildImageParts() {
        List<MultipartBody.Part> mpList = new ArrayList<>();
        for (int i=0;i<mediaList.size();i++) {
            if (mediaList.get(i).media == null) {
                continue;
            }else{
            File file = new File(getImagePath(mediaList.get(i).media));
            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);
                mpList.add(MultipartBody.Part.createFormData("attachments",file.getName(), requestBody));
            }
        }
        return mpList;
    }

    /**
     * The title field is filled straight from the extra, and the rest of the post is fetched by
     * id.
     */
    private  void initTitleAndMode() {
        postTitle = getIntent().getStringExtra("title");
        postId = getIntent().getStringExtra("id");
        if (isEditMode()) {
            titleEdit.setText(postTitle);
            getPresenter().loadPostDetail(postId);
            setTitleText(getString(R.string.motify_post));
            publishButton.setText(R.string.confirm);
        } else {
            setTitleText(getString(R.string.post));
            publishButton.setText(R.string.publish);
        }
    }

    /**
     * The adapter receives the picker launcher so that its add cell can open the picker.
     */
    private void initRecyclerView(){
        com.previewlibrary.ZoomMediaLoader.getInstance().init(new GlideImageLoader());
        layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        imageAdapter = new GridAddImageAdapter(this, mediaList, maxImageCount, recyclerView);
        imageAdapter.setLauncher(createPickerLauncher());
        recyclerView.setAdapter(imageAdapter);
        // The activity is the ItemDragListener here, so drag moves reach onItemMove and then
        // moveImage.
        ItemDragHelperCallBack callback = new ItemDragHelperCallBack(this);
        dragHelper = new ItemTouchHelper(callback);
        imageAdapter.setOnItemActionListener(this);
        dragHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void initViews() {
        publishButton=(TextView) findViewById(R.id.text_right);
        titleEdit=(EditText)findViewById(R.id.edit_title);
        contentEdit=(EditText)findViewById(R.id.edit_content);
        recyclerView=(RecyclerView)findViewById(R.id.mGridview);
    }
    /**
     * Requires both extras. A post id without a title falls back to create mode.
     */
    private boolean isEditMode() {
        return postId != null && postTitle != null;
    }
    /**
     * Sends the full id list in grid order, which replaces the attachment order as a whole.
     */
    private void updateAttachments() {
        ModifyPostAttachmentRawEntity attachmentTo = new ModifyPostAttachmentRawEntity();
        attachmentTo.attachments = collectAttachmentIds();
        getPresenter().modifyAttachment(postId, attachmentTo);
    }
    /**
     * Builds the parts again from mediaList, so every entry with a local pick is included.
     */
    private void uploadPostImages() {
        showLoading();
        List<MultipartBody.Part> attachments = buildImageParts();
        getPresenter().uploadAttachments(postId, attachments);
    }
    /**
     * Carries the attachment ids only after a reorder, so a single request covers both the text
     * and the new order.
     */
    private void updatePostContent() {
        ModifyPostContentRawEntity content = new ModifyPostContentRawEntity();
        content.content = contentText;
        content.title = titleText;
        if (attachmentsChanged) {
            content.attachments = collectAttachmentIds();
        }
        getPresenter().modifyPostContent(postId, content);
    }
    /**
     * A text change takes priority. Because updatePostContent already includes ids when
     * attachmentsChanged is true, the else-if stops a second request. If only images were dragged,
     * updateAttachments runs. If the title was edited and images dragged, one content request with
     * ids is sent. Local images are always uploaded separately, and no request is made when
     * nothing changed and nothing is local.
     */
    private void savePost() {
        readInputs();
        if (!titleText.equals(postTitle)||!contentText.equals(postContent)) {
            updatePostContent();
        } else if (attachmentsChanged) {
            updateAttachments();
        }
        List<MultipartBody.Part> attachments = buildImageParts();
        if(attachments.size()>0){
            uploadPostImages();
        }
    }

    /**
     * Shows a fixed image-upload message, whatever the operation.
     */
    @Override
    public void showLoading() {
        showLoadingDialog("正在上传图片...");
    }

    /**
     * The item is removed before it is inserted, so inserting at toPosition lands it exactly
     * there. For example, moving index 0 to 2 in [A,B,C] gives [B,C] after removal and [B,C,A]
     * after insertion.
     */
    private void moveImage(int fromPosition, int toPosition) {
        attachmentsChanged = true;
        MediaAttachment imageToMove = mediaList.get(fromPosition);
        mediaList.remove(fromPosition);
        mediaList.add(toPosition, imageToMove);
        imageAdapter.notifyItemMoved(fromPosition, toPosition);
    }
    /**
     * The loading dialog and the disabled button stay in place until onPostCreated runs.
     */
    private void submitPost(Map<String, okhttp3.RequestBody> textParts, List<MultipartBody.Part> mpList) {
        showLoadingDialog("提交中...");
        // Disabled to block repeated submits. onPostCreated enables it again before finishing.
        publishButton.setEnabled(false);
        getPresenter().uploadPostWithAttachments(textParts, mpList);
    }
    @Override
    public void onPostUnliked(RetrofitNetNullEntity entity) {
    }

    @Override
    public void onCommentLiked(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onCommentUnliked(RetrofitNetNullEntity entity) {

    }
    @Override
    public void onCommentDeleted(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onPostLiked(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onPostDeleted(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onAttachmentModified(RetrofitNetNullEntity retrofitNetNullEntity) {
        ToastUtils.showToast(context,getString(R.string.modify_post_attachment_success));
    }

    @Override
    public void onPostFavorited(RetrofitNetNullEntity entity) {

    }

    @Override
    public void onPostUnfavorited(RetrofitNetNullEntity entity) {
    }

    /**
     * Wraps a string as a text/plain body for a multipart text field.
     */
    public static okhttp3.RequestBody textBody(String value) {
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), value);
    }

    /**
     * The re-enable comes before finish, which closes this screen.
     */
    @Override
    public void onPostCreated() {
        publishButton.setEnabled(true);
        ToastUtils.showToast(context,getString(R.string.submit_success));
        finish();
    }
    @Override
    protected PostContracts.PostPresenter createPresenter() {
        return new WuxiaPostPresenterImpl();
    }
    @Override
    protected PostContracts.PostView createView() {
        return this;
    }
    @Override
    public int getLayoutId2() {
        return R.layout.activity_add_post;
    }
    @Override
    public void onItemClick(int position, View v) {
    }
    public String getImagePath(LocalMedia media) {
        String path = null;
        if (media.getPath() != null) {
            path = media.getPath();
        } else if (media.getRealPath() != null) {
            path = media.getRealPath();
        }
        if (path != null && path.startsWith("content://")) {
            Uri contentUri = Uri.parse(path);
            path = PictureFileUtils.getPath(context, contentUri);
        }
        return path;
    }
    /**
     * One button serves both modes: a click runs savePost in edit mode and submitNewPost
     * otherwise. The remaining calls only style the button.
     */
    @Override
    @SuppressLint("ResourceType")
    public void initListeners() {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setBackground(context.getResources().getDrawable(R.drawable.sl_bg_e66a17_fff_12));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode()) {
                    savePost();
                } else {
                    submitNewPost();
                }
            }
        });

        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        publishButton.setPadding(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 4));
        publishButton.setTextColor(context.getResources().getColorStateList(R.drawable.sl_textcolor_fff_e66a17));
        enableBackButton();
    }
    /**
     * Starts a drag by hand on the given holder through the ItemTouchHelper.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        dragHelper.startDrag(viewHolder);
    }
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        moveImage(fromPosition,toPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
