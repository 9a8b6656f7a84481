/*
 * Shows a top bar over the reader with a bookmark button and a back button, fading it in and out
 * through TopBarWindow. setPanelInfo must be called first to store the activity and root layout.
 * show_ then inflates the panel into that root once per activity, colours it for the current
 * colour profile and fades it in. hide_ fades it out, and removeWindow detaches it for its owning
 * activity. runNavigation asks Application to show this popup by ID when no panel exists or it is
 * hidden.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garveto.jinyong.R;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkUtil;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

final class TopBarPopup extends ZLApplication.PopupPanel {
	private volatile boolean myIsInProgress;

	private ZLTextWordCursor myStartPosition;
	private ZLTextView.PagePosition pagePosition;
	final static String ID = "TopBarPopup";
	String dayOrNigth;
	private ImageView iv_book_mark;
	private ImageView iv_top_back;
	private final FBReaderApp myFBReader;

	TopBarPopup(FBReaderApp fbreader) {
		super(fbreader);
		myFBReader = fbreader;
	}

	private volatile FBReader myActivity;
	private volatile RelativeLayout myRoot;
	private volatile TopBarWindow myWindow;

	private void createPanel(FBReader activity, RelativeLayout root) {
		// The existing window is reused only if it was inflated for this same activity; any other
		// activity gets a freshly inflated panel.
		if (myWindow != null && activity == myWindow.getContext()) {
			return;
		}

		// Passing root as parent attaches the inflated layout to it, so the panel is then found
		// through root by id.
		activity.getLayoutInflater().inflate(R.layout.top_bar_panel, root);
		myWindow = (TopBarWindow) root.findViewById(R.id.top_bar_panel);
		iv_book_mark = (ImageView) myWindow.findViewById(R.id.iv_book_mark);
		iv_top_back = (ImageView) myWindow.findViewById(R.id.iv_top_back);
		iv_book_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A bookmark is saved only when canFindMark() is false; otherwise the tap does
				// nothing.
				if (! myFBReader.BookTextView.canFindMark()) {
					Bookmark b = myFBReader.createBookmark(40, true);
					b.setSectionName(BookmarkUtil.getSectionName(b , myFBReader));
					myFBReader.Collection.saveBookmark(b);
					Toast.makeText(myWindow.getContext() , "添加成功" , Toast.LENGTH_SHORT).show();
				}
			}
		});
		iv_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the activity stored by setPanelInfo, so the back button closes the reader
				// screen.
				myActivity.finish();
			}
		});

	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected void hide_() {
		if (myWindow != null) {
			myWindow.hide();
		}
	}

	final void removeWindow(Activity activity) {
		// Only the activity whose context owns the window may remove it; calls from any other
		// activity are ignored.
		if (myWindow == null || activity != myWindow.getContext()) {
			return;
		}

		final ViewGroup parent = (ViewGroup) myWindow.getParent();
		myWindow.hide();
		parent.removeView(myWindow);
		// Clearing the field makes the next show_ inflate a new panel.
		myWindow = null;
	}

	public void runNavigation() {
		// Acts only before the panel exists or after a hide has finished, since TopBarWindow sets
		// GONE at the end of its fade-out.
		if (myWindow == null || myWindow.getVisibility() == View.GONE) {
			Log.e("top" , "runNavigation");
			// update() returns early while this flag is true, so it is cleared before showing.
			myIsInProgress = false;
			Application.showTopBaropup(ID);
		}
	}

	/**
	 * Without this call myActivity stays null, createPanel is skipped and show_ returns without
	 * showing anything.
	 */
	public void setPanelInfo(FBReader activity, RelativeLayout root) {
		myActivity = activity;
		myRoot = root;
	}

	@Override
	protected void show_() {
		if (myActivity != null) {
			createPanel(myActivity, myRoot);
		}

		if (myWindow == null) {
			return;
		}

		dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
		// The "defaultDark" profile gets a translucent near-black background; every other profile
		// gets white.
		if (dayOrNigth.equals("defaultDark")) {
			myWindow.setBackgroundColor(Color.parseColor("#DF111111"));
		} else {
			myWindow.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		myWindow.show();
	}
	@Override
	protected void update() {
		if (myIsInProgress) {
			return;
		}
		if (myWindow != null) {
			// Repaints the background with the same rule as show_, but leaves visibility
			// unchanged.
			dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
			if (dayOrNigth.equals("defaultDark")) {
				myWindow.setBackgroundColor(Color.parseColor("#DF111111"));
			} else {
				myWindow.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
	}
}
