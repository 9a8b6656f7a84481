package com.garveto.jinyong.v3.base;

import com.garveto.jinyong.to.BookDetailsTo;

/**
 * A BaseFragment whose subclasses must also show a BookDetailsTo.
 */
public abstract class MyFragment extends BaseFragment {

    public abstract void showBookDetails(BookDetailsTo book);

}
