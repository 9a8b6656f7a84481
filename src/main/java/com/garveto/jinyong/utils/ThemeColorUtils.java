/*
 * Guesses whether the system notification theme is dark by inflating the default notification
 * content layout and reading its title text colour. getNotificationTitleColor uses the view with
 * android.R.id.title when present and otherwise falls back to findTextColor.
 * isDarkNotificationTheme then treats a colour far from black as light text on a dark background.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

public class ThemeColorUtils {
    /**
     * Walks the tree breadth first and returns the colour of the last non-white TextView it meets,
     * or 0 when there is none.
     */
    private static int findTextColor(ViewGroup viewTree) {
        LinkedList<ViewGroup> viewTreeList = new LinkedList<>();
        viewTreeList.add(viewTree);
        int currentColor = 0;

        while(viewTreeList.size() > 0) {
            ViewGroup viewGroup = viewTreeList.getFirst();
            for(int i = 0; i < viewGroup.getChildCount(); i++) {
                if(viewGroup.getChildAt(i) instanceof ViewGroup)
                    viewTreeList.add((ViewGroup) viewGroup.getChildAt(i));

                else if (viewGroup.getChildAt(i) instanceof TextView) {
                    if(((TextView)viewGroup.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        currentColor = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            viewTreeList.remove(viewGroup);
        }
        return currentColor;
    }

    public static int getNotificationTitleColor(Context context) {
        NotificationCompat.Builder builder;
        {
            builder = new NotificationCompat.Builder(context);
        }
        int layoutId = builder.createContentView().getLayoutId();
        ViewGroup viewTree = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        if(viewTree.findViewById(android.R.id.title) != null)
        {
            return ((TextView)viewTree.findViewById(android.R.id.title)).getCurrentTextColor();
        } else {
            return findTextColor(viewTree);
        }
    }

    public static boolean isDarkNotificationTheme(Context context) {
        return !isColorSimilar(Color.BLACK, getNotificationTitleColor(context));
    }

    private static boolean isColorSimilar(int color1, int color2) {
        int simThreshold = 180;
        int baseAlphaFF = 0xFF000000;
        // Alpha is forced to opaque so only RGB counts, and the distance is Euclidean: black
        // against 0x808080 is about 221.7 and not similar, while against 0x333333 it is about 88.3
        // and similar.
        color1 = baseAlphaFF | color1;
        color2 = baseAlphaFF | color2;
        int diffRed = Color.red(color1) - Color.red(color2);
        int diffGreen = Color.green(color1) - Color.green(color2);
        int diffBlue = Color.blue(color1) - Color.blue(color2);
        double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
        return (distance < simThreshold);
    }

}
