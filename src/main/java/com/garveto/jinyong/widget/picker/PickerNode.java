package com.garveto.jinyong.widget.picker;

/**
 * One choice of a picker. Choices may form a tree: an area's parent is the larger area holding it.
 */
public class PickerNode {
    private final String text;
    private final PickerNode parent;

    PickerNode(String text, PickerNode parent) {
        this.text = text;
        this.parent = parent;
    }

    public String getText() {
        return text;
    }

    /** Null for a top-level node. */
    public PickerNode getParent() {
        return parent;
    }
}
