/*
 * Shows products related to a video in a list, with an empty-state layout when there are none.
 * initViews reads the id argument stored by newInstance, builds the repository and adapter, then
 * requests the related items once. On success the empty layout is toggled by the list's size and
 * the whole response goes to the adapter; on failure the view is left as it is.
 */
package com.garveto.jinyong.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.LinkAdapter;
import com.garveto.jinyong.to.RelevantTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ContentRepository;

/**
 * 周边推荐
 */

public class VideoRelevantFragment extends BaseFragment {

    RecyclerView recyclerView;

    private LinkAdapter adapter;

    RelativeLayout emptyLayout;

    private ContentRepository repository;

    private String videoId;

    private void loadRelevant(){
        repository.loadRelevant(videoId, new ResultCallback<RelevantTo>() {
            @Override
            public void onSuccess(RelevantTo linkEntity) {
                // An empty product list shows the empty layout; any items hide it. The adapter
                // receives the response in both cases.
                if(linkEntity.relevant_products.size()>0){
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.setData(linkEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean noNetwork) {

            }
        });
    }

    public static VideoRelevantFragment newInstance(String id) {
        VideoRelevantFragment fragment = new VideoRelevantFragment();

        Bundle bundle = new Bundle();
        // The key "id" must match the one read in initViews, or the fragment loads with a null id.
        bundle.putString("id", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_link);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        videoId = getArguments().getString("id");

        repository = new ContentRepository(getApiClient(), getDisposables());

        adapter = new LinkAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        loadRelevant();
    }
}
