/*
 * Shows a navigation panel over the reading view with a slider and two buttons that move through
 * the book's text view. show_ inflates the panel on first use from the activity and root stored by
 * setPanelInfo, colours it by the current colour profile and syncs the slider with the current
 * position. Dragging the slider passes its progress to gotoPageByPec, while the buttons jump to
 * the previous or next table-of-contents entry. When a drag ends somewhere new, the position from
 * before the drag is kept as an invisible bookmark and the position is stored. update resyncs the
 * slider except while a drag is under way.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garveto.jinyong.R;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

final class FastIndexPopup extends ZLApplication.PopupPanel {
	final static String ID = "FastIndexPopup";

	private final FBReaderApp myFBReader;
	private volatile FastIndexWindow myWindow;
	private volatile boolean myIsInProgress;
	private ZLTextView.PagePosition pagePosition;
	private ZLTextWordCursor myStartPosition;

	private volatile FBReader myActivity;
	private volatile RelativeLayout myRoot;

	FastIndexPopup(FBReaderApp fbReader) {
		super(fbReader);
		myFBReader = fbReader;
	}

	private void createPanel(FBReader activity, RelativeLayout root) {
		// Inflating again for the same activity would add a second panel to the root, so it
		// returns early; a different activity gets a fresh panel in its own root.
		if ((myWindow != null) && (activity == myWindow.getContext())) {
			return;
		}

		activity.getLayoutInflater().inflate(R.layout.fast_index_panel, root);

		myWindow = (FastIndexWindow) root.findViewById(R.id.fast_index_panel);
		final SeekBar slider = (SeekBar) myWindow
				.findViewById(R.id.fast_index_slider);

		final TextView ptb = (TextView) myWindow
				.findViewById(R.id.pre_character);
		final TextView ntb = (TextView) myWindow
				.findViewById(R.id.next_character);
		ptb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TOCTree tree = myFBReader.getPreviousTOCElement();
				if (tree != null) {
					ZLTextView textView = myFBReader.getTextView();
					// Moves to the paragraph one before the entry's referenced paragraph, at
					// offset 0, then resets and repaints the widget so the jump shows.
					textView.gotoPosition(
							tree.getReference().ParagraphIndex - 1, 0, 0);
					myFBReader.getViewWidget().reset();
					myFBReader.getViewWidget().repaint();
				}

			}

		});
		ntb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TOCTree tree = myFBReader.getNextTOCElement();
				if (tree != null) {
					ZLTextView textView = myFBReader.getTextView();
					textView.gotoPosition(
							tree.getReference().ParagraphIndex - 1, 0, 0);
					myFBReader.getViewWidget().reset();
					myFBReader.getViewWidget().repaint();
				}
			}

		});

		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private void gotoPagePer(int page) {
				myFBReader.getTextView().gotoPageByPec(page);

			}

			private void gotoPage(int page) {
				ZLTextView textView = myFBReader.getTextView();
				if (page == 1) {
					textView.gotoHome();
				} else {
					textView.gotoPage(page);
				}
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setupNavigation's setProgress also fires this with fromUser false, so only user
				// drags move the text.
				if (fromUser) {
					gotoPagePer(progress);
				}

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// The flag stops update() from resetting the slider mid-drag, and the start cursor
				// is only taken if none is pending.
				myIsInProgress = true;
				if (myStartPosition == null) {
					myStartPosition = myFBReader.getTextView().getStartCursor();
				}
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				myFBReader.getViewWidget().reset();
				myFBReader.getViewWidget().repaint();
				myIsInProgress = false;
				// Only a drag that changed the start cursor leaves a bookmark at the old spot;
				// clearing it afterwards lets the next drag record its own start.
				if (myStartPosition != null
						&& !myStartPosition.equals(myFBReader.getTextView()
								.getStartCursor())) {
					myFBReader.addInvisibleBookmark(myStartPosition);
					myFBReader.storePosition();
				}
				myStartPosition = null;
			}
		});
	}

	private void gotoPage(int page) {
		ZLTextView textView = myFBReader.getTextView();
		if (page == 1) {
			textView.gotoHome();
		} else {
			textView.gotoPage(page);
		}
		myFBReader.getViewWidget().reset();
		myFBReader.getViewWidget().repaint();
	}

	private void setupNavigation() {
		final SeekBar slider = (SeekBar) myWindow
				.findViewById(R.id.fast_index_slider);

		ZLTextView textView = myFBReader.getTextView();
		pagePosition = textView.pagePosition();

		// pagePositionPec runs before pagePosition2 and pagePosition1 are read as the slider's
		// maximum and progress.
		textView.pagePositionPec();
		slider.setMax(textView.pagePosition2());
		slider.setProgress(textView.pagePosition1());

	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected void hide_() {
		if (myWindow != null) {
			myWindow.hide();
			// The top bar popup is hidden together with this panel.
			Application.hideTopBaropup();
		}

	}

	final void removeWindow(Activity activity) {
		// Only a panel inflated by this activity is detached; setting it to null makes the next
		// show_ inflate again.
		if ((myWindow != null) && (activity == myWindow.getContext())) {
			final ViewGroup root = (ViewGroup) myWindow.getParent();
			myWindow.hide();
			root.removeView(myWindow);
			myWindow = null;
		}
	}

	public void runNavigation() {
		// Shows the panel only when it has never been built or is GONE, and also runs the top bar
		// popup's navigation.
		if (myWindow == null
				|| myWindow.getVisibility() == android.view.View.GONE) {
			myIsInProgress = false;
			Application.showPopup(FastIndexPopup.ID);
			((TopBarPopup) myFBReader.getPopupById("TopBarPopup"))
					.runNavigation();
		}

	}

	public void setPanelInfo(FBReader activity, RelativeLayout root) {
		// Kept for show_, which builds the panel lazily from these.
		myActivity = activity;
		myRoot = root;
	}

	String dayOrNigth;

	@Override
	protected void show_() {
		if (myActivity != null) {
			createPanel(myActivity, myRoot);
		}
		if (myWindow != null) {
			dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
			// The "defaultDark" profile gets a dark translucent background; any other profile gets
			// white.
			if (dayOrNigth.equals("defaultDark"))
				myWindow.setBackgroundColor(Color.parseColor("#DF111111"));
			else
				myWindow.setBackgroundColor(Color.parseColor("#ffffff"));
			myWindow.show();
			setupNavigation();
		}
	}

	@Override
	protected void update() {
		// Skipped during a drag so the slider isn't moved under the user's finger.
		if (!myIsInProgress && myWindow != null) {
			setupNavigation();
		}
	}
}
