/*
 * Base for fragments hosted by a BaseActivity. onAttach keeps the host, and the loading dialog,
 * disposables and ApiClient are all taken from it, so a fragment shares its activity's dialog and
 * subscriptions. onCreateView inflates and binds the layout only once and caches it in rootView,
 * so initViews runs once per fragment instance. Event-bus registration happens with that first
 * view and is undone in onDestroy.
 */
package com.garveto.jinyong.v3.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.v3.net.ApiClient;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment  extends BaseDetailFragment {

    private final String tag = getClass().getSimpleName();

    public View rootView = null;
    public BaseActivity activity;

    /**
     * Subscriptions added here belong to the host and are disposed only when the host is
     * destroyed, not when this fragment is.
     */
    public CompositeDisposable getDisposables() {
        return activity.getDisposables();
    }
    public BaseActivity getHostActivity() {
        return activity;
    }
    public ApiClient getApiClient() {
        return activity.getApiClient();
    }
    public void dismissLoading() {activity.dismissLoading();}

    /** 子类可以通过返回true来表明该Fragment需要eventBus事件 */
    protected boolean needsEventBus() {
        return false;
    }

    /** 子类可以在这里统一处理事件 */
    protected void onEvent(EventWrapper event) {}

    /** 子类可以在这里统一处理粘性事件 */
    protected void onStickyEvent(EventWrapper event) {}


    public void showDefaultLoading() {
        activity.showDefaultLoading();
    }

    public void showLoadingDialog(String text) {
        activity.showLoadingDialog(text);
    }


    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);

        // Throws ClassCastException if the host is not a BaseActivity. activity is null before
        // attach, so the delegating methods need an attached fragment.
        activity = (BaseActivity) act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the cached view is returned as it is, without re-inflating, re-binding
        // or calling initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            bindViews(rootView);
            // Registered with the first view but unregistered in onDestroy, not onDestroyView, so
            // events keep arriving while the view is detached.
            if (needsEventBus()) {
                EventBusUtils.register(this);
            }
            initViews(rootView, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (needsEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //指定在主线程中处理该事件
    public void onEventBusCome(EventWrapper eventWrapper){
        if (eventWrapper != null) {
            onEvent(eventWrapper);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(EventWrapper eventWrapper){
        if (eventWrapper != null) {
            onStickyEvent(eventWrapper);
        }
    }

    public abstract void initViews(View rootView, @Nullable Bundle savedInstanceState);
    public abstract int getLayoutId();
    /** By default the views are bound from the subclass's @Bind fields. */
    public void bindViews(View rootView) {
        ButterKnife.bind(this, rootView);
    }
}
