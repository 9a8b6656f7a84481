/*
 * Callback that hands a listener a new list of strings.
 */
package com.garveto.jinyong.activity.listenlibrary;

import java.util.List;

public interface OnWordsChangedListener {
		public abstract void onWordsChanged(List<String> w);
	}
