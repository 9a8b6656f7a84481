/*
 * Base for the app's screens. onCreate runs a fixed sequence: it hides the title bar, calls
 * preCreate, sets the layout from getLayoutId2, binds views, optionally registers with the event
 * bus, then creates the disposables container, the context reference and the progress dialog, and
 * finally runs initData, initListeners and the refresh-label setup. Because context and
 * progressDialog are assigned late, preCreate and initViews must not use them. onResume and
 * onPause feed the teenager-mode timer, and onDestroy dismisses the dialog, disposes the
 * disposables and unregisters from the bus. BaseFragment delegates its loading dialog, disposables
 * and ApiClient to this class.
 */
package com.garveto.jinyong.v3.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.internal.$Gson$Preconditions;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.PhoneLoginV3Activity;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.v3.net.ApiClient;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.io.File;

import butterknife.ButterKnife;

import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Shared with hosted fragments through getDisposables and disposed once, in onDestroy.
     */
    private CompositeDisposable disposables;
    /**
     * Set to this in onCreate, so it is null until then.
     */
    public Context context;
    /**
     * Created in onCreate after initViews, so showLoadingDialog only works once onCreate has
     * reached that step.
     */
    protected ProgressDialog progressDialog;


    /**
     * @param file path to be deleted
     */
    public static void deleteRecursively(File file) {

        // Works depth-first. A plain file is deleted directly, and a directory's children are
        // removed first because File.delete only removes empty directories. Each delete result is
        // ignored, so a failure is silent. A path that is neither a file nor a directory, such as
        // a missing one, is left untouched.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            // listFiles gives null on an I/O error, so an unreadable directory is treated like an
            // empty one and deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for(File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            // Runs after every child has been attempted, and succeeds only if all of them were
            // removed.
            file.delete();
        }
    }


    private void resumeTeenagerTimer() {
        try {
            // Any exception from the timer manager is swallowed, so a failure there never breaks
            // the lifecycle callback. elapsedRealtime keeps counting in deep sleep and ignores
            // changes to the wall clock.
            TeenagerModeManager.getInstance().onResumed(SystemClock.elapsedRealtime());
        } catch (Exception ignored) {
        }
    }

    private void pauseTeenagerTimer() {
        try {
            TeenagerModeManager.getInstance().onPaused();
        } catch (Exception ignored) {
        }
    }

    protected void applyRefreshTexts() {
        // These labels are static fields of the refresh header and footer, so this rewrites them
        // for every refresh view in the process. Re-running it on each onCreate keeps them in the
        // current locale.
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.xialakeyeshuaxin);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.headerzhengzaishuaxin);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.headerzhengzaijiazai);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.shifanglijishuaxin);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.shuaxinwancheng);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.shuaxinshibai);
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.shangcigengxin);
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.shifangjinruerlou);

        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.shanglajiazaigengduo);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.shifanglijijiazai);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.footerzhengzaijiazai);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.footerzhengzaishuaxin);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.jiazaiwancheng);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.jiazaishibai);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.meiyougengduoshujv);
    }

    /**
     * Runs after the title feature is requested and before setContentView, so context and
     * progressDialog are still null here.
     */
    protected void preCreate(){}

    /** 子类可以通过返回true来表明该Activity需要eventBus事件 */
    protected boolean needsEventBus() {
        return false;
    }

    /** 子类可以在这里统一处理事件 */
    protected void onEvent(EventWrapper event) {}

    /** 子类可以在这里统一处理粘性事件 */
    protected void onStickyEvent(EventWrapper event) {}

    /**
     * Returns this so the call can be chained with setTitleText.
     */
    public BaseActivity enableBackButton() {
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return this;
    }

    public BaseActivity setBackButtonListener(View.OnClickListener listener) {
        try {
            // In a layout without img_back, findViewById returns null, and the resulting
            // NullPointerException is caught and printed, so the call does nothing.
            ImageView img = findViewById(R.id.img_back);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 替换Fragment
     * @param fragment 需要替换使用的Fragment
     * @param containerViewId Fragment所在的容器
     */
    protected void replaceFragment(@NonNull Fragment fragment, int containerViewId) {
        // Throws NullPointerException for a null fragment before any transaction is begun.
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        // Commits even after the state has been saved, at the cost that the replacement may be
        // lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public BaseActivity setTitleText(String title) {
        try {
            TextView tv = findViewById(R.id.text_title);
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 默认的Loading显示文字
     */
    public void showDefaultLoading() {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    /**
     * 显示带文字的Loading对话框
     * @param text
     */
    public void showLoadingDialog(String text) {
        // Reuses the single dialog from onCreate, so calling this again while it is showing only
        // changes the message.
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * 统一处理显示登录对话框
     */
    public void showLoginDialog() {
        DialogUtils.showConfirmAlert(this,
                getString(R.string.dialog_title),
                getString(R.string.label_register_or_login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses request code 0. The negative action is null, so cancelling just
                        // closes the alert.
                        startActivityForResult(new Intent(getApplicationContext(),PhoneLoginV3Activity.class),0);
                    }
                },
                null);
    }


    public CompositeDisposable getDisposables() {
        // Creates the container if it is asked for before onCreate. onCreate then replaces it with
        // a new one.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        preCreate();

        setContentView(getLayoutId2());

        initViews();

        // needsEventBus is read again in onDestroy, so it must return the same value both times or
        // registration and unregistration fall out of step.
        if (needsEventBus()) {
            EventBusUtils.register(this);
        }

        disposables = new CompositeDisposable();
        context = this;
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        initData(savedInstanceState);
        initListeners();
        applyRefreshTexts();
    }

    /**
     * Finds the views. By default the views are bound from the subclass's @Bind fields.
     */
    public void initViews() {
        ButterKnife.bind(this);
    }

    public abstract int getLayoutId2();

    public abstract void initData(Bundle savedInstanceState);

    /** Hook that runs last in onCreate, after initData. */
    public void initListeners() {}

    @Override
    protected void onDestroy() {
        // Dismissing before the window goes away avoids a leaked-window error for a dialog that is
        // still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();

        if (disposables != null) {
            disposables.dispose();
        }

        if (needsEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Called on the main thread for every posted EventWrapper, whatever its type parameter, but
     * only while registered; null events are dropped before reaching onEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //指定在主线程中处理该事件
    public void onEventBusCome(EventWrapper eventWrapper){
        if (eventWrapper != null) {
            onEvent(eventWrapper);
        }
    }

    @Override
    protected void onPause() {
        pauseTeenagerTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumeTeenagerTimer();
        super.onResume();
    }

    /**
     * On registration it first receives the most recent sticky EventWrapper, if one was posted,
     * and then later sticky posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(EventWrapper eventWrapper){
        if (eventWrapper != null) {
            onStickyEvent(eventWrapper);
        }
    }

    // 快捷访问 ApiClient
    public ApiClient getApiClient() {
        return ApiClient.getInstance();
    }

    /**
     * dismiss Loading
     */
    public void dismissLoading() {
        // The null check makes this a no-op before onCreate, and dismissing a dialog that is not
        // showing does nothing.
        if (progressDialog != null)
        progressDialog.dismiss();
    }

    /**
     * Loading shown while the player starts a section; a fragment hides it again with
     * hidePlayerLoading when the player reports its state.
     */
    public void showPlayerLoading() {
        // The player loading is just the default loading dialog, so hidePlayerLoading and
        // dismissLoading close the same dialog.
        showDefaultLoading();
    }

    public void hidePlayerLoading() {
        dismissLoading();
    }
}
