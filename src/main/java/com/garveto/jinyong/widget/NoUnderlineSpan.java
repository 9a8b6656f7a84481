/*
 * Draws the covered text in the paint's link color with the underline turned off.
 */
package com.garveto.jinyong.widget;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setColor(tp.linkColor);
    tp.setUnderlineText(false);
  }
}
