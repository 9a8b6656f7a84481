/*
 * Shows the account's bookmarks grouped by book in a pull-to-refresh list, and opens a screen of
 * that book's bookmark sections when a row is tapped. Every onResume and every pull from the top
 * clears the rows and requests the bookmarks again. The callback parses the JSON into a
 * BookmarksTo, replaces the books field with its list, and switches between the list and the empty
 * view. The books field is shared: the callback replaces it, and onItemClick indexes into it.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.BookmarkAdapter;
import com.garveto.jinyong.entity.BookmarkEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.BookmarkTo;
import com.garveto.jinyong.to.BookmarksTo;
import com.garveto.jinyong.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	@ViewInject(R.id.ptrlv_book_mark)
	private PullToRefreshListView ptrlv_book_mark;
	@ViewInject(R.id.rl_empty)
	private RelativeLayout rl_empty;
	private BookmarkAdapter bookMarkAdapter;
	private List<BookmarkTo> books;
	private BookmarksTo bookmark;

	@Override
	public void setTitleBar()
	{
		this.setTitleText(getString(R.string.title_mybookmark),R.color.font_1);
		setTitleBarBackground(R.color.bar);
		showBackButton(1);
	}

	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		super.initialize(savedInstanceState);
		books=new ArrayList<>();
		bookMarkAdapter=new BookmarkAdapter(this);
		ptrlv_book_mark.setAdapter(bookMarkAdapter);
		ptrlv_book_mark.setOnItemClickListener(this);
		ptrlv_book_mark.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrlv_book_mark.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The delayed onRefreshComplete stops the spinner after 2000 ms even when no
				// callback calls it, such as a failure whose body is not JSON.
				ptrlv_book_mark.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						ptrlv_book_mark.onRefreshComplete();

					}
				}, 2000);
				// Clearing and pushing the empty list first blanks the rows while the request is
				// in flight.
				books.clear();
				bookMarkAdapter.setData(books);
				HttpHelper.AccountBookmark(getAccountBookmarkCallback());
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		books.clear();
		bookMarkAdapter.setData(books);
		HttpHelper.AccountBookmark(getAccountBookmarkCallback());
	}

	private HttpHelper.Callback getAccountBookmarkCallback()
	{
		return new HttpHelper.Callback()
			{
				@Override
				public void onSuccess(int statusCode, String result)
				{
					GsonUtil gsonUtil=new GsonUtil();
					bookmark= gsonUtil.parseJson(result,BookmarksTo.class);
					// books is replaced with the parsed list rather than refilled, so onItemClick
					// reads the same list the adapter was given.
					books = bookmark.getBooks();
					// An empty result hides the list and shows rl_empty. The empty list is still
					// passed to the adapter below, so no stale rows remain.
					if(books.size()==0)
					{
						rl_empty.setVisibility(View.VISIBLE);
						ptrlv_book_mark.setVisibility(View.GONE);
					}else
					{
						ptrlv_book_mark.setVisibility(View.VISIBLE);
						rl_empty.setVisibility(View.GONE);
					}
					bookMarkAdapter.setData(books);
					ptrlv_book_mark.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, String result)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						String msg = jsonObject.optString("msg");
						Toast.makeText(BookmarkActivity.this, getString(R.string.toast_failure_bookmark)+msg, Toast.LENGTH_SHORT).show();
						ptrlv_book_mark.onRefreshComplete();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions are read one lower, so position 1 opens books.get(0) and position 3 opens
		// books.get(2).
		List<BookmarkEntity> bs = books.get(position - 1).getBookmarks();
		Intent intent=new Intent(this,BookMarkSectionActivity.class);
		// The cast picks the Serializable overload of putExtra, since there is none for List. It
		// throws ClassCastException if the returned list is not Serializable.
		intent.putExtra("bs", (Serializable) bs);
		intent.putExtra("bookTitle",books.get(position-1).getTitle());
		intent.putExtra("bookId",books.get(position-1).getId());
		intent.putExtra("book_icon",books.get(position-1).getCover());
		startActivity(intent);
	}

	@Override
	public int getContentLayoutId()
	{
		return R.layout.activity_book_mark;
	}


}
