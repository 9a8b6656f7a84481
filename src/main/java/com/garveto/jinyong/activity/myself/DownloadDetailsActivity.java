/*
 * Shows the sections stored locally for one book, identified by the bookId intent extra. Tapping a
 * free or purchased section starts the player there. Before opening the player it points the
 * shared bookPlayerHelper at this book and pauses the event player. Locked sections open a
 * purchase prompt, and a successful purchase sends a request to reload this book's sections.
 */
package com.garveto.jinyong.activity.myself;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.PlayerActivity;
import com.garveto.jinyong.adapter.SectionAdapter;
import com.garveto.jinyong.dao.Section;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.MediaPlayerHelper;
import com.garveto.jinyong.widget.ScrollBackListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本书已下载章节
 */
public class DownloadDetailsActivity extends BaseActivity {
	private int bookId;
	@ViewInject(R.id.section_listview)
	private ScrollBackListView section_listview;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_download_details;
	}
	
	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_download)
		.showBackButton();
	}
	

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		
		// Defaults to 0 when the extra is absent, and every database read and purchase refresh
		// here uses the result.
		bookId= getIntent().getIntExtra("bookId", 0);
		SectionAdapter adapter =new SectionAdapter(this, DBHelper.getSections(bookId));
		section_listview.setAdapter(adapter);
		section_listview.setRemoveListener(adapter.getRemoveListener());
	}
	
	
	
	@OnItemClick(R.id.section_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	// Here the position indexes the adapter directly, and the same value goes to PlayerActivity as
	// position.
	Section	section = (Section) parent.getAdapter().getItem(position);
		if (section.isFree || section.hasPurchased) {
			// Book id and title are set on the shared helper before the player starts, so
			// PlayerActivity sees this book rather than the one last played.
			application.bookPlayerHelper.setBookId(bookId);
			application.bookPlayerHelper.setBookTitle(DBHelper.getbookTitle(bookId));
			application.eventPlayerHelper.handler.sendEmptyMessage(MediaPlayerHelper.PAUSE);
			startActivity(new Intent(this, PlayerActivity.class).putExtra("action", "start")
					.putExtra("position", position));
		} else {
			showBuyDialog(section);
		}
		
		// PAUSE goes out on every click, including when the purchase prompt opens.
		application.eventPlayerHelper.handler.sendEmptyMessage(MediaPlayerHelper.PAUSE);
	}
	
	
	public void showBuyDialog(final Section section) {
		String message = String.format(getString(R.string.dialog_buy_section),section.price);
		DialogHelper.showAsk(this, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==DialogInterface.BUTTON_POSITIVE) {
					// Without a token only the login prompt appears and no purchase request is
					// sent.
					if (MyApplication.getToken()==null) {
						showLoginAlertBlok();
					} else {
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
				Handler threadHandler = MyApplication.threadHandler;
				// Message what 2 carries bookId as arg1 and the sections request as obj; unlike
				// the contents screen, no success alert is shown first.
				threadHandler.sendMessage(threadHandler.obtainMessage(2,bookId,0,HttpHelper.getSections(bookId)));
			}
			
			@Override
			public void onFailure(int statusCode, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Missing data or msg throws JSONException, which is only printed, so the user
					// sees no alert in that case.
					JSONObject data = json.getJSONObject("data");
					
					String msg = data.getString("msg");
					System.out.print("DownloadDetailsActivity+json"+msg);
					showAlertBlok(msg, 3, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
}
