/*
 * Fetches the quiz leaderboard and flattens it into list entries for QuizRanksAdapter. The records
 * arrive in rank order, and each record's ranking field is overwritten with its one-based position
 * as the entries are built. The signed-in user's own record, found by nickname, is shown first.
 * With three or more records the top three share one entry and each later record gets its own;
 * with fewer, every record gets its own entry. Pull to refresh repeats the fetch and rebuilds the
 * list from scratch, and loading more is switched off.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.QuizRankEntry;
import com.garveto.jinyong.adapter.QuizRanksAdapter;
import com.garveto.jinyong.to.QuizRankListTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class QuizRanksActivity extends BaseActivity {

    RecyclerView rankList;
    SmartRefreshLayout refreshLayout;

    QuizRanksAdapter adapter;
    List<QuizRankEntry> items;
    ForumRepository repository;

    /**
     * Both outcomes end the refresh animation, through showRanks on success and directly on
     * failure.
     */
    private void fetchRanks() {
        repository.getQuizRank(new ResultCallback<QuizRankListTo>() {
            @Override
            public void onSuccess(QuizRankListTo successEntity) {
                showRanks(successEntity);
            }

            @Override
            public void onFailure(Throwable t, Boolean networkFail) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Clears items first, so an empty or missing ranks list leaves the adapter showing only its
     * empty view.
     */
    private void showRanks(QuizRankListTo rankListTo) {
        items.clear();
        refreshLayout.finishRefresh();
        if (rankListTo.ranks != null && rankListTo.ranks.size() > 0) {

            // item types: 1 own entry, 2 top three, 3 other places
            for (int i = 0; i < rankListTo.ranks.size(); i++) {
                // Checked only when a token exists; each record whose nickname equals the current
                // user's gets a separate entry that wraps just that record, ranked i + 1.
                if (MyApplication.getToken() != null && rankListTo.ranks.get(i).account.nickname.equals(MyApplication.currentLoginTo().nickname)) {
                    QuizRankEntry mySelf = new QuizRankEntry();
                    mySelf.setItemType(QuizRankEntry.TYPE_FIRST);
                    QuizRankListTo myRank = new QuizRankListTo();
                    myRank.ranks = new ArrayList<>();
                    rankListTo.ranks.get(i).ranking = i + 1;
                    myRank.ranks.add(rankListTo.ranks.get(i));
                    mySelf.setQuizRank(myRank);
                    items.add(mySelf);
                }
            }


            //用户数目保底三人
            if (rankListTo.ranks.size() >= 3) {
                //保底3个记录1张红榜
                QuizRankEntry first = new QuizRankEntry();
                // Example: five records give one entry with rankings 1, 2 and 3, then two single
                // entries ranked 4 and 5. If the user is fourth, their own entry comes before all
                // of these, so the adapter sees four entries.
                QuizRankListTo one = new QuizRankListTo();
                one.ranks = new ArrayList<>();
                first.setItemType(QuizRankEntry.TYPE_SECOND);

                // Shared by both loops, so numbering continues past 3 into the later records.
                int ranking = 0;
                for (int i = 0; i < rankListTo.ranks.size(); i++) {

                    if (i < 3) {
                        ranking++;
                        rankListTo.ranks.get(i).ranking = ranking;

                        one.ranks.add(rankListTo.ranks.get(i));

                        // Set on each pass with the same list object, so the entry ends up holding
                        // all three records.
                        first.setQuizRank(one);
                    }
                }
                items.add(first);

                //大于3条记录之后，展示其他名次
                for (int i = 0; i < rankListTo.ranks.size(); i++) {
                    // Starts at index 3 so the top three are not repeated.
                    if (i >= 3) {
                        QuizRankEntry other = new QuizRankEntry();
                        QuizRankListTo others = new QuizRankListTo();
                        others.ranks = new ArrayList<>();
                        other.setItemType(QuizRankEntry.TYPE_THIRD);

                        ranking++;
                        rankListTo.ranks.get(i).ranking = ranking;
                        others.ranks.add(rankListTo.ranks.get(i));
                        other.setQuizRank(others);
                        items.add(other);
                    }
                }

            } else {
                //保底不满3条记录
                int ranking = 0;
                // With one or two records there is no top-three entry; each record gets its own
                // TYPE_THIRD entry, ranked from 1.
                for (int i = 0; i < rankListTo.ranks.size(); i++) {
                    QuizRankEntry rank = new QuizRankEntry();
                    QuizRankListTo one = new QuizRankListTo();
                    one.ranks = new ArrayList<>();
                    rank.setItemType(QuizRankEntry.TYPE_THIRD);
                    ranking++;
                    rankListTo.ranks.get(i).ranking = ranking;
                    one.ranks.add(rankListTo.ranks.get(i));
                    rank.setQuizRank(one);
                    items.add(rank);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        repository = new ForumRepository(getApiClient(), getDisposables());
        items = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // The adapter holds items itself, which showRanks clears and refills in place.
        adapter = new QuizRanksAdapter(context, items);
        rankList.setLayoutManager(manager);
        rankList.setAdapter(adapter);
        fetchRanks();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchRanks();
            }
        });
        // Shown by the adapter while items is empty, for example when no one has a ranking yet.
        View view = LayoutInflater.from(context).inflate(R.layout.recycleview_empty, null);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(R.string.quiz_rank_empty);
        adapter.setEmptyView(view);
    }

    @Override
    public void initListeners() {
        setTitleText("知识答题排行榜");
        enableBackButton();
    }

    @Override
    public void initViews() {
        rankList = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_quiz_ranks;
    }
}
