/*
 * A dialog-styled activity whose content is chosen by the int extra "number". A value of 1 shows a
 * prompt to buy the serialized section, and 2 shows a warning before playing a section online over
 * a mobile connection. The outcome is not returned as a result. Each branch sends a broadcast
 * limited to this app's package with one of the ACTION_* constants, then closes the activity. The
 * purchase request goes through a BookRepository that shares this activity's CompositeDisposable,
 * which is cleared in onDestroy.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.rawentity.BuyRawByIntEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;

import io.reactivex.disposables.CompositeDisposable;

public class DialogActivity extends Activity{
    BookRepository buyRepository;
    CompositeDisposable disposable;
    /**
     * Broadcast actions sent to receivers in the same package, one for each outcome: bought,
     * cancelled or failed, play, and declined online play.
     */
    public static final String ACTION_BUY = "com.garveto.jinyong.BUY1";
    public static final String ACTION_CANCEL = "com.garveto.jinyong.CANCLE1";
    public static final String ACTION_PLAY = "com.garveto.jinyong.PLAY1";
    public static final String ACTION_EXIT = "com.garveto.jinyong.EXIT1";
    private static final String TAG = "DialogActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        // Widens the window to full width while the height stays at its content's height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initData();
    }

    private void initData() {
        // The disposable is created before initRepository so getDisposable hands the repository
        // this instance instead of creating a second one.
        disposable = new CompositeDisposable();
        initRepository();
        // Any value other than 1 or 2, including the default -1 when the extra is missing, shows
        // no dialog.
        int number = getIntent().getIntExtra("number", -1);
        if (number == 1)
        {
            SectionsEntity section = (SectionsEntity) getIntent().getSerializableExtra("section");
            showBuyDialog(section); // 购买提示的Dialog
        } else if (number == 2)
        {
            int sectionId = getIntent().getIntExtra("sectionId", -1);
            showOnlinePlayDialog(sectionId); // 在线播放的提示;
        }
    }

    private void initRepository() {
        this.buyRepository = new BookRepository(ApiClient.getInstance(), this.getDisposable());
    }

    /**
     * 若果不是连接wifi的情况下, 且设置开启了需要弹出提示框则弹出提示框.
     */
    private void showOnlinePlayDialog(final int sectionId) {
        // The prompt appears only on a mobile connection with the onlinePlay setting on. Any other
        // network type, or the setting off, starts playback at once.
        int type = NetworkHelper.getInstance(this).getNetworkType();
        // 用户没有连接WiFi, 用户打开了需要弹出提示框的提示
        if ((type == ConnectivityManager.TYPE_MOBILE) && MyApplication.onlinePlay) {
            DialogUtils.showConfirmAlert(this,
                    getString(R.string.net_hint),
                    getString(R.string.label_online_play),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playOnline(sectionId);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Declining online play sends ACTION_EXIT, not ACTION_CANCEL, so
                            // receivers can tell it apart from a cancelled purchase.
                            intent.setAction(ACTION_EXIT);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            closeDialog();
                        }
                    });
        } else {
            playOnline(sectionId);
        }
    }

    private void playOnline(int sectionId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY);
        intent.setPackage(getPackageName());
        // Passes the section id back unchanged. It is -1 if the launching intent had no
        // "sectionId" extra.
        intent.putExtra("sectionId", sectionId);
        sendBroadcast(intent);
        closeDialog();
    }

    public CompositeDisposable getDisposable() {
        // Lazily creates the container so the repository always gets a non-null disposable, even
        // if this is called before initData.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        return disposable;
    }

    /**
     * 显示购买的提示
     */
    public void showBuyDialog(final SectionsEntity section) {
        // The section price is put into the localized message through its format placeholder.
        String msg = String.format(getString(R.string.dialog_buy_section), section.price);

        DialogUtils.showConfirmAlert(this, getString(R.string.dialog_title), msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Acts only on the positive button. Cancelling is handled by the second
                        // listener.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // With no token the purchase is dropped, and the dialog closes without
                            // any broadcast, so receivers hear nothing.
                            if (MyApplication.getToken() == null)
                            {
                                Toast.makeText(DialogActivity.this, getString(R.string.label_register_or_login),
                                        Toast.LENGTH_SHORT).show();
                                closeDialog();
                            } else
                            {
                                // section.id is stored as a string and must parse as an int.
                                // Non-numeric text would throw NumberFormatException here, before
                                // any request is made.
                                BuyRawByIntEntity buyRawByIntEntity = new BuyRawByIntEntity("section", Integer.parseInt(section.id));

                                buyRepository.buyBookByNumber(buyRawByIntEntity, new ResultCallback<BuySuccessTo>() {
                                    @Override
                                    public void onSuccess(BuySuccessTo value) {
                                        LogUtils.debug(TAG, "购买书籍成功");

                                        // Tells the player to reload the book so the purchased
                                        // section becomes playable, but only when the playback
                                        // service exists.
                                        if (!PlayManager.getInstance().isServiceNull()) {
                                            PlayManager.getInstance().refreshBook(false);
                                        }
                                        Toast.makeText(DialogActivity.this, getString(R.string.label_buy_success),
                                                Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.setAction(ACTION_BUY);
                                        intent.setPackage(getPackageName());
                                        sendBroadcast(intent);
                                        closeDialog();
                                    }

                                    @Override
                                    public void onFailure(Throwable exception, Boolean isNetError) {
                                        // A failed purchase sends the same ACTION_CANCEL as
                                        // pressing cancel.
                                        Intent intent = new Intent();
                                        intent.setAction(ACTION_CANCEL);
                                        intent.setPackage(getPackageName());
                                        sendBroadcast(intent);
                                        closeDialog();
                                    }
                                });
                            }
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_CANCEL);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        closeDialog();
                    }
                });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that reaches the activity, and is not handled by a dialog view, closes it with
        // no broadcast.
        closeDialog();
        return true;
    }

    private void closeDialog(){
        finish();
        // Must follow finish() directly for the exit animation to replace the default transition.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // clear() disposes every subscription added to the shared container and keeps the
            // container usable.
            disposable.clear();
        }
        super.onDestroy();
    }

}
