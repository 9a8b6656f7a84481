package com.garveto.jinyong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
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
     * Robolectric runs every test in one JVM and keeps the app's static fields, where a device
     * starts each launch in a new process. Clears the statics that hold per-process state: the
     * preference files that PreferenceHelper and SPUtils and the context that NetworkHelper keep
     * from their first caller (an earlier test's otherwise), and MainActivity's once-per-process
     * VIP check.
     */
    public static void freshProcess() throws Exception {
        setStatic("com.garveto.jinyong.helper.NetworkHelper", "instance", null);
        setStatic("com.garveto.jinyong.helper.PreferenceHelper", "preferences", null);
        setStatic("com.garveto.jinyong.helper.SPUtils", "mSp", null);
        setStatic("com.garveto.jinyong.activity.MainActivity", "shouldCheckVip", true);
    }

    private static void setStatic(String type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
        if (!view.isShown()) {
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
                collect(group.getChildAt(i), out);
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

    /** The text of the latest toast (the app's toasts carry it in their own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(R.id.tv);
        return text == null ? null : text.getText().toString();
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
}
