/*
 * Dialog-styled picker that lists a book's sections and starts playback of the one tapped.
 * initialize reads the section list and book details from Intent extras and passes them to
 * SectionAdapter4. A row click opens the player for that section and closes the window, and any
 * touch the list does not consume also closes it. The activity also holds a section-purchase
 * dialog: in non-DM builds it calls HttpHelper.buy2 with the callback from getBuyRequestCallBack,
 * which refreshes the playing book on success.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.SectionAdapter4;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.RequestActivity;

import java.util.List;

public class ListViewActivity extends Activity {
	private ListView section_list;
	private int position, bookId;// 选中的位置;书本id
	private List<SectionEntity> sections2 ;
	private int bookTotalSize;
	private String bookCover,bookTitle;
	public static MyApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_listview);
		// Full width with wrapped height, so the window sizes to the list instead of filling the
		// screen; this runs after setContentView so it applies to the inflated window.
		this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
		initialize();
	}

	private void initialize() {
		section_list = (ListView) findViewById(R.id.section_list);

			// Missing extras leave sections2 and the string fields null and the int fields 0.
			sections2 = (List<SectionEntity>) getIntent().getSerializableExtra(
					"SECTIONS");
			// 获取选中的位置
			position = getIntent().getIntExtra("position", 0);
			bookId=getIntent().getIntExtra("bookid", 0);
			bookTotalSize=getIntent().getIntExtra("book_total_size", 0);
			bookCover=getIntent().getStringExtra("book_icon");
			bookTitle=getIntent().getStringExtra("book_title");
			section_list.setAdapter(new SectionAdapter4(this, sections2,
					bookId, bookCover, bookTitle,bookTotalSize, (MyApplication)getApplication()));
			
			section_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int positiong, long id) {
					// 注意 这里获取的应该是sectionsList的id 属性，
					if (sections2 != null) {
						// The row index is used directly as an index into sections2, the same list
						// given to the adapter.
						SectionEntity entity = sections2.get(positiong);
						ActivityRequest.goPlayActivityV3(ListViewActivity.this, String.valueOf(bookId), entity.getId(), 0);
						// Closing right after starting the player keeps the picker from staying on
						// the back stack.
						exit();
					}
				}
			});
		
	}
	
	private void exit() {
		finish();
		// Called after finish so the close plays the same animation pair set in onCreate.
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach here only when no child view consumed them, such as taps outside the list;
		// returning true consumes the event.
		exit();
		return true;
	}
	

	/**
	 * @param section
	 *            单独购买章节的对话框
	 * 
	 */
	public void showBuyDialog(final SectionEntity section) {
		// Non-DM builds show the section price and buy in place, while DM builds send the user to
		// the product page.
		if (!FlavorUtil.isDM()) {
			final String message = String.format(
					getString(R.string.dialog_buy_section), section.getPrice());
			AlertDialogUtil.showDialog(this, "温馨提示", message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// 如果没有登陆，提示登陆成功之后才能购买
						if (MyApplication.getToken() == null) {
							// A null token means no login, so the purchase request is never sent.
							Toast.makeText(ListViewActivity.this, "请注册或登录", Toast.LENGTH_SHORT).show();
						} else {
							HttpHelper.buy2("section", section.getId(),
									getBuyRequestCallBack());
						}
					}
				}
			}, null);
		} else {
			String message = getString(R.string.dialog_buy_section_dm);
			AlertDialogUtil.showDialog(this, getString(R.string.prompt), message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This listener does not check which button was pressed, so any button that
					// calls it opens the product page.
					RequestActivity.goDMProduct(ListViewActivity.this);
				}
			}, null);
		}
	}

	public HttpHelper.Callback getBuyRequestCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int arg0, String arg1) {
				// The book is refreshed only when the play service is bound, so the player picks
				// up the newly bought section.
				if (!PlayManager.getInstance().isServiceNull()){
					PlayManager.getInstance().refreshBook(false);
				}
				Toast.makeText(ListViewActivity.this,
						getString(R.string.label_buy_success),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				// The error body is parsed as JSON into FailureRequest, and its message is shown.
				FailureRequest failureRequest = new GsonUtil().parseJson(arg1,
						FailureRequest.class);
				Toast.makeText(ListViewActivity.this, failureRequest.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		};
	}
}
