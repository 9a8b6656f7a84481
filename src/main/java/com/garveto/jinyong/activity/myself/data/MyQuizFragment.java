/*
 * Shows quiz scores fetched from ForumRepository in a pull-to-refresh list and opens a quiz's
 * answer details on tap. initViews builds the repository, the shared score list and the adapter,
 * then starts the first load; loadQuizzes depends on all three already existing. Each refresh
 * replaces the list contents only when the response holds entries. Tapping an entry that has
 * details hands the entity to JinyongQuizActivity through a sticky EventBus post, while the intent
 * itself carries only the detail flag.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.quiz.JinyongQuizActivity;
import com.garveto.jinyong.adapter.MyQuizAdapter;
import com.garveto.jinyong.entity.QuizScoreEntity;
import com.garveto.jinyong.to.QuizScoresTo;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyQuizFragment extends BaseFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * The adapter reads this same list instance, so it is changed in place with clear and addAll
     * rather than replaced.
     */
    public List<QuizScoreEntity> quizzes;
    private MyQuizAdapter adapter;
    ForumRepository repository;

    /**
     * Both callbacks call finishRefresh, so the pull indicator stops whether or not data arrived.
     * A null or empty response leaves whatever was shown before. The item click listener is set
     * here as well, so it is set again on each call.
     */
    private void loadQuizzes() {
        repository.getQuizScores(new ResultCallback<QuizScoresTo>() {
            @Override
            public void onSuccess(QuizScoresTo to) {
                if (to.quizzes != null && to.quizzes.size() > 0) {
                    quizzes.clear();
                    quizzes.addAll(to.quizzes);
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                refreshLayout.finishRefresh();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes the same list the adapter shows, so the entity matches the
                // tapped row.
                QuizScoreEntity quiz = quizzes.get(position);
                if (quiz.detail != null && quiz.detail.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(activity, JinyongQuizActivity.class);
                    intent.putExtra("detail", 1);
                    // EventBus keeps sticky events, so the quiz activity can still receive this
                    // entity when it registers after it starts.
                    EventBus.getDefault().postSticky(quiz);
                    startActivity(intent);
                } else {
                    // Quizzes without detail entries only show a toast and open nothing.
                    ToastUtils.showToast(activity, "无答题详情");
                }
            }
        });

    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.my_quiz_reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_quiz;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Must come before the first loadQuizzes call below, which uses the repository, the list
        // and the adapter.
        repository = new ForumRepository(getApiClient(), getDisposables());
        quizzes = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyQuizAdapter(activity, R.layout.item_my_quiz, quizzes);
        recyclerView.setAdapter(adapter);
        // The adapter shows this view whenever the score list is empty, for example before the
        // first response or when no scores come back.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.recycleview_empty, null);
        TextView textView = emptyView.findViewById(R.id.tv);
        textView.setText("暂无数据");
        adapter.setEmptyView(emptyView);
        // Only pull-to-refresh is enabled; the whole score list is fetched at once, with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadQuizzes();
            }
        });

        // The first load runs without waiting for a pull; its callbacks still call finishRefresh.
        loadQuizzes();

    }
}
