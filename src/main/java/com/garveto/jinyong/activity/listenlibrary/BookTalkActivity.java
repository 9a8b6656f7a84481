package com.garveto.jinyong.activity.listenlibrary;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.BookCommentAdapter;
import com.garveto.jinyong.helper.DateHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.HttpHelper.Callback;
import com.garveto.jinyong.helper.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a book's comments and posts new ones. initialize reads the bookId, sectionId and offset
 * extras and sets up the adapter and a loading dialog. Each onResume requests the comments with
 * the current date string and shows the dialog only while the list is still empty. The submit
 * button sends the input text with getBookcomment, and on success it clears the input and reloads
 * the list the same way.
 */
public class BookTalkActivity extends BaseActivity {
    @ViewInject(R.id.book_talk_listview)
    private ListView book_talk_listview = null;
    @ViewInject(R.id.talk_inputbox)
    private EditText talk_inputbox;

    private int bookId = 0;
    /**
     * sectionId and offset start at -1. They are reset from the extras with the same -1 defaults
     * and are passed unchanged with every new comment.
     */
    private int sectionId = -1;
    private int offset = -1;
    private BookCommentAdapter adapter;
    private ProgressDialog dialog = null;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_book_talk;
    }

    @Override
    public void setTitleBar() {
        setTitleText(R.string.title_book_comment).showBackButton();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        bookId = getIntent().getIntExtra("bookId", 0);
        sectionId = getIntent().getIntExtra("sectionId", -1);
        offset = getIntent().getIntExtra("offset", -1);
        adapter = new BookCommentAdapter(this);
        book_talk_listview.setAdapter(adapter);
        dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle(R.string.dialog_loading);
    }

    /**
     * Returns a new callback on each call. Both outcomes close the loading dialog; success
     * replaces the adapter's data with the parsed comments, and failure shows the failed-to-load
     * alert.
     */
    public Callback getRequestCallBack() {
        return new Callback() {

            @Override
            public void onSuccess(int statusCode, String result) {
                dialog.cancel();
                try {
                    // 加载服务器返回的评论
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    adapter.setDatas(JsonHelper.getBookComments(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                dialog.cancel();
                showFailed2LoadAlertBlok();
            }
        };

    }




    @OnClick(R.id.talk_submit)
    public void onClick(View view) {

        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(talk_inputbox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The text is not trimmed, so input made only of spaces passes the empty check and is
        // sent.
        String talk = talk_inputbox.getText().toString();
        // Emptiness is checked before login, so empty input shows the error without asking the
        // user to log in.
        if ("".equals(talk)) {
            showAlertBlok(R.string.dialog_message_talk_space, ERROR, null);

        } else if (MyApplication.checkLogin(BookTalkActivity.this)) {
            try {
                HttpHelper.getBookcomment(bookId, talk, sectionId, offset, getTalkRequestCallBack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Callback getTalkRequestCallBack() {
        return new Callback() {

            @Override
            public void onSuccess(int statusCode, String result) {

                //自动隐藏输入法
                InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(talk_inputbox.getWindowToken(), 0);
                showAlertBlok(R.string.label_comment_success, CHANGE, null);
                talk_inputbox.setText("");
                talk_inputbox.setHint(R.string.label_book_talk_hint);
                // Reloads with the same arguments onResume uses, so the new comment appears
                // without leaving the screen.
                HttpHelper.getBookcomments(bookId, -1, DateHelper.getDateString(), getRequestCallBack());
            }

            @Override
            public void onFailure(int statusCode, String result) {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog appears only while nothing has been loaded, so returning to the screen
        // refreshes the list without a spinner.
        if (adapter.getCount() == 0)
            dialog.show();
        // The request is sent on every resume, including the first one right after initialize.
        HttpHelper.getBookcomments(bookId, -1, DateHelper.getDateString(), getRequestCallBack());
    }
}
