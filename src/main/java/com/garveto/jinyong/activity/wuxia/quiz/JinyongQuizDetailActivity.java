/*
 * Shows the quiz event's title and rules and leads into the quiz or the rankings. The event id
 * comes from the "id" intent extra. The start button stays invisible, and so takes no clicks,
 * until the event detail loads successfully. The title bar's right-hand text view is reused as a
 * rankings icon button.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.WuxiaEventDetailEntity;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;

public class JinyongQuizDetailActivity extends BaseActivity implements View.OnClickListener {

    String eventId;
    ForumRepository repository;
    TextView goButton;
    TextView titleView;
    TextView ruleView;
    TextView rankButton;

    /**
     * On failure nothing changes and the start button stays invisible.
     */
    private void loadDetail() {
        repository.getEventDetail(eventId, new ResultCallback<WuxiaEventDetailEntity>() {
            @Override
            public void onSuccess(WuxiaEventDetailEntity entity) {
                titleView.setText(entity.title);
                goButton.setVisibility(View.VISIBLE);
                if (ruleView != null) {
                    ruleView.setText(entity.rule);
                }
            }

            @Override
            public void onFailure(Throwable t, Boolean networkFail) {
            }
        });
    }

    /**
     * Uses goButton and rankButton, so initViews must have run first.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        eventId = getIntent().getStringExtra("id");
        repository = new ForumRepository(getApiClient(), getDisposables());
        goButton.setVisibility(View.INVISIBLE);
        loadDetail();
        // Clears the text so only the rank icon background shows.
        rankButton.setText("");
        rankButton.setBackground(context.getResources().getDrawable(R.drawable.ic_quiz_rank));
        rankButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        enableBackButton();
    }

    @Override
    public void initViews() {
        rankButton = (TextView) findViewById(R.id.text_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        goButton = (TextView) findViewById(R.id.btn_go_quiz);
        goButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_jinyong_quiz_detail;
    }

    /**
     * Both views share this handler and are told apart by their ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                Navigator.openQuizRanks(context);
                break;
            case R.id.btn_go_quiz:
                // The quiz opens only after the login check passes.
                if (MyApplication.checkLogin(context)) {
                    Navigator.openJinyongQuiz(context);
                }
                break;
        }
    }
}
