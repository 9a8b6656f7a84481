/*
 * Shows one book comment with its replies and lets the user like that comment or post a reply. The
 * comment arrives as a serialized "bookComment" extra. initialize builds a list header from it,
 * attaches ReplyAdapter and requests the replies, and the reply callback fills the adapter.
 * Tapping a reply row stores that reply's id in talk_submit's content description, and talkSubmit
 * later reads it back as the parent id. A successful post clears the input and fetches the replies
 * again. The like count in the header keeps the liked state in its tag and sends either an add or
 * a delete request.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.ReplyAdapter;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.BookComment;
import com.garveto.jinyong.dao.Reply;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.HttpHelper.Callback;
import com.garveto.jinyong.helper.JsonHelper;
import com.garveto.jinyong.other.GoodRequestCallBack;
import com.garveto.jinyong.other.HeaderBitmapAjaxCallback;
import com.garveto.jinyong.widget.ScrollBackListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentActivity extends BaseActivity {
    private ReplyAdapter adapter;
    /**
     * Format string filled with a reply author's nickname to build the input hint; it is loaded in
     * initialize before any row can be tapped.
     */
    private String model;
    /**
     * initialize and every listener read bookComment.comment, so the screen depends on the
     * "bookComment" extra being present.
     */
    private BookComment bookComment = null;
    @ViewInject(R.id.talk_inputbox)
    private EditText talk_inputbox = null;
    @ViewInject(R.id.book_talk_listview)
    private ScrollBackListView book_talk_listview = null;
    @ViewInject(R.id.talk_submit)
    private TextView  talk_submit;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_book_talk;
    }

    @Override
    public void setTitleBar() {
        setTitleText(R.string.title_reply_comment).showBackButton();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        model = getString(R.string.label_edit_talk_to);
        bookComment = (BookComment) getIntent().getSerializableExtra("bookComment");
        adapter = new ReplyAdapter(this);
        // The header is added before setAdapter, which older Android ListView versions require; it
        // also takes list position 0, which shifts the reply rows down by one.
        book_talk_listview.addHeaderView(getReplieView(bookComment));
        book_talk_listview.setAdapter(adapter);
        book_talk_listview.setOnItemClickListener(getReplyListener());
        book_talk_listview.setRemoveListener(adapter.getRemoveListener());
        // Replies are requested by the root comment's id, and the same call refreshes the list
        // after a successful post.
        HttpHelper.replies(bookComment.comment.commentId, getReplyCallBack());
    }

    /**
     * Each call returns a new callback. On success the "data" array, parsed by JsonHelper,
     * replaces the adapter's contents. A parse error is printed and leaves the list as it was, and
     * a failed request changes nothing.
     */
    private Callback getReplyCallBack() {
        return new Callback() {

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    // 加载服务器返回的评论
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    adapter.setDatas(JsonHelper.getReplys(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, String result) {
            }
        };
    }

    private View getReplieView(BookComment bookComment) {
        View view = View.inflate(getApplicationContext(), R.layout.view_underword_details_talk_details, null);
        // 判断是否登录
        Account account = MyApplication.getAccount();
        // 为判断画评主人增加辅助数据
        view.setContentDescription(String.valueOf(account != null && bookComment.comment.account.userId == account.userId));
        view.setTag(bookComment.comment.commentId);
        ImageView account_head = (ImageView) view.findViewById(R.id.account_head);
        TextView account_nickname = (TextView) view.findViewById(R.id.account_nickname);
        TextView created_at = (TextView) view.findViewById(R.id.created_at);
        TextView count_of_likes = (TextView) view.findViewById(R.id.count_of_likes);
        TextView content = (TextView) view.findViewById(R.id.content);


        content.setText(bookComment.comment.content);
        // Keeps the first ten characters of createdAt, so a value shorter than ten characters
        // would throw StringIndexOutOfBoundsException.
        created_at.setText(bookComment.comment.createdAt.substring(0, 10));
        account_nickname.setText(bookComment.comment.account.nickname);

        count_of_likes.setText(String.valueOf(bookComment.comment.countOfLikes));
        // The like view carries the comment id in its content description and the liked flag in
        // its tag, and it is the view handed to GoodRequestCallBack.
        count_of_likes.setContentDescription(String.valueOf(bookComment.comment.commentId));
        count_of_likes.setTag(bookComment.comment.hasLiked);
        count_of_likes.setOnClickListener(getGoodClickLisetner());

        // AQuery loads the avatar with memory and file caching, a target width of 150 and
        // tou_middle as the fallback image.
        new AQuery(account_head).image(bookComment.comment.account.head, true, true, 150,
                R.drawable.tou_middle, new HeaderBitmapAjaxCallback(this, 2));
        return view;
    }

    private OnClickListener getGoodClickLisetner() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                int eventId = bookComment.comment.commentId;
                if (MyApplication.checkLogin(BookCommentActivity.this)) {

                    // The tag holds hasLiked as a Boolean: true sends a delete-like request and
                    // false sends an add-like request for the same comment id.
                    if (((Boolean) view.getTag())) {
                        HttpHelper.delCommentlike(String.valueOf(eventId), new GoodRequestCallBack(view));
                    } else {
                        HttpHelper.addCommentlike(String.valueOf(eventId), new GoodRequestCallBack(view));
                    }

                }
            }
        };
    }

    @OnClick(R.id.talk_submit)
    public void talkSubmit(View view) {

        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // The keyboard is hidden before any checks, so it closes even when the post is rejected.
        manager.hideSoftInputFromWindow(talk_inputbox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The text is trimmed, so input made only of whitespace counts as empty and shows the
        // prompt instead of being sent.
        String talkContent = talk_inputbox.getText().toString().trim();
        if (MyApplication.checkLogin(this)) {
            if ("".equals(talkContent)) {
                DialogHelper.showPrompt(this, R.string.dialog_message_talk_space, null);

            } else {
                int parentId = 0;
                // Set by the reply row listener; nothing here resets it, so later posts keep the
                // last chosen parent.
                CharSequence c = view.getContentDescription();
                // 未选中回复对象时回复主评论
                if (c == null) {
                    parentId = bookComment.comment.commentId;
                } else {
                    // The stored reply id is parsed back from its string form, for example "57"
                    // becomes parent id 57.
                    parentId = Integer.valueOf(c.toString());
                }

                try {
                    // Both the parent id and the root comment id are sent, so a reply to another
                    // reply stays under the same root comment.
                    HttpHelper.reply(parentId, bookComment.comment.commentId, talkContent, replyCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One callback instance is shared by every post made from this screen.
     */
    private Callback replyCallBack = new Callback() {

        @Override
        public void onSuccess(int statusCode, String result) {

            // 自动隐藏输入法
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(talk_inputbox.getWindowToken(), 0);
            showAlertBlok(R.string.label_comment_success, CHANGE, null);
            talk_inputbox.setText("");
            talk_inputbox.setHint(R.string.label_edit_talk_hint);
            // Fetches the replies again so the new reply shows up in the list.
            HttpHelper.replies(bookComment.comment.commentId, getReplyCallBack());
        }


        @Override
        public void onFailure(int statusCode, String result) {


            try {
                // A null result, or a body with no "data" object, shows nothing; otherwise the
                // server's "msg" text is shown as an error.
                JSONObject data = result == null ? null : new JSONObject(result).optJSONObject("data");
                if (data != null) {
                    String msg = data.optString("msg");
                    showAlertBlok(msg, ERROR, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };

    public OnItemClickListener getReplyListener() {
        return new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中要回复的楼层
                Reply reply = ((Reply) parent.getAdapter().getItem(position));
                // For the header position, the ListView's wrapping adapter returns the header's
                // data, which is null here, so tapping the header does not change the reply
                // target.
                if (reply != null) {
                    talk_submit.setContentDescription(String.valueOf(reply.comment.commentId));
                    //提示
                    talk_inputbox.setHint(String.format(model, reply.comment.account.nickname));
                }
            }
        };
    }
}
