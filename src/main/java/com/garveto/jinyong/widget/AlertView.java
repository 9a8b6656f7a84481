package com.garveto.jinyong.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Alert dialog built through its Builder. PlayerService shows one over other apps, so the caller
 * sets the window type before show().
 */
public class AlertView extends Dialog {

    public AlertView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertView create() {
            return new AlertView(context);
        }
    }
}
