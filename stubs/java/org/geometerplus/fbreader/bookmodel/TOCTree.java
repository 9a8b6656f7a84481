/* Stand-in for FBReaderJ's TOCTree (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The table of contents: a tree of titled entries, each pointing at the paragraph it starts at. */
public class TOCTree {
    /** Where an entry starts in the text model. */
    public static final class Reference {
        public final int ParagraphIndex;

        public Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }

    public final TOCTree Parent;
    private final List<TOCTree> mySubtrees = new ArrayList<TOCTree>();
    private String myText;
    private Reference myReference;

    /** A root, without text or reference. */
    public TOCTree() {
        this(null);
    }

    /** A new last child of the parent. */
    public TOCTree(TOCTree parent) {
        Parent = parent;
        if (parent != null) {
            parent.mySubtrees.add(this);
        }
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    /** Null for the root and for entries that point nowhere. */
    public Reference getReference() {
        return myReference;
    }

    public void setReference(int paragraphIndex) {
        myReference = new Reference(paragraphIndex);
    }

    public boolean hasChildren() {
        return !mySubtrees.isEmpty();
    }

    public List<TOCTree> subtrees() {
        return Collections.unmodifiableList(mySubtrees);
    }

    /** Every entry below this one that has a reference, in reading (pre-)order. */
    public List<TOCTree> entries() {
        final List<TOCTree> list = new ArrayList<TOCTree>();
        collect(list);
        return list;
    }

    private void collect(List<TOCTree> list) {
        for (TOCTree t : mySubtrees) {
            if (t.myReference != null) {
                list.add(t);
            }
            t.collect(list);
        }
    }

    /** The last entry starting at or before the paragraph, or null. */
    public TOCTree entryAt(int paragraphIndex) {
        TOCTree found = null;
        for (TOCTree t : entries()) {
            if (t.myReference.ParagraphIndex <= paragraphIndex) {
                found = t;
            }
        }
        return found;
    }
}
