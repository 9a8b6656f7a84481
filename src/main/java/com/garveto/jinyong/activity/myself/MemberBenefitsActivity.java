/*
 * Lists the membership levels read by DBHelper.getLevels in a ListView through a LevelAdapter.
 * Whenever the update callback fires, it hands the adapter a fresh copy of the levels, so the list
 * follows changes announced by the observable that calls it.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.LevelAdapter;
import com.garveto.jinyong.helper.DBHelper;

import java.util.Observable;

/**
 * 会员权益界面
 *
 */
public class MemberBenefitsActivity extends BaseActivity {

    @ViewInject(R.id.member_benefits_listview)
    private ListView member_benefits_listview;

    private LevelAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_member_benefits;
    }

    @Override
    public void setTitleBar() {
        setTitleText(R.string.title_member_benefits).showBackButton();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        adapter = new LevelAdapter(this, DBHelper.getLevels());
        member_benefits_listview.setAdapter(adapter);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Re-reads the levels from the database on every notification and ignores the data
        // argument.
        adapter.setDatas(DBHelper.getLevels());
    }
}
