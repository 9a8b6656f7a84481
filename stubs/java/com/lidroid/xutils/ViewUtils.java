/* Stand-in for xUtils 2's ViewUtils (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the @ViewInject fields of an object with views found by id and binds its @OnClick,
 * @OnItemClick and @OnRadioGroupCheckedChange methods as listeners of those views. The fields and
 * methods of the object's class and of its superclasses (up to the framework classes) are handled.
 * An id whose view is not found is skipped.
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private interface ViewFinder {
        View find(int id);
    }

    private ViewUtils() {
    }

    /** Injects an activity; views are looked up in its content. */
    public static void inject(Activity activity) {
        inject(activity, activity::findViewById);
    }

    /** Injects any object (a view holder, a fragment...); views are looked up under root. */
    public static void inject(Object handler, View root) {
        inject(handler, root::findViewById);
    }

    private static void inject(Object handler, ViewFinder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    injectField(handler, field, finder.find(viewInject.value()));
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    bindClick(handler, method, onClick.value(), finder);
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    bindItemClick(handler, method, onItemClick.value(), finder);
                }
                OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
                if (onChecked != null) {
                    bindCheckedChange(handler, method, onChecked.value(), finder);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectField(Object handler, Field field, View view) {
        if (view == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(handler, view);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(TAG, "cannot inject " + field, e);
        }
    }

    private static void bindClick(final Object handler, final Method method, int[] ids, ViewFinder finder) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = finder.find(id);
            if (view != null) {
                view.setOnClickListener(v -> invoke(handler, method, v));
            }
        }
    }

    private static void bindItemClick(final Object handler, final Method method, int[] ids, ViewFinder finder) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = finder.find(id);
            if (view instanceof AdapterView) {
                ((AdapterView<?>) view).setOnItemClickListener(
                        (parent, itemView, position, rowId) -> invoke(handler, method, parent, itemView, position, rowId));
            } else if (view != null) {
                Log.e(TAG, "@OnItemClick view is not an AdapterView: " + view);
            }
        }
    }

    private static void bindCheckedChange(final Object handler, final Method method, int[] ids, ViewFinder finder) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = finder.find(id);
            if (view instanceof RadioGroup) {
                ((RadioGroup) view).setOnCheckedChangeListener(
                        (group, checkedId) -> invoke(handler, method, group, checkedId));
            } else if (view != null) {
                Log.e(TAG, "@OnRadioGroupCheckedChange view is not a RadioGroup: " + view);
            }
        }
    }

    /** Calls the handler method; a method without parameters is called without the listener's arguments. */
    private static void invoke(Object handler, Method method, Object... args) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, args);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
