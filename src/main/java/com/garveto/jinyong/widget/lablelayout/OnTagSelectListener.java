package com.garveto.jinyong.widget.lablelayout;

import java.util.List;

/**
 * Hears the selection of a FlowTagLayout each time a tap changes it.
 */
public interface OnTagSelectListener {
    /**
     * @param selectedList adapter positions of all tags now selected, in ascending order
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
