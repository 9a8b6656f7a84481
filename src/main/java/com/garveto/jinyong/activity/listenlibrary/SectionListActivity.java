/*
 * Shows the current book's table of contents and its bookmarks in one list, switched by a
 * two-button radio group. It returns the chosen play position to the calling screen as a result.
 * The book id and the section list come from the application's shared bookPlayerHelper, so a book
 * must already be loaded there. Locked sections open a purchase prompt, and a successful purchase
 * triggers a section refresh. update reloads both adapters from the local database and asks
 * bookPlayerHelper to refresh its sections.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.BookmarkAdapter;
import com.garveto.jinyong.adapter.SectionAdapter;
import com.garveto.jinyong.dao.Bookmark;
import com.garveto.jinyong.dao.Section;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.widget.ScrollBackListView;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录
 */
public class SectionListActivity extends BaseActivity{

	@ViewInject(R.id.section_listview)
	private ScrollBackListView section_listview;
	@ViewInject(R.id.section_menu)
	private RadioGroup section_menu;
	
	private SectionAdapter sectionAdapter;
	private BookmarkAdapter bookmarkAdapter;
	
	/**
	 * Copied once from bookPlayerHelper in initialize; later database reloads and purchase
	 * refreshes all use this value.
	 */
	private int bookId;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_section_list;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_section_list)
			.showBackButton();
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		
		bookId = application.bookPlayerHelper.bookId;
		
		sectionAdapter = new SectionAdapter(this,application.bookPlayerHelper.sections);
		// Starts with no data; its rows arrive only when update reloads bookmarks from DBHelper.
		bookmarkAdapter = new BookmarkAdapter(this,null);
		
		// initialize never sets an adapter directly; checking the directory button is what
		// attaches sectionAdapter, through onCheckedChanged.
		section_menu.check(R.id.btn_directory);
		
		Handler threadHandler = MyApplication.threadHandler;
		// Message what 11 carries bookId as arg1 and the bookmarks request as obj for the shared
		// thread handler.
		threadHandler.sendMessage(threadHandler.obtainMessage(11,bookId,0,HttpHelper.bookmarks(bookId)));
		
		section_listview.setSelection(application.bookPlayerHelper.sectionPosition);
	}
	
	@OnRadioGroupCheckedChange(R.id.section_menu)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btn_directory:
			section_listview.setAdapter(sectionAdapter);
			// The swipe-remove listener is swapped together with the adapter so removals act on
			// the list being shown.
			section_listview.setRemoveListener(sectionAdapter.getRemoveListener());
			break;
		case R.id.btn_bookmark:
			section_listview.setAdapter(bookmarkAdapter);
			section_listview.setRemoveListener(bookmarkAdapter.getRemoveListener());
			break;
		default:
			break;
		}
	}
	
	@OnItemClick({R.id.section_listview})
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (section_menu.getCheckedRadioButtonId()) {
		case R.id.btn_directory:
			// Row positions are taken as two ahead of adapter items, so tapping list position 5
			// reads section 3, and 3 is also the value returned as sectionPosition.
			Section section = sectionAdapter.getItem(position-2);
			if (section.isFree || section.hasPurchased) {
				
				Intent intent = new Intent();
				intent.putExtra("sectionPosition", position-2);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showBuyDialog(section);
			}
			break;
		case R.id.btn_bookmark:

			Bookmark bookmark = bookmarkAdapter.getItem(position-2);
			Intent intent = new Intent();
			// A bookmark returns its own stored section number and offset, not the tapped row, so
			// the player can resume mid-section.
			intent.putExtra("sectionPosition", bookmark.sectionNumber);
			intent.putExtra("offset", bookmark.offset);
			setResult(RESULT_OK, intent);
			finish();
			
			break;
		default:
			break;
		}
		
		// finish does not end this method, so message 3 is sent after every tap, whether the
		// screen closed or the purchase prompt opened.
		application.eventPlayerHelper.handler.sendEmptyMessage(3);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		// The helper's own section list is refreshed first. Both tabs are then reloaded from the
		// database, so the hidden tab is current when it is shown.
		application.bookPlayerHelper.updateSections();
		sectionAdapter.setDatas(DBHelper.getSections(bookId));
		bookmarkAdapter.setDatas(DBHelper.getBookmarks(bookId));
	}
	
	public void showBuyDialog(final Section section) {
		String message = String.format(getString(R.string.dialog_buy_section),section.price);
		DialogHelper.showAsk(this, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==DialogInterface.BUTTON_POSITIVE) {
					if (MyApplication.getToken()==null) {
						showLoginAlertBlok();
					} else {
						// The purchase goes ahead only with a token; without one the login prompt
						// is shown and nothing is sent.
						HttpHelper.buy("section", section.sectionId, getBuyRequestCallBack());
					}
				}
			}
		});
	}
	
	public HttpHelper.Callback getBuyRequestCallBack() {
		return new HttpHelper.Callback() {
			
			@Override
			public void onSuccess(int statusCode, String result) {
				showAlertBlok(R.string.label_buy_success, CHANGE, null);
				
				Handler threadHandler = MyApplication.threadHandler;
				// Message what 2 asks for this book's sections again, so the bought section can
				// show as purchased.
				threadHandler.sendMessage(threadHandler.obtainMessage(2,bookId,0,HttpHelper.getSections(bookId)));
			}
			
			@Override
			public void onFailure(int statusCode, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// getJSONObject throws when data is missing, and getString throws when msg is
					// missing; the catch only prints the trace, so no alert is shown then.
					JSONObject data = json.getJSONObject("data");
					
					String msg = data.getString("msg");
					
					showAlertBlok(msg, ERROR, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
