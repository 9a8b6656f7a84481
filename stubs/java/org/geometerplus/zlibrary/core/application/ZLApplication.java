/* Stand-in for FBReaderJ's ZLApplication (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

/**
 * The reader's application object: one instance at a time (Instance()), holding the current view,
 * the widget that shows it, the named actions and the popup panels. Two popup slots are kept: the
 * main one (showPopup) and the top bar (showTopBaropup), so a bottom panel and the top bar can be
 * shown together.
 */
public abstract class ZLApplication {
    private static volatile ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    private volatile ZLView myView;
    private volatile ZLViewWidget myViewWidget;
    private final Map<String, ZLAction> myActions = new HashMap<String, ZLAction>();
    private final Map<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
    private volatile PopupPanel myActivePopup;
    private volatile PopupPanel myTopBarPopup;

    protected ZLApplication() {
        ourInstance = this;
    }

    protected final void setView(ZLView view) {
        myView = view;
    }

    public final ZLView getCurrentView() {
        return myView;
    }

    public final void setViewWidget(ZLViewWidget widget) {
        myViewWidget = widget;
    }

    /** Never null: before a widget is attached, a widget that does nothing is returned. */
    public final ZLViewWidget getViewWidget() {
        final ZLViewWidget widget = myViewWidget;
        return widget != null ? widget : ZLViewWidget.NONE;
    }

    public final void addAction(String actionId, ZLAction action) {
        synchronized (myActions) {
            myActions.put(actionId, action);
        }
    }

    public final ZLAction getAction(String actionId) {
        synchronized (myActions) {
            return myActions.get(actionId);
        }
    }

    /** Runs the action when it is registered and enabled; returns whether it ran. */
    public final boolean runAction(String actionId, Object... params) {
        final ZLAction action = getAction(actionId);
        return action != null && action.checkAndRun(params);
    }

    final void addPopup(PopupPanel popup) {
        synchronized (myPopups) {
            myPopups.put(popup.getId(), popup);
        }
    }

    public final PopupPanel getPopupById(String id) {
        synchronized (myPopups) {
            return myPopups.get(id);
        }
    }

    public final PopupPanel getActivePopup() {
        return myActivePopup;
    }

    /** Hides the active panel (if another one) and shows the panel with this id. */
    public final void showPopup(String id) {
        final PopupPanel popup = getPopupById(id);
        if (popup == null) {
            return;
        }
        final PopupPanel active = myActivePopup;
        if (active != null && active != popup) {
            active.hide_();
        }
        myActivePopup = popup;
        popup.show_();
    }

    public final void hideActivePopup() {
        final PopupPanel active = myActivePopup;
        if (active != null) {
            myActivePopup = null;
            active.hide_();
        }
    }

    public final PopupPanel getTopBarPopup() {
        return myTopBarPopup;
    }

    /** Shows the panel with this id in the top bar slot, leaving the active panel as it is. */
    public final void showTopBaropup(String id) {
        final PopupPanel popup = getPopupById(id);
        if (popup == null) {
            return;
        }
        myTopBarPopup = popup;
        popup.show_();
    }

    public final void hideTopBaropup() {
        final PopupPanel popup = myTopBarPopup;
        if (popup != null) {
            myTopBarPopup = null;
            popup.hide_();
        }
    }

    /** Lets the shown panels refresh their contents. */
    public final void updatePopups() {
        final PopupPanel active = myActivePopup;
        if (active != null) {
            active.update();
        }
        final PopupPanel top = myTopBarPopup;
        if (top != null && top != active) {
            top.update();
        }
    }

    public static abstract class ZLAction {
        public boolean isVisible() {
            return true;
        }

        public boolean isEnabled() {
            return isVisible();
        }

        public final boolean checkAndRun(Object... params) {
            if (isEnabled()) {
                run(params);
                return true;
            }
            return false;
        }

        protected abstract void run(Object... params);
    }

    /** A panel shown over the view; it registers itself with the application under getId(). */
    public static abstract class PopupPanel {
        protected final ZLApplication Application;

        protected PopupPanel(ZLApplication application) {
            Application = application;
            application.addPopup(this);
        }

        public abstract String getId();

        protected abstract void update();

        protected abstract void show_();

        protected abstract void hide_();
    }
}
