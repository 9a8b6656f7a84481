/* Stand-in for FBReaderJ's reader activity FBReader (not served by any registry), written for this project from its callers. */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLOption;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;
import org.geometerplus.zlibrary.ui.android.view.AndroidFontUtil;

/**
 * The reader screen. This stand-in does not render books: it opens the file given as the intent
 * data (a plain path or a file: Uri; the app id in the "book_id" extra, a bookmark from
 * FBReaderIntents.putBookmarkExtra) and shows its title (an EPUB's own title when it can be read),
 * its path and the reading position, in the colors and font of the reader options. The book and
 * its position go into the book collection, so history and bookmarks work.
 *
 * The project's add-ons in this package (TopBarPopup, SettingPopup, FastIndexPopup and the
 * ShowSettingAction / ShowFastIndexAction actions) are looked up by name and attached when they
 * are part of the build: they need layouts that the build may not have yet, so they are not
 * referred to directly.
 */
public class FBReader extends Activity {
    public static final String TOP_BAR_POPUP = "TopBarPopup";
    public static final String SETTING_POPUP = "SettingPopup";
    public static final String FAST_INDEX_POPUP = "FastIndexPopup";
    public static final String ACTION_SETTING = "setting";
    public static final String ACTION_FAST_INDEX = "fastIndex";

    private static final String[] PANELS = {TOP_BAR_POPUP, SETTING_POPUP, FAST_INDEX_POPUP};

    /** Screen brightness in percent; -1 (until set) leaves the system brightness. */
    private final ZLIntegerRangeOption myBrightnessOption =
            new ZLIntegerRangeOption("Options", "ScreenBrightness", -1, 100, -1);

    private FBReaderApp myFBReaderApp;
    private RelativeLayout myRoot;
    private LinearLayout myPage;
    private TextView myTitleView;
    private TextView myPathView;
    private TextView myPositionView;
    private TextView myBookmarkView;
    private final ZLViewWidget myWidget = new ReaderWidget();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZLOption.init(this);

        final ZLApplication app = ZLApplication.Instance();
        myFBReaderApp = app instanceof FBReaderApp ? (FBReaderApp) app : new FBReaderApp(new BookCollectionShadow());
        myFBReaderApp.setViewWidget(myWidget);

        setContentView(buildViews());
        if (myBrightnessOption.getValue() >= 0) {
            myWidget.setScreenBrightness(myBrightnessOption.getValue());
        }
        attachAddOns();

