package com.garveto.jinyong.widget;

/**
 * A screen whose DetailScrollView asks it whether the page under the pager is back at its top
 * (isSelected), and which tells that scroll view whether to take the touch (setSelected).
 */
public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);
}
