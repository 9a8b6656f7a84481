/*
 * A dialog-style activity that lists font families and saves the tapped one as the base text
 * style's font family, then closes with a custom transition. The window is full width and wraps
 * its height. Any touch the activity itself receives also closes it.
 */
package org.geometerplus.android.fbreader.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garveto.jinyong.R;

import java.util.ArrayList;

import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.ui.android.view.AndroidFontUtil;

public class TypeFaceActivity extends Activity {
	private ZLStringOption myOption;
	/**
	 * When true, reload puts UNCHANGED at the head of the list.
	 */
	private boolean myIncludeDummyValue = false;
	private ListView mListView;
	ArrayList<String> fonts;
	private static String UNCHANGED = "inherit";

	private void exit(){
		finish();
		// Called after finish so the dialog exit animation replaces the default transition.
		overridePendingTransition(R.anim.dialog_enter,R.anim.dialog_exit);
	}
	/**
	 * 初始化
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.mlistView);
		myOption = new ViewOptions().getTextStyleCollection().getBaseStyle().FontFamilyOption;
		// reload builds the fonts list that the adapter keeps, so it must run before setAdapter.
		reload();
		mListView.setAdapter(new MyAdapter(this, fonts));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// UNCHANGED stands for an empty option value.
				myOption.setValue(UNCHANGED.equals(fonts.get(position)) ? "" : fonts.get(position));
				exit();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_face);
		// These sizes are applied after setContentView: full screen width, with height sized to
		// the content.
		int dw = WindowManager.LayoutParams.MATCH_PARENT;
		int dh = WindowManager.LayoutParams.WRAP_CONTENT;
		Window window = this.getWindow();

		window.setLayout(dw, dh);
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives touches that no child view consumed and treats them as a request to close.
		exit();
		return true;
	}

	/**
	 * Rebuilds the fonts list, then looks up the current option value. The first pass compares
	 * names exactly; the second compares against each entry's realFontFamilyName. An empty value
	 * maps to UNCHANGED, which matches only when the dummy entry was added. A match ends the
	 * method early, and only the log output shows the result.
	 */
	public void reload() {
		fonts = new ArrayList<String>();
		AndroidFontUtil.fillFamiliesList(fonts);
		if (myIncludeDummyValue) {
			fonts.add(0, UNCHANGED);
		}
		final String value = myOption.getValue();
		String fontName;
		if (value.length() > 0) {
			fontName = AndroidFontUtil.realFontFamilyName(value);
		} else {
			fontName = UNCHANGED;
		}
		for (String font: fonts) {
			Log.e("fontName1" , ""+font);
			if (fontName.equals(font)) {
				Log.e("reload1" , ""+font);
				return;
			}
		}
		for (String font: fonts) {
			Log.e("fontName2" , ""+font);
			if (fontName.equals(AndroidFontUtil.realFontFamilyName(font))) {
				Log.e("reload2" , ""+font);
				return;
			}
		}
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<String> fonts;
		private Context mContext;

		MyAdapter(Context context,ArrayList<String> fonts){
			mContext = context;
			this.fonts = fonts;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows.
			return fonts!=null ? fonts.size():0 ;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when given; otherwise a simple_list_item_1 TextView is
			// inflated without attaching it to the parent.
			TextView view = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(mContext)
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			view.setText(fonts.get(position));
			return view;
		}
	}

}
