/*
 * Hosts three tabs on BaseTopTabActivity, backed by MyPostsFragment, MyCommentFragment and
 * MyQuizFragment. Titles and fragments are added in matching order, so each title labels the
 * fragment at the same index.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class MySpeechActivity extends BaseTopTabActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        // The tab mode is set before the base initData runs.
        setTabMode(0);
        super.initData(savedInstanceState);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.lable_my_comments));
        enableBackButton();
    }

    @Override
    public void initTabs() {
        titles.add(getString(R.string.my_post));
        titles.add(getString(R.string.title_talk));
        titles.add(getString(R.string.title_quiz));

        fragments.add(MyPostsFragment.newInstance());
        fragments.add(new MyCommentFragment());
        fragments.add(new MyQuizFragment());
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_transaction_logs;
    }

}
