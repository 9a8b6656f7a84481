/*
 * A single callback that reports a click by item position only.
 */
package com.garveto.jinyong.listener;

public interface OnClickListener {
    void onClick(int position);
}
