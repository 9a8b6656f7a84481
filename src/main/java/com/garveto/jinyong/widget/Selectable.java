package com.garveto.jinyong.widget;

/**
 * A screen whose DetailScrollView asks it whether the page under the pager is back at its top
 * (isPageAtTop), and which tells that scroll view whether to take the touch (setInterceptTouchEvent).
 */
public interface Selectable {

    boolean isPageAtTop();

    void setInterceptTouchEvent(boolean intercept);
}
