/*
 * A compound view showing a title, a detail text and an expand/collapse toggle, built by inflating
 * view_descriptor and adding it as a child. Each constructor loads the two toggle labels and then
 * calls inititlize(). Clicking the toggle runs an empty AsyncTask, whose onPostExecute, on the UI
 * thread, swaps the label and switches the detail between two lines and its full line count.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.FlavorUtil;

public class DescriptorView extends LinearLayout {

	private String title = "";
	private String detail = "";
	public TextView detailView = null;
    public String expand_full_text;
    public String collapse_full_text;
	public DescriptorView(Context context, int titleResId) {
		// The detail starts empty and can be filled later with setDetail.
		this(context, titleResId, "");
	}

	/**
	 * This constructor inflates the layout with an empty title and detail; use setTitle and
	 * setDetail to fill them in.
	 */
	public DescriptorView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // The click handler compares the toggle's current text against these labels, so they must
        // be loaded before the view is used.
        expand_full_text=getContext().getString(R.string.label_expand_full_text);
        collapse_full_text=getContext().getString(R.string.label_collapse_full_text);
		inititlize();
	}

	public DescriptorView(Context context, int titleResId, String detailStr) {
		super(context);
		detail = detailStr;
		title = getContext().getString(titleResId);
        expand_full_text=getContext().getString(R.string.label_expand_full_text);
        collapse_full_text=getContext().getString(R.string.label_collapse_full_text);
		inititlize();
	}

	public void setTitle(String titleStr) {
		title = titleStr;
		((TextView) findViewById(R.id.detail_title)).setText(title);
	}

	public void setDetail(String detailStr) {
        this.detail = detailStr;
        // The regex matches the literal four-character text backslash, r, backslash, n, so
        // "a\r\nb" written with real backslashes is shown on two lines.
        detailView.setText(this.detail.replaceAll("\\\\r\\\\n", "\n"));
	}

	private void inititlize() {
		// Inflating with a null parent means the XML root's layout_ attributes are not applied;
		// addView later gives it default LinearLayout params.
		View view = View.inflate(getContext(), R.layout.view_descriptor, null);

		((TextView) view.findViewById(R.id.detail_title)).setText(title);
		detailView = (TextView) view.findViewById(R.id.detail);
		detailView.setText(detail.replaceAll("\\\\r\\\\n", "\n"));
		TextView details_more = (TextView) view.findViewById(R.id.details_more);
		// When FlavorUtil.isDM() is true, the toggle is hidden and the detail is never collapsed.
		if (FlavorUtil.isDM())
			details_more.setVisibility(GONE);

        // isFirst is a field initializer, so it is already true when a constructor calls this
        // method, and the branch runs once per view.
        if(isFirst){
            details_more.setSelected(isFirst);
            isFirst = false;
        }
		view.findViewById(R.id.details_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// doInBackground does nothing; the task only defers the toggle to
						// onPostExecute on the UI thread.
						new AsyncTask<Void, Void, Void>() {
							private TextView details_more = (TextView) v;

							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);

                                int maxline = detailView.getLineCount();
                                // selected is true when the label still reads "expand". With 5
                                // detail lines, a click shows the collapse label and sets 5 lines,
                                // and the next click goes back to 2; with 2 or fewer lines only
                                // the label changes.
                                boolean selected = expand_full_text.equals(details_more.getText().toString());
								details_more.setSelected(selected);
								details_more
										.setText(selected ? collapse_full_text : expand_full_text);
								if (maxline > 2)  detailView.setLines(selected ? maxline : 2);
							}

							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}
						}.execute();
					}
				});

		addView(view);
	}
    private boolean isFirst = true;
}
