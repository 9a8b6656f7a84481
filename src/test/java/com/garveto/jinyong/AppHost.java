package com.garveto.jinyong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: run the main looper, read what a screen shows, draw it. */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Android installs only signed packages; Robolectric's package has no signature. As the host,
     * sign it with a freshly made debug certificate (CN=Android Debug), which matches none that the
     * app expects.
     */
    public static void signWithDebugCertificate(Context context) throws Exception {
        File store = new File("target/debug-signing.p12");
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "android",
                    "-alias", "androiddebugkey", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                    "-dname", "CN=Android Debug,O=Android,C=US").inheritIO().start();
            keytool.waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "android".toCharArray());
        }
        byte[] cert = keys.getCertificate("androiddebugkey").getEncoded();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};
    }

    /**
     * The singletons that hold per-process state: the download queue and its database, the comic
     * store and the event buses (where earlier tests' screens stay subscribed), the preference files
     * that PreferenceHelper and SPUtils keep, the context that NetworkHelper keeps from its first
     * caller, and the reader's application, book store and options ("class" drops its own-typed static fields, "class#field" that field).
     */
    private static final String[] PROCESS_SINGLETONS = {
            "com.lzy.okhttpserver.download.DownloadManager",
            "com.lzy.okhttpserver.download.DatabaseHelper",
            "com.garveto.jinyong.activity.comic.manager.DownloadManager",
            "com.garveto.jinyong.activity.comic.manager.ComicManager",
            "com.garveto.jinyong.activity.comic.manager.ChapterManager",
            "com.garveto.jinyong.activity.comic.manager.MarkManager",
            "com.garveto.jinyong.activity.comic.manager.TaskManager",
            "com.garveto.jinyong.activity.comic.manager.ComicStorage",
            "com.garveto.jinyong.activity.comic.manager.SyncManager",
            "com.garveto.jinyong.activity.comic.manager.ImageCacheManager",
            "com.garveto.jinyong.activity.comic.manager.ImageUrlManager",
            "com.garveto.jinyong.activity.comic.manager.ReadLogManager",
            "com.garveto.jinyong.activity.comic.manager.TagRefManager",
            "com.garveto.jinyong.activity.comic.core.RxBus",
            "com.garveto.jinyong.activity.comic.core.ComicService",
            "org.greenrobot.eventbus.EventBus",
            "com.garveto.jinyong.helper.NetworkHelper#instance",
            "com.garveto.jinyong.helper.SPUtils#mSp",
            "com.garveto.jinyong.helper.PreferenceHelper#preferences",
            "org.geometerplus.zlibrary.core.application.ZLApplication",
            "org.geometerplus.android.fbreader.libraryService.BooksDatabase",
            "org.geometerplus.android.fbreader.libraryService.BookCollectionShadow#ourDatabase",
            "org.geometerplus.zlibrary.core.options.ZLOption#ourPreferences",
    };

    /**
     * Each start of the app on Android is a new process, but Robolectric keeps one class loader for
     * the run: these singletons would still hold an earlier test's application, database and
     * downloads. Dropping them lets the app build them again for this test's application; so are
     * MainActivity's once-per-process VIP check and the app-wide click debounce.
     */
    public static void freshProcess() {
        for (String entry : PROCESS_SINGLETONS) {
            String name = entry.split("#")[0];
            try {
                Class<?> cls = Class.forName(name, true, AppHost.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && (entry.contains("#") ? entry.endsWith("#" + field.getName()) : field.getType() == cls)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        ReflectionHelpers.setStaticField(com.garveto.jinyong.activity.MainActivity.class, "shouldCheckVip", true);
        ReflectionHelpers.setStaticField(com.garveto.jinyong.utils.ClickUtils.class, "lastClickTime", 0L);
    }

    /**
     * Runs the main looper while background work (network, database) goes on, until done holds;
     * the looper's clock moves on with the real one, so animations and delayed messages run.
     */
    public static boolean settle(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the TextViews (buttons included) that are shown, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        collect(view, out, true);
    }

    private static void collect(View view, List<String> out, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, shownOnly);
            }
        }
    }

    /** Draws the activity's window and, over it, the dialog's (if any) into a PNG file. */
    public static File screenshot(Activity activity, Dialog dialog, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The text of the latest toast (the app's toasts carry it in their own view), or null. Umeng's
     * analytics SDK, which has no service here, toasts its own complaint at a time of its choosing;
     * that one is passed over.
     */
    public static String lastToast() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Toast toast = shown.get(i);
            View view = toast.getView();
            TextView text = view == null ? null : view instanceof TextView ? (TextView) view : view.findViewById(R.id.tv);
            String said = view == null ? ReflectionHelpers.getField(shadowOf(toast), "text") : text == null ? null : text.getText().toString();
            if (said == null || !said.contains("umeng")) {
                return said;
            }
        }
        return null;
    }

    /** A name no other test of the run uses (letters and digits, 17 characters). */
    public static String uniqueName(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 1_000_000_000_000L) + (int) (Math.random() * 10);
    }

    /** Signs up a fresh email account through the app's UserRepository, which leaves the app logged in as it. */
    public static LoginTo signUp(String username, String password) {
        LoginTo[] done = new LoginTo[1];
        new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).registerByEmail(username, username,
                username + "@example.com", password, new ResultCallback<LoginTo>() {
                    @Override
                    public void onSuccess(LoginTo data) {
                        done[0] = data;
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean parsed) {
                    }
                });
        settle(10000, () -> done[0] != null);
        if (done[0] == null) {
            throw new AssertionError("sign-up of " + username + " failed: " + lastToast());
        }
        return done[0];
    }

    /** The account as the server now has it (GET account/sync through UserRepository), or null when refused (see lastToast). */
    public static LoginTo syncAccount() {
        LoginTo[] done = new LoginTo[1];
        int toasts = ShadowToast.shownToastCount();
        new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchUserInfo(new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                done[0] = data;
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
            }
        });
        settle(10000, () -> done[0] != null || ShadowToast.shownToastCount() > toasts);
        return done[0];
    }

    /** Logs in by user name and password through UserRepository; the account, or null when refused (see lastToast). */
    public static LoginTo login(String username, String password) {
        LoginTo[] done = new LoginTo[1];
        int toasts = ShadowToast.shownToastCount();
        new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).loginWithUsername(username, password,
                new ResultCallback<LoginTo>() {
                    @Override
                    public void onSuccess(LoginTo data) {
                        done[0] = data;
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean parsed) {
                    }
                });
        settle(10000, () -> done[0] != null || ShadowToast.shownToastCount() > toasts);
        return done[0];
    }

    /** Signs up a fresh account whose name starts with prefix. */
    public static LoginTo signUp(String prefix) {
        return signUp(uniqueName(prefix), "secret1");
    }

    /** Starts a repository or model call and runs the main looper until its callback answers; throws on failure. */
    public static <T> T await(java.util.function.Consumer<com.garveto.jinyong.v3.base.ResultCallBack<T>> call) {
        Object[] result = new Object[2];
        call.accept(new com.garveto.jinyong.v3.base.ResultCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
                result[1] = Boolean.TRUE;
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
                result[0] = t;
                result[1] = Boolean.FALSE;
            }
        });
        if (!settle(10000, () -> result[1] != null) || result[1] == Boolean.FALSE) {
            throw new AssertionError("call failed: " + result[0], (Throwable) (result[0] instanceof Throwable ? result[0] : null));
        }
        @SuppressWarnings("unchecked")
        T data = (T) result[0];
        return data;
    }

    /** Signs up a fresh account, which logs the app in as it. */
    public static LoginTo signUp() {
        return signUp(uniqueName("t"), "secret123");
    }

    /**
     * As Android does, binding to the service gives the running service's binder (Robolectric
     * binds to nothing by default); the controller delivers the starts the app makes.
     */
    public static <T extends Service> ServiceController<T> runService(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<T> service = Robolectric.buildService(cls).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.get().onBind(null));
        return service;
    }

    /**
     * A fresh process for the player: PlayManager is a process-wide singleton, and every test here
     * runs in the same JVM, so drop the one earlier tests used and set it up as MyApplication does.
     */
    public static void freshPlayer() {
        ReflectionHelpers.setStaticField(PlayManager.class, "instance", null);
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initServices");
    }

    /** Robolectric's MediaPlayer plays nothing; let it take any source as a track of the given length. */
    public static void playAnyMedia(int durationMillis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /**
     * The device is on Wi-Fi. Robolectric's default network has no type name, which the app's
     * NetworkHelper reads as "no network"; NetworkHelper also keeps the first Application it saw
     * (one process on a device, one per test here), so that one's network is set too.
     */
    public static void connectWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        Context kept = ReflectionHelpers.getField(NetworkHelper.getInstance(app), "context");
        for (Context c : new Context[]{app, kept}) {
            shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        }
    }

    /**
     * Android's media service hands a session's metadata to its controllers; Robolectric's
     * MediaSession keeps it. With @Config(shadows = {SessionMetadata.class, ControllerMetadata.class})
     * a controller reads what its session set.
     */
    private static final Map<MediaSession.Token, MediaMetadata> SESSION_METADATA = new ConcurrentHashMap<>();

    @Implements(MediaSession.class)
    public static class SessionMetadata extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            SESSION_METADATA.put(session.getSessionToken(), metadata);
        }
    }

    @Implements(MediaController.class)
    public static class ControllerMetadata extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            MediaMetadata fromSession = SESSION_METADATA.get(controller.getSessionToken());
            return fromSession != null ? fromSession : super.getMetadata();
        }
    }

    /**
     * Android's notification service keeps a notification as it was posted (it gets a parcelled copy);
     * Robolectric's keeps the app's own object, whose RemoteViews the app may go on changing. With
     * @Config(shadows = PostedCopy.class) the manager keeps a copy made when it is posted.
     */
    @Implements(NotificationManager.class)
    public static class PostedCopy extends ShadowNotificationManager {
        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            super.notify(tag, id, notification.clone());
        }
    }

    /** What the toasts shown so far said, plain ones and those with their own layout. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (toast.getView() != null) {
                collect(toast.getView(), out, false);
            } else if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    /** The texts of the dialog shown last while it is showing, else an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Answers the dialog shown last (the app's own layout with 确定/取消, or a plain alert); returns what it said. */
    public static List<String> answerDialog(boolean ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        List<String> said = texts(dialog.getWindow().getDecorView());
        View button = dialog.findViewById(ok ? R.id.tv_ok : R.id.tv_cancle);
        if (button == null && dialog instanceof AlertDialog) {
            button = ((AlertDialog) dialog).getButton(ok ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE);
        }
        button.performClick();
        settle(0, () -> true);
        return said;
    }

    /** Taps the shown TextView with this text: the nearest of its parents that listens for taps, or its list row. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps (or long-presses) the list row holding the view, as the list itself passes it on. */
    public static void tapRow(View inRow, boolean longPress) {
        View row = inRow;
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            if (longPress) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            } else {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else if (longPress) {
            row.performLongClick();
        } else {
            row.performClick();
        }
        settle(0, () -> true);
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The activity the app has started for cls (earlier starts of other screens are passed over),
     * waiting while background work goes on; null when none came.
     */
    public static Intent startedActivity(long millis, Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        settle(millis, () -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