        final Intent intent = getIntent();
        ((BookCollectionShadow) myFBReaderApp.Collection).bindToService(this, new Runnable() {
            public void run() {
                openBook(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openBook(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myFBReaderApp.setViewWidget(myWidget);
        myWidget.repaint();
    }

    @Override
    protected void onPause() {
        myFBReaderApp.storePosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (String id : PANELS) {
            final ZLApplication.PopupPanel panel = myFBReaderApp.getPopupById(id);
            if (panel != null) {
                invoke(panel, "removeWindow", new Class<?>[]{Activity.class}, this);
            }
        }
        if (myFBReaderApp.getViewWidget() == myWidget) {
            myFBReaderApp.setViewWidget(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (myFBReaderApp.getActivePopup() != null || myFBReaderApp.getTopBarPopup() != null) {
            hidePanels();
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the settings panel (used by ShowSettingAction). */
    public void setting() {
        runNavigation(SETTING_POPUP);
    }

    /** Opens the fast-index panel with the top bar (used by ShowFastIndexAction). */
    public void fastindex() {
        runNavigation(FAST_INDEX_POPUP);
    }

    public FBReaderApp getReader() {
        return myFBReaderApp;
    }

    /** The file this screen shows, or null before one was opened. */
    public Book getCurrentBook() {
        return myFBReaderApp.getCurrentBook();
    }

    private void runNavigation(String id) {
        final ZLApplication.PopupPanel panel = myFBReaderApp.getPopupById(id);
        if (panel != null && !invoke(panel, "runNavigation", new Class<?>[0])) {
            myFBReaderApp.showPopup(id);
        }
    }

    private void hidePanels() {
        myFBReaderApp.hideActivePopup();
        myFBReaderApp.hideTopBaropup();
    }

    private void openBook(Intent intent) {
        final String path = pathOf(intent);
        if (path == null) {
            myTitleView.setText("没有要打开的书");
            myPathView.setText("");
            return;
        }
        final File file = new File(path);
        String title = file.getName().toLowerCase().endsWith(".epub") ? readEpubTitle(file) : null;
        if (title == null || title.length() == 0) {
            title = file.getName();
        }
        final long id = bookIdOf(intent, path);
        final Book stored = myFBReaderApp.Collection.getBookById(id);
        final Book book = new Book(id, path, title);
        if (stored != null) {
            book.setProgress(stored.getProgress());
        }

        // The table of contents gets a single entry, titled with the book and pointing at
        // paragraph 0, and the text model holds one paragraph, the title. FBReaderJ builds both by
        // parsing the book file.
        final TOCTree toc = new TOCTree();
        final TOCTree entry = new TOCTree(toc);
        entry.setText(title);
        entry.setReference(0);
        myFBReaderApp.openBook(book, new ZLTextModel(Collections.singletonList(title)), toc,
                FBReaderIntents.getBookmarkExtra(intent));

        myTitleView.setText(title);
        myPathView.setText(path + (file.exists() ? "" : "\n(文件不存在)"));
        final Bookmark bookmark = FBReaderIntents.getBookmarkExtra(intent);
        myBookmarkView.setText(bookmark != null ? "书签: " + bookmark.getText() : "");
        myWidget.repaint();
    }

    private static String pathOf(Intent intent) {
        final Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return null;
        }
        final String scheme = data.getScheme();
        return scheme == null || "file".equals(scheme) ? data.getPath() : data.toString();
    }

    /** The "book_id" extra as a number; without one, a negative id made from the path. */
    private static long bookIdOf(Intent intent, String path) {
        final Object extra = intent.getExtras() != null ? intent.getExtras().get(FBReaderIntents.Key.BOOK_ID) : null;
        if (extra instanceof Number) {
            return ((Number) extra).longValue();
        }
        if (extra instanceof String) {
            try {
                return Long.parseLong((String) extra);
            } catch (NumberFormatException e) {
                // falls through to the path
            }
        }
        return -1L - (path.hashCode() & 0x7fffffffL);
    }

    /** The dc:title of an EPUB's package file, or null. */
    static String readEpubTitle(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                if (!entry.getName().toLowerCase().endsWith(".opf")) {
                    continue;
                }
                final String opf = readAtMost(zip.getInputStream(entry), 256 * 1024);
                // Only the first dc:title with no markup inside it is taken, and only the three
                // entities below are decoded. Each .opf entry is read only up to about 256 KiB:
                // the loop stops once that much is buffered, so at most 8191 more bytes. FBReaderJ
                // reads this metadata with a full XML parser.
                final Matcher m = Pattern.compile("<dc:title[^>]*>([^<]*)</dc:title>", Pattern.CASE_INSENSITIVE).matcher(opf);
                if (m.find()) {
                    return m.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").trim();
                }
            }
        } catch (IOException e) {
            // not a readable EPUB: the file name is shown instead
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return null;
    }

    private static String readAtMost(InputStream in, int limit) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while (out.size() < limit && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View buildViews() {
        myRoot = new RelativeLayout(this);

        myPage = new LinearLayout(this);
        myPage.setOrientation(LinearLayout.VERTICAL);
        myPage.setGravity(Gravity.CENTER);
        myPage.setPadding(dp(24), dp(24), dp(24), dp(24));
        myTitleView = new TextView(this);
        myTitleView.setGravity(Gravity.CENTER);
        myPathView = new TextView(this);
        myPathView.setGravity(Gravity.CENTER);
        myPathView.setPadding(0, dp(16), 0, 0);
        myPositionView = new TextView(this);
        myPositionView.setGravity(Gravity.CENTER);
        myPositionView.setPadding(0, dp(16), 0, 0);
        myBookmarkView = new TextView(this);
        myBookmarkView.setGravity(Gravity.CENTER);
        myPage.addView(myTitleView);
        myPage.addView(myPathView);
        myPage.addView(myPositionView);
        myPage.addView(myBookmarkView);
        // A tap on the page shows the top bar, or hides whatever panel is shown.
        myPage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (myFBReaderApp.getActivePopup() != null || myFBReaderApp.getTopBarPopup() != null) {
                    hidePanels();
                } else {
                    myFBReaderApp.showTopBaropup(TOP_BAR_POPUP);
                }
            }
        });
        myRoot.addView(myPage, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button("目录", ACTION_FAST_INDEX));
        buttons.addView(button("设置", ACTION_SETTING));
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        myRoot.addView(buttons, params);
        return myRoot;
    }

    private Button button(String text, final String actionId) {
        final Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final ZLApplication.ZLAction action = myFBReaderApp.getAction(actionId);
                if (action != null) {
                    action.checkAndRun();
                } else if (ACTION_SETTING.equals(actionId)) {
                    setting();
                } else {
                    fastindex();
                }
            }
        });
        return button;
    }

    /** Creates the add-on panels and actions that are in the build and gives the panels this screen. */
    private void attachAddOns() {
        final String pkg = FBReader.class.getPackage().getName() + ".";
        for (String id : PANELS) {
            ZLApplication.PopupPanel panel = myFBReaderApp.getPopupById(id);
            if (panel == null) {
                // The panel registers itself with the reader in its constructor.
                panel = (ZLApplication.PopupPanel) create(pkg + id, new Class<?>[]{FBReaderApp.class}, myFBReaderApp);
            }
            if (panel != null) {
                invoke(panel, "setPanelInfo", new Class<?>[]{FBReader.class, RelativeLayout.class}, this, myRoot);
            }
        }
        final Object setting = create(pkg + "ShowSettingAction",
                new Class<?>[]{FBReader.class, FBReaderApp.class}, this, myFBReaderApp);
        if (setting != null) {
            myFBReaderApp.addAction(ACTION_SETTING, (ZLApplication.ZLAction) setting);
        }
        final Object fastIndex = create(pkg + "ShowFastIndexAction",
                new Class<?>[]{FBReader.class, FBReaderApp.class}, this, myFBReaderApp);
        if (fastIndex != null) {
            myFBReaderApp.addAction(ACTION_FAST_INDEX, (ZLApplication.ZLAction) fastIndex);
        }
    }

    /** A new instance through a (possibly package-private) constructor; null if the class is absent. */
    private static Object create(String className, Class<?>[] types, Object... args) {
        try {
            final Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** Calls a (possibly package-private) method of the object's class; false if there is none. */
    private static boolean invoke(Object target, String name, Class<?>[] types, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                method.invoke(target, args);
                return true;
            } catch (NoSuchMethodException e) {
                // try the superclass
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }
        return false;
    }

    /** Draws the page from the reader's state and options; brightness goes to this window. */
    private final class ReaderWidget implements ZLViewWidget {
        public void reset() {
        }

        public void repaint() {
            runOnUiThread(new Runnable() {
                public void run() {
                    draw();
                }
            });
        }

        private void draw() {
            if (myPage == null) {
                return;
            }
            final ColorProfile profile = myFBReaderApp.ViewOptions.getColorProfile();
            myPage.setBackgroundColor(ZLAndroidColorUtil.rgb(profile.BackgroundOption.getValue()));
            final int textColor = ZLAndroidColorUtil.rgb(profile.RegularTextOption.getValue());
            final ZLTextBaseStyle style = myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle();
            final Typeface typeface = AndroidFontUtil.typeface(style.FontFamilyOption.getValue());
            final int size = style.FontSizeOption.getValue();
            for (TextView view : new TextView[]{myTitleView, myPathView, myPositionView, myBookmarkView}) {
                view.setTextColor(view == myTitleView ? textColor : Color.argb(0xB0, Color.red(textColor),
                        Color.green(textColor), Color.blue(textColor)));
                view.setTypeface(typeface);
            }
            myTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            myPathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(10, size * 2 / 3));
            myPositionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(10, size * 2 / 3));
            myBookmarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(10, size * 2 / 3));
            final ZLTextView.PagePosition position = myFBReaderApp.getTextView().pagePosition();
            myPositionView.setText(position.Total > 0
                    ? "第 " + position.Current + " / " + position.Total + " 页 (" + myFBReaderApp.getTextView().pagePositionPec() + ")"
                    : "");
        }

        public void setScreenBrightness(int percent) {
            final int value = Math.max(0, Math.min(100, percent));
            myBrightnessOption.setValue(value);
            runOnUiThread(new Runnable() {
                public void run() {
                    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.screenBrightness = Math.max(0.01f, value / 100f);
                    getWindow().setAttributes(attrs);
                }
            });
        }

        public int getScreenBrightness() {
            final int stored = myBrightnessOption.getValue();
            if (stored >= 0) {
                return stored;
            }
            try {
                return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
            } catch (Settings.SettingNotFoundException e) {
                return 50;
            }
        }
    }
}
