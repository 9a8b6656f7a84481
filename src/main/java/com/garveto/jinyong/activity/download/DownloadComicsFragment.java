/*
 * Shows downloaded comics in a pull-to-refresh list and lets the user open or delete them, passing
 * the data work to a presenter. initViews builds the adapter over the shared data list and asks
 * the presenter to load. The presenter's answers come back through loadSuccess, which refills that
 * list, and through deleteComicSuccess, which triggers a new load. A tap opens the comic's chapter
 * list. A long press asks for confirmation and then deletes the comic by id.
 */
package com.garveto.jinyong.activity.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.activity.download.contract.DownloadComicContract;
import com.garveto.jinyong.activity.download.impl.DownloadComicPresenterImpl;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 从下载中获得的fragment，用于显示漫画列表，以及进行显示与删除
 */
public class DownloadComicsFragment extends BaseMVPFragment<DownloadComicContract.View, DownloadComicContract.Presenter>implements DownloadComicContract.View {


    /**
     * The adapter is built on this same list object, and loadSuccess changes its contents in place
     * rather than replacing it, so the adapter always sees current data.
     */
    public List<MiniComic> data;
    DownloadComicAdapter adapter;
    @Bind(R.id.smart_reflesh)
    SmartRefreshLayout smartRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    PermissionsChecker permissionsChecker;

    public DownloadComicsFragment() {

    }

    @Override
    protected DownloadComicContract.Presenter createPresenter() {
        return new DownloadComicPresenterImpl();
    }

    @Override
    protected DownloadComicContract.View createView() {
        return this;
    }

    //创建一个实例
    public static DownloadComicsFragment newInstance() {
        DownloadComicsFragment fragment = new DownloadComicsFragment();
        return fragment;
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reflesh_recycleview;
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        permissionsChecker = new PermissionsChecker(activity);
        initPulltoReflesh();
        // The list must exist before the adapter is built on it and before getData, because
        // loadSuccess clears and refills this list.
        data = new ArrayList<>();
        adapter = new DownloadComicAdapter(activity, R.layout.view_download, data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The load is requested only after the adapter is attached, so a result that arrives at
        // once still finds both data and adapter in place.
        getData();
        // The empty layout shows whenever data holds no items, including before the first load
        // returns.
        adapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.recycleview_empty,null));

        //长按条目
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                showDelete(position);
                // Returning true marks the long press as handled.
                return true;
            }
        });

        //点击条目
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes data directly, which holds because the adapter shows exactly
                // this list.
                MiniComic entity = data.get(position);
                //进入ComicDownloadListActivity查看该漫画的所有章节
                //需要提供：cid（漫画id），title（漫画名），cover（封面），detail（漫画详情）
                ActivityRequest.goComicDownloadListActivity(activity, entity.getCid(), entity.getTitle(),entity.getCover(),entity.getDetail());
            }
        });

    }

    /**
     * Shows a confirm dialog, and only its positive button sends the comic's id to the presenter.
     * The row itself is not removed here; the list refreshes when deleteComicSuccess reloads it.
     */
    void showDelete(int position) {
        AlertDialogUtil.showDialog(activity, activity.getString(R.string.prompt), activity.getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().deleteComic(data.get(position).getId());
            }
        }, null);
    }

    /**
     * Tells the user that storage permission was refused, using a toast.
     */
    void showDeniedDownLoad() {
        ToastUtils.showToastResource(activity, R.string.denied_for_storage_permission);
    }

    /**
     * Further prompts are blocked, so the user is offered the app's system settings page.
     */
    void showNeverAskForDownLoad() {
        AlertDialogUtil.showDialog(activity, getString(R.string.dialog_title), getString(R.string.go_setting_storage_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(activity).openAppSettings();
            }
        }, null);
    }

    /**
     * Shared entry point for the first load, every pull-down refresh and the reload after a
     * delete.
     */
    private void getData() {
        getPresenter().load();
    }

    //下拉刷新，不加载更多
    private void initPulltoReflesh() {
        // Only pull-down refresh is enabled, because the whole list comes back in one load.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    public void loadSuccess(List<MiniComic> list) {
        // Clearing before addAll replaces the contents rather than appending, so repeated
        // refreshes don't duplicate rows.
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
        // Ends the pull indicator that a refresh gesture started; on the first load no refresh is
        // running.
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void deleteComicSuccess(long id) {
        // Reloads the full list rather than removing one row, so the display matches what the
        // presenter holds.
        getData();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
