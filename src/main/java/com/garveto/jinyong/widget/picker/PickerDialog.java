package com.garveto.jinyong.widget.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A dialog with a picker view and OK / Cancel buttons that tells its PickerListener how it was
 * closed. The id given to newInstance is a string resource for the title (0 for none). The
 * listener is not kept when the system recreates the dialog.
 */
public abstract class PickerDialog extends DialogFragment {

    private static final String ARG_ID = "id";

    private PickerListener listener;

    void init(int id, PickerListener listener) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        setArguments(args);
        this.listener = listener;
    }

    /** The view the user picks with. */
    abstract View createPickerView(Context context);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(createPickerView(getActivity()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPicked(PickerDialog.this);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancelled(PickerDialog.this);
                        }
                    }
                });
        int titleId = getArguments() != null ? getArguments().getInt(ARG_ID) : 0;
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        return builder.create();
    }

    /** Back key or a tap outside. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled(this);
        }
    }
}
