/*
 * Connects a ChangeHeaderActivity to its views: bind stores the photograph and header image views
 * in the activity's fields and sends clicks on the cancel and choose buttons to its shared
 * onClick, while unbind clears both view fields.
 */
package com.garveto.jinyong.activity.myself;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garveto.jinyong.R;

public class ChangeHeaderActivity$$ViewBinder<T extends com.garveto.jinyong.activity.myself.ChangeHeaderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent, so each of
        // these four views must exist in the source.
        view = finder.findRequiredView(source, R.id.photograph, "field 'photograph'");
        target.photographView = finder.castView(view, R.id.photograph, "field 'photograph'");
        view = finder.findRequiredView(source, R.id.header_image, "field 'header_image'");
        target.headerImageView = finder.castView(view, R.id.header_image, "field 'header_image'");
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        // The debouncing listener ignores a click arriving right after another, so rapid taps
        // reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_choose, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the two view fields are cleared; the button listeners stay attached.
     */
    @Override
    public void unbind(T target) {
        target.photographView = null;
        target.headerImageView = null;
    }
}
