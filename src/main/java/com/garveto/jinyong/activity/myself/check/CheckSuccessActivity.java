/*
 * Shows a full-screen check-in result with the current streak, the days left to the next reward
 * and a horizontal row of reward milestones. initData uses the views bound in initViews. It
 * creates the repository and records the screen width, then builds the list. The adapter and this
 * screen share the bonuses list. One fetch of the check-in state fills the streak text, which is
 * shown only when the last check-in is today. The same fetch appends the milestones, each tagged
 * as first, middle or last. The close button ends the screen with no transition animation.
 */
package com.garveto.jinyong.activity.myself.check;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.DateUtils;
import com.garveto.jinyong.to.CheckinTo;
import com.garveto.jinyong.utils.DensityUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckSuccessActivity extends BaseActivity implements View.OnClickListener {
    TextView langbiDaysText;
    TextView checkinDaysText;
    RecyclerView recyclerView;
    ImageView successImage;
    ImageView closeButton;
    TextView totalCheckinText;
    TextView rewardTitleText;

    UserRepository repository;
    /**
     * Same list instance handed to the adapter in initRecyclerView, so rows appended here become
     * the adapter's data.
     */
    List<CheckinBonus> bonuses;
    CheckSuccessAdapter adapter;
    /**
     * Screen width, passed to the adapter to size its connector lines.
     */
    int availableWidth;

    /**
     * Only initRecyclerView calls this, once, so bonuses starts empty and addAll adds no duplicate
     * rows.
     */
    private void loadCheckinData() {
        repository.fetchCheckinState(new ResultCallback<CheckinTo>() {
            @Override
            public void onSuccess(CheckinTo result) {
                showCheckinResult(result);
                if (result.bonuses != null) {
                    // Tags by position: four bonuses become types 1, 2, 2, 3; a single bonus
                    // matches the index 0 test first and gets type 1, not type 3.
                    for (int i = 0; i < result.bonuses.size(); i++) {
                        if (i == 0) {
                            result.bonuses.get(i).setItemType(CheckinBonus.ITEM_TYPE_1);
                        } else if (i == result.bonuses.size() - 1) {
                            result.bonuses.get(i).setItemType(CheckinBonus.ITEM_TYPE_3);
                        } else {
                            result.bonuses.get(i).setItemType(CheckinBonus.ITEM_TYPE_2);
                        }
                    }
                }

                if (result.bonuses != null) {
                    bonuses.addAll(result.bonuses);
                }
                // Needed because rows were added to the shared list directly rather than through
                // the adapter.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    private void initRecyclerView() {
        bonuses = new ArrayList<>();
        adapter =  new CheckSuccessAdapter(context, bonuses);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Set before the fetch returns, so the width is known when rows are first bound.
        adapter.setContainerWidth(availableWidth);

        loadCheckinData();
    }

    /**
     * The success widgets stay hidden unless the last check-in falls on today. The year, month and
     * day of the month are compared.
     */
    private void showCheckinResult(CheckinTo result) {
        int days = result.days;
        String lastCheckin = result.last_checkin;
        // A null last check-in is replaced by a fixed timestamp so parseDate always gets a string
        // and the comparison below still runs.
        if (lastCheckin == null) {
            //为null时，赋值为默认时间
            lastCheckin = "2021-12-02 10:25:39";
        }
        Date date = DateUtils.parseDate(lastCheckin);
        date.getDate();

        //真实的当前日期
        Date nowDate = new Date();
        int nowDay = nowDate.getDate();

        // Compares year, month and day-of-month from the Date API in local time, so any check-in
        // earlier the same day counts, while one yesterday at a later clock time does not.
        if (nowDate.getYear() == date.getYear() && nowDate.getMonth() == date.getMonth() && nowDay == date.getDate()) {
            //签到成功
            successImage.setVisibility(View.VISIBLE);
            totalCheckinText.setVisibility(View.VISIBLE);
            rewardTitleText.setVisibility(View.VISIBLE);
            // Days left to the next milestone at 7, 15 or 30: days 10 gives 15 - 10 = 5, days 3
            // gives 4; exactly 7, exactly 15 or 30 and above match no branch and leave 0.
            int futureDays = 0;
            if (days < 7) {
                futureDays = 7 - days;
            } else if (days > 7 && days < 15) {
                futureDays = 15 - days;
            } else if (days > 15 && days < 30) {
                futureDays = 30 - days;
            }
            checkinDaysText.setText("已连续签到天" + days);
            checkinDaysText.setText(Html.fromHtml("<strong><font color= '#262321'>已连续签到</font></strong>" + "<font color= '#e66a17'>" + days + "</font>" +
                    "<strong><font color= '#262321'>天</font></strong>"
            ));

            langbiDaysText.setText(Html.fromHtml("<font color= '#262321'>距下一个奖励还有</font>" + "<font color= '#e66a17'>" + futureDays + "</font>" +
                    "<font color= '#262321'>天</font>"
            ));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The repository must exist before initRecyclerView, which starts the fetch.
        initRepository();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Makes the window fill the screen in both directions, matching the screen width used as
        // the container width.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);

        availableWidth = DensityUtils.getScreenWidth(this);
        initRecyclerView();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        checkinDaysText = (TextView) findViewById(R.id.checkin_days);
        langbiDaysText = (TextView) findViewById(R.id.get_langbi_days);
        successImage = (ImageView) findViewById(R.id.iv_checkin_success);
        rewardTitleText = (TextView) findViewById(R.id.tv_checkin_reward_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        totalCheckinText = (TextView) findViewById(R.id.tv_totle_checkin);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    public void initRepository() {
        if (repository == null) {
            repository = new UserRepository(getApiClient(), getDisposables());
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_check_success;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            this.finish();
        }
    }
}
