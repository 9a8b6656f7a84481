/*
 * Shows the account's listening history and resumes playback of a tapped entry. Each onResume
 * requests the history. The callback parses the JSON into MyHistoryListTo and either shows the
 * empty view or hands the entries to the adapter. Long presses go to a listener that the adapter
 * itself supplies.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.HistoryAdapter;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.to.MyHistoryListTo;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.widget.ScrollBackListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity{

    @ViewInject(R.id.hostory_listview)
    private ScrollBackListView hostory_listview;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout rl_empty;
    /**
     * Built once in initialize and reused for every reload; only its data is replaced.
     */
    private HistoryAdapter adapter;
    private MyHistoryListTo history;

    @Override
    public void setTitleBar() {
        this.setTitleText(getString(R.string.title_hostory),R.color.font_0).showBackButton(1);
        this.setTitleBarBackground(R.color.bar);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_my_history;
    }

    @Override
    public void initialize(Bundle savedInstanceState){
        adapter = new HistoryAdapter(this);
        hostory_listview.setAdapter(adapter);
        // The long-click handling comes from the adapter, so it works on the same rows the adapter
        // holds.
        hostory_listview.setOnItemLongClickListener(adapter.getLongClickListener());
    }

    @OnItemClick(R.id.hostory_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The tapped item supplies both the book id and the section id passed to the player.
        HistoryTo item = (HistoryTo) parent.getAdapter().getItem(position);
        // The offset is multiplied by 1000 before it is passed on, so an offset of 75 reaches the
        // player as 75000.
        ActivityRequest.goPlayActivityV3(mContext, item.getBook().getId(), item.getSection().getId(), item.getOffset() * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is requested on every return to this screen, not once in initialize, so
        // entries added while away appear.
        HttpHelper.accountHistory(getHistoryCallBack());
    }

    private HttpHelper.Callback getHistoryCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                GsonUtil gsonUtil= new GsonUtil();
                // The parsed result is kept in the history field, and only its entry list is used
                // below.
                history = gsonUtil.parseJson(content,MyHistoryListTo.class);
                List<HistoryTo> histories = history.getHistories();
                // An empty result only swaps in the empty view. setHistories is skipped, so the
                // adapter keeps its earlier rows behind the hidden list.
                if (histories.size()==0){
                    rl_empty.setVisibility(View.VISIBLE);
                    hostory_listview.setVisibility(View.GONE);
                }else{
                    hostory_listview.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                    adapter.setHistories(histories);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String msg = jsonObject.optString("msg");
                    // optString yields an empty string when there is no msg key, so the toast then
                    // shows only the fixed text.
                    Toast.makeText(HistoryActivity.this, getString(R.string.toast_history_failure)+msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON still gets the fixed failure toast, just without a
                    // server message.
                    Toast.makeText(HistoryActivity.this, getString(R.string.toast_history_failure), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

}
