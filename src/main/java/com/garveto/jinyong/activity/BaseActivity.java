/*
 * Base class for the app's screens. onCreate runs the shared setup in a fixed order: it removes
 * the title feature before any content exists, sets the subclass's layout, binds views, and only
 * then calls the subclass hooks setTitleBar and initialize. The public helpers show, hide, fill or
 * attach clicks to optional title-bar views looked up by id, and most of them return this so calls
 * can be chained. Most helpers catch exceptions, so a layout without the id makes the call a no-op
 * with a printed stack trace. A top alert strip gets its colour and icon from a level between
 * VERBOSE and ERROR, and it hides itself when its animation ends. Each resume makes this activity
 * the sole observer of the application's shared Observable, and onDestroy removes it.
 */
package com.garveto.jinyong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.lidroid.xutils.ViewUtils;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.WorthListeningActivity;
import com.garveto.jinyong.activity.myself.password.PhoneLoginV3Activity;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>
 * 描述：Activity 基类
 * <p>
 * 异常：无<br>
 */
public abstract class BaseActivity extends FragmentActivity implements Observer {
    /**
     * Alert levels passed as indext to showAlertBlok; each level selects the same slot in
     * BACKGROUND and in ICON.
     */
    public final static int VERBOSE = 0;
    public final static int CHANGE = 1;
    public final static int WARN = 2;
    public final static int ERROR = 3;
    /**
     * Values passed to setBackgroundColor for the alert strip, one per level, read at index level
     * modulo 4.
     */
    public final int[] BACKGROUND = {-13264677, -13775760, -932849, -1553347};
    /**
     * Left-hand drawable per level; slot 0 is 0, so VERBOSE alerts show no icon, while WARN and
     * ERROR share one icon.
     */
    public final int[] ICON = {0, R.drawable.white_checkmark, R.drawable.alert_icon, R.drawable.alert_icon};
    public MyApplication application;
    public Context mContext;
    /**
     * Evaluated at construction through getClass(), so it holds the concrete subclass's name
     * rather than BaseActivity; it is logged on each resume.
     */
    private final String mPageName = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentLayoutId());
        // ButterKnife and the xUtils injection below both need the content view to exist, so they
        // follow setContentView.
        ButterKnife.bind(this);
        mContext = this;

        ViewUtils.inject(this);
        // Runs after binding so the subclass's title-bar calls find the inflated views; initialize
        // runs last and receives the saved state.
        setTitleBar();
        initialize(savedInstanceState);
    }

    public int getNetworkStatus() {
        return com.garveto.jinyong.helper.NetworkHelper.getInstance(this).getNetworkType();
    }

    /**
     * 恢复原本数据
     */
    protected void initialize(Bundle savedInstanceState) {
        // On recreation, copies the saved bundle into the launching intent's extras, so subclasses
        // read restored values through getIntent() just as they read first-launch extras; any
        // exception is ignored.
        if (savedInstanceState != null) {
            try {
                getIntent().putExtras(savedInstanceState);
            } catch (Exception ignore) {
            }
        }

    }


    /**
     * 方法描述：设置标题栏文字
     */
    public BaseActivity setTitleText(int resId) {
        // Colour 0 means the title keeps the colour its layout gives it.
        setTitleText(getString(resId), 0);
        return this;
    }

    public BaseActivity setTitleText(String title, int color) {
        try {
            TextView txtTitle = (TextView) findViewById(R.id.text_title);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
            // 0 acts as the "leave unchanged" marker, so a colour int of 0 can't be applied
            // through this method.
            if (color != 0) txtTitle.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置返回按钮，默认样式 1
     */
    public BaseActivity showBackButton() {
        return showBackButton(1);
    }

    /**
     * 设置返回按钮样式
     */
    public BaseActivity showBackButton(int item) {
        // Style 1 uses the grey back icon and style 2 uses ic_back; any other value changes
        // nothing and still returns this.
        if (item == 1) {
            showBackButton(R.drawable.ic_back_gry, new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (item == 2) {
            showBackButton(R.drawable.ic_back, new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return this;
    }

    /**
     * 设置标题栏背景色
     */
    public void setTitleBarBackground(int resId) {
        // This is not wrapped in try, so the layout must contain rl_title_bg or the call throws.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_title_bg);
        layout.setBackgroundResource(resId);
    }

    public void setTitleBarBackground() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_title_bg);
    }

    /**
     * 设置二维码样式
     */
    public BaseActivity showErCodeButton() {
        // Targets the same img_back view as the back button, so whichever of the two is called
        // last decides the icon and the click action.
        showErCodeButton(R.drawable.ic_scan, new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WorthListeningActivity.class));
            }
        });
        return this;
    }

    //隐藏扫描
    public BaseActivity HideErCodeButton() {
        // Hides img_back, which is also the back button's view, so both disappear; the view must
        // exist because there is no catch here.
        ImageView btnMeus = (ImageView) findViewById(R.id.img_back);
        btnMeus.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置二维码按钮
     */
    public BaseActivity showErCodeButton(int resDrawable, View.OnClickListener l) {
        try {
            ImageView btn = (ImageView) findViewById(R.id.img_back);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(l);
            btn.setImageResource(resDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置返回按钮
     */
    public BaseActivity showBackButton(int resDrawable, View.OnClickListener l) {
        // Shares img_back with showErCodeButton, so this overwrites any icon and listener that
        // call set.
        try {
            ImageView btnBack = (ImageView) findViewById(R.id.img_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(l);
            btnBack.setImageResource(resDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseActivity showMenuButton(View.OnClickListener l) {
        try {
            ImageView btnMeus = (ImageView) findViewById(R.id.img_search);
            btnMeus.setVisibility(View.VISIBLE);
            btnMeus.setOnClickListener(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseActivity showMoreButton(View.OnClickListener l) {
        try {
            ImageView btnMeus = (ImageView) findViewById(R.id.img_more);
            btnMeus.setVisibility(View.VISIBLE);
            btnMeus.setOnClickListener(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseActivity showMarksButton(View.OnClickListener l) {
        try {
            ImageView btnMeus = (ImageView) findViewById(R.id.img_mark);
            btnMeus.setVisibility(View.VISIBLE);
            btnMeus.setOnClickListener(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseActivity hideMenuButton() {
        try {
            ImageView btnMeus = (ImageView) findViewById(R.id.img_search);
            btnMeus.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseActivity hidePlayButton() {
        // The layout must contain img_play, because this hide call has no catch.
        ImageView btn = (ImageView) findViewById(R.id.img_play);
        btn.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置播放按钮
     */
    public BaseActivity showPlayButton(int resDrawable) {
        try {
            ImageView btn = (ImageView) findViewById(R.id.img_play);
            btn.setVisibility(View.VISIBLE);
            btn.setImageResource(resDrawable);
            // goPlay attaches the click handler that opens the player.
            goPlay(btn);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void showPlayButton(int resDrawable, View view) {
        try {
            // Searches inside the given view instead of the activity content, for play buttons in
            // an inflated header or child layout; it returns nothing, so it can't be chained.
            ImageView btn = (ImageView) view.findViewById(R.id.img_play);
            btn.setVisibility(View.VISIBLE);
            btn.setImageResource(resDrawable);
            goPlay(btn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goPlay(ImageView btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("baseactivity", "goPlay    =====");
                // mContext was set to this activity in onCreate, so the player is started from
                // here.
                ActivityRequest.goPlayerActivityV3HasPlay(BaseActivity.this.mContext);
            }
        });
    }

    public BaseActivity showTextButton(int resId, View.OnClickListener l) {
        return showTextButton(getString(resId), l);
    }

    public BaseActivity showTextButton(String text, View.OnClickListener l) {
        try {
            TextView txt = (TextView) findViewById(R.id.text_menu);
            txt.setText(text);
            txt.setVisibility(View.VISIBLE);
            txt.setOnClickListener(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 顶部飘动提示框
     */
    public void showAlertBlok(String title, int indext, View.OnClickListener l) {
        try {
            TextView txt = (TextView) findViewById(R.id.text_alert);
            txt.setText(title);
            txt.setVisibility(View.VISIBLE);
            txt.setOnClickListener(l);
            // The modulo keeps any non-negative level in range: for example, indext 5 gives 5 % 4
            // = 1, which is CHANGE's colour and checkmark. A negative level gives a negative
            // index, and the catch below absorbs the resulting exception.
            txt.setBackgroundColor(BACKGROUND[indext % BACKGROUND.length]);
            txt.setCompoundDrawablesWithIntrinsicBounds(ICON[indext % ICON.length], 0, 0, 0);
            // The strip is made visible and then animated; startAnimation hides it again at the
            // end, so each call shows it exactly once.
            startAnimation(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertBlok(int resId, int indext, View.OnClickListener l) {
        showAlertBlok(getString(resId), indext, l);
    }

    public void showAlertBlok(int resId, View.OnClickListener l) {
        showAlertBlok(resId, VERBOSE, l);
    }

    public void showAlertBlok(String title, View.OnClickListener l) {
        showAlertBlok(title, VERBOSE, l);
    }

    public void showAlertBlok(int resId, int indext) {
        showAlertBlok(getString(resId), indext, null);
    }

    /**
     * 顶部提示
     **/
    public void showAlertBlok(int resId) {
        showAlertBlok(resId, VERBOSE, null);
    }

    public void showAlertBlok(String title) {
        showAlertBlok(title, VERBOSE, null);
    }

    public void showLoginAlertBlok() {
        showAlertBlok(R.string.label_register_or_login, WARN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the one onActivityResult checks when the login screen returns.
                startActivityForResult(new Intent(getApplicationContext(), PhoneLoginV3Activity.class), 0);
            }
        });
    }

    public void showLoginAlert() {
        AlertDialogUtil.showDialog(BaseActivity.this, getString(R.string.dialog_title), getString(R.string.label_register_or_login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null);
    }

    public void showOffNetAlertBlok() {
        showAlertBlok(R.string.label_off_net, WARN);
    }

    public void showFailed2LoadAlertBlok() {
        showAlertBlok(R.string.label_failed_to_load, ERROR);
    }

    public void showSubmitAlertBook(int resId) {
        showAlertBlok(resId, CHANGE);
    }

    private void startAnimation(final View v) {
        // The motion comes from R.anim.alert; the listener below only handles the end of the
        // animation.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alert);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Hiding on end makes the strip disappear whether or not the user tapped it.
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(anim);
    }

    /**
     * 获取内容视图
     *
     * @return 内容资源布局ID
     */
    public abstract int getContentLayoutId();


    /**
     * 设置标题栏样式
     */
    public abstract void setTitleBar();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从登录界面返回
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data == null) return;
            data.getIntExtra("action", 0);
            data.getIntExtra("massage", 0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("mPageName", "onResume == " + mPageName);
        // Umeng analytics page tracking; it is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Clearing all observers first drops the previously resumed screen, so notifications from
        // application.observable reach only the foreground activity.
        application.observable.deleteObservers();
        application.observable.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Empty by default; subclasses override this to react to notifications from the application's
     * observable.
     */
    @Override
    public void update(Observable observable, Object data) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清楚文件
     *
     * @param pathFile
     */
    public static void clearData(File pathFile) {
        // Deletes recursively: a file is deleted directly, and a directory is emptied depth-first
        // and then deleted. Return values of delete are not checked, and a path that is neither a
        // file nor a directory is left alone.
        if (pathFile.isFile()) {
            pathFile.delete();
        } else if (pathFile.isDirectory()) {
            File[] files = pathFile.listFiles();
            // listFiles returns null when the directory can't be read, so that case and an empty
            // directory both go straight to deleting the directory.
            if (files == null || files.length == 0) {
                pathFile.delete();
                return;
            }
            for (File file : files) {
                clearData(file);
            }
            pathFile.delete();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; initialize(null) then reruns the
        // subclass setup without merging any saved state.
        setIntent(intent);
        initialize(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deregistering stops the application's observable from keeping a reference to the
        // destroyed activity.
        application.observable.deleteObserver(this);
        ButterKnife.unbind(this);
    }
}
