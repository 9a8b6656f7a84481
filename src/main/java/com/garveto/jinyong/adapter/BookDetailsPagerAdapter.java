/*
 * Supplies a two-page ViewPager for one book's details. Page 0 is a pull-to-refresh expandable
 * list: its headers show the book info, descriptor, purchasable packages and external links, and
 * its groups and children are the comments and their replies. Page 1 is a pull-to-refresh list of
 * sections. Only the first element of the data list is ever read. Pull gestures go to an
 * OnDetailsRefreshListener that the host must set first, and the static ISREFRESH flag decides
 * through getItemPosition whether the pager rebuilds its pages. Taps lead to the comment screen,
 * purchase dialogs, network purchases or a browser, and successful purchases ask the listener to
 * reload the sections page.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.BookCommentActivity2;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.entity.TmallLinkEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.to.CommentsTo;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.to.PackageTo;
import com.garveto.jinyong.to.ReplyTo;
import com.garveto.jinyong.utils.Action;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.CommentSoftUtils;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.RequestActivity;
import com.garveto.jinyong.utils.TmallCouponUtil;
import com.garveto.jinyong.widget.DescriptorView;

import java.util.List;

public class BookDetailsPagerAdapter extends PagerAdapter {
	/**
	 * Only index 0 is read anywhere in this class; an empty list yields no pages, so nothing is
	 * built from it.
	 */
	private List<BookDetialTo> mData;
	private Context context;
	/**
	 * Section list of page 1. It is assigned when that page is instantiated and replaced each time
	 * the page is rebuilt.
	 */
	private PullToRefreshListView book_detials_pager_listview;
	/**
	 * Comment list of page 0, assigned in instantiateItem. The pull-up handler passes it to the
	 * host.
	 */
	private PullToRefreshExpandableListView book_detials_pager_pull_listview;

	private DescriptorView descriptorView;

	private BookCommentAdapter2 bookCommentAdapter2;

	private int mListViewHeight;
	private LinearLayout book_details_ll_comment;
	private EditText book_details_et_comment;
	private int mChildCount = 0;
	private List<CommentsTo> comments;
	private LinearLayout ll_header;
	/**
	 * Used without null checks by both refresh handlers and both purchase callbacks, so it must be
	 * set before any pull or purchase completes.
	 */
	private OnDetailsRefreshListener onDetailsRefreshListener;
	/**
	 * The package loop in instantiateItem overwrites this on each pass, so it ends up holding the
	 * last package header inflated.
	 */
	private View headerView2;
	private View headerView3;
	private MyApplication application;


	public static String REFRESH_DATA1 = "com.garveto.jinyong.REFRESH_DATA1";
	/**
	 * Static, so it is shared by every instance. Pull-down sets it to true and pull-up sets it to
	 * false, and getItemPosition reads it.
	 */
	public static boolean ISREFRESH = false;

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 1 is the view_bg header added to page 1, and sections start at position 2.
			// For example, position 5 maps to sections.get(3).
			if (position == 1) {
				return;
			}

			SectionEntity entity = mData.get(0).getSections().get(position - 2);
			// Free or already bought sections start playback; any other section opens the purchase
			// dialog instead.
			if (entity.isIs_free() || entity.isHas_purchased()) {//免费或已购买
				int book_id = mData.get(0).getId();
				ActivityRequest.goPlayActivityV3(context, String.valueOf(book_id), entity.getId(), 0);
				mSectionAdapter.notifyDataSetChanged();
			} else {//需要购买且未购买
				showBuyDialog(entity);//显示购买弹窗
			}
		}
	}

	public BookDetailsPagerAdapter() {
	}

	/**
	 * The comment bar and its edit text belong to the host screen. They are passed on to the
	 * comment adapter and CommentSoftUtils so both pages can show or hide the same input.
	 */
	public BookDetailsPagerAdapter(Context context, List<BookDetialTo> data,
								   LinearLayout commentView, EditText et_comment, MyApplication application) {
		this.context = context;
		this.mData = data;
		this.book_details_ll_comment = commentView;
		this.book_details_et_comment = et_comment;
		this.application = application;
	}


	@Override
	public int getCount() {
		// An empty data list gives zero pages. Any non-empty list gives exactly two, whatever its
		// size.
		if (mData.size() == 0) {
			return 0;
		}
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page's root view itself as the key, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the root view that instantiateItem added.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each call builds the requested page from scratch and overwrites the shared view fields
		// with the new page's widgets.
		View view = null;
		switch (position) {
			case 0:
				view = View.inflate(context, R.layout.book_detials_pager1, null);
				//ui
				book_detials_pager_pull_listview = (PullToRefreshExpandableListView) view.findViewById(R.id.book_detials_pager_pull_listview);
				View headerView = View.inflate(context, R.layout.book_detials_pager_header, null);
				initHeaderView1(headerView);
				ll_header = (LinearLayout) headerView.findViewById(R.id.ll_header);
				// Tapping the book info header dismisses the comment input bar.
				ll_header.setOnClickListener(new MyOnclickListener());

				descriptorView = new DescriptorView(context, R.string.label_book_descriptors);
				descriptorView.setPadding(0, 0, 0, 0);
				descriptorView.setDetail(mData.get(0).getDescriptor());
				//adapter
				book_detials_pager_pull_listview.getRefreshableView().addHeaderView(headerView);
				book_detials_pager_pull_listview.getRefreshableView().addHeaderView(descriptorView);
				Log.e("TAG", "mData.get(0).getPackages().size() == " + mData.get(0).getPackages().size());
				// The <= bound runs the loop size+1 times. The i=0 header holds only the divider,
				// and i=1..size show packages[i-1]; for example, 2 packages give headers for
				// i=0,1,2.
				for (int i = 0; i <= mData.get(0).getPackages().size(); i++) {
					headerView2 = View.inflate(context, R.layout.book_details_pager_header2, null);
					initHeaderView2(headerView2, i);
					book_detials_pager_pull_listview.getRefreshableView().addHeaderView(headerView2);
				}
				// Same scheme for links: one leading divider header, then one header per link at
				// index i-1.
				for (int i = 0; i <= mData.get(0).getLinks().size(); i++) {
					headerView3 = View.inflate(context, R.layout.book_details_pager_header3, null);
					initHeaderView3(headerView3, i);
					book_detials_pager_pull_listview.getRefreshableView().addHeaderView(headerView3);
				}
				// Removes the expand/collapse arrow, since groups are kept expanded.
				book_detials_pager_pull_listview.getRefreshableView().setGroupIndicator(null);
				comments = mData.get(0).getComments();
				bookCommentAdapter2 = new BookCommentAdapter2(context, comments, book_details_ll_comment, book_details_et_comment);
				book_detials_pager_pull_listview.getRefreshableView().setAdapter(bookCommentAdapter2);
				// Expands every comment group so that all replies are shown. The group click
				// handler consumes clicks, so groups never collapse.
				for (int i = 0; i < mData.get(0).getComments().size(); i++) {
					book_detials_pager_pull_listview.getRefreshableView().expandGroup(i);
				}
				book_detials_pager_pull_listview.getRefreshableView().setOnGroupClickListener(new MyOnGroupClickListener());
				book_detials_pager_pull_listview.getRefreshableView().setOnChildClickListener(new MyOnChildClickListener());
				// Any change of scroll state hides the comment input bar.
				book_detials_pager_pull_listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						CommentSoftUtils.hideCommentView(context, book_details_ll_comment, null);
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
					}
				});
				// With comments present both directions are enabled, and pulling up loads more
				// comments; with none, only pull-down refresh is offered.
				if (mData.get(0).getComments().size() > 0) {
					book_detials_pager_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					book_detials_pager_pull_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				//监听
				book_detials_pager_pull_listview.setOnRefreshListener(new MyDetailsRefreshListener());
				view.setTag(position + 1);
				// The page must be added to the container before its view is returned, because
				// isViewFromObject compares the returned object with the pager's children.
				container.addView(view);//必须addView              
				break;
			case 1:
				view = View.inflate(context, R.layout.book_detials_pager2, null);
				//ui
				book_detials_pager_listview = (PullToRefreshListView) view.findViewById(R.id.book_detials_pager_listview);
				// This header is why section rows start at list position 2 in
				// MyOnItemClickListener.
				View bg_view = View.inflate(context, R.layout.view_bg, null);
				book_detials_pager_listview.getRefreshableView().addHeaderView(bg_view);
				BookDetialTo bookDetailsTo = mData.get(0);
				// Stored in the public mSectionAdapter field so refreshSection and the item click
				// handler can redraw the section rows.
				mSectionAdapter = new SectionAdapter4(context, bookDetailsTo.getSections(), bookDetailsTo.getId(), bookDetailsTo.getCover(), bookDetailsTo.getTitle(), bookDetailsTo.getTotal_file_size(), application);
				book_detials_pager_listview.getRefreshableView().setAdapter(mSectionAdapter);
				book_detials_pager_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				//监听
				book_detials_pager_listview.setOnRefreshListener(new MyDetailsRefreshListener());
				//LISTVIEW条目点击响应
				book_detials_pager_listview.setOnItemClickListener(new MyOnItemClickListener());
				container.addView(view);//必须addView

				break;
			// Never reached, because getCount returns at most 2; the method would return null
			// here.
			default:
				break;
		}

		return view;
	}

	private class MyOnChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The tapped reply's comment id, reply id and author nickname are read from the same
			// comments list that backs the adapter.
			int commentId = mData.get(0).getComments().get(groupPosition).getId();
			int replayId = mData.get(0).getComments().get(groupPosition).getReplies().get(childPosition).getId();
			String nickname = mData.get(0).getComments().get(groupPosition).getReplies().get(childPosition).getAccount().getNickname();
			startActivity(commentId, replayId, nickname);
			// Returning true marks the click as handled.
			return true;
		}
	}

	private class MyOnGroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// A group tap addresses the comment itself, so -1 is passed for the reply id and the
			// comment author's nickname is sent.
			int commentId = mData.get(0).getComments().get(groupPosition).getId();
			String nickname = mData.get(0).getComments().get(groupPosition).getAccount().getNickname();
			startActivity(commentId, -1, nickname);
			// Consuming the click stops the list from collapsing the group that was expanded in
			// instantiateItem.
			return true;
		}
	}

	/**
	 * 绘制初始视图
	 *
	 * @param headerView2
	 */
	private void initHeaderView2(View headerView2, int i) {
		LinearLayout book_details_packages = (LinearLayout) headerView2.findViewById(R.id.book_details_packages);
		ImageView book_cover_image = (ImageView) headerView2.findViewById(R.id.book_cover_image);
		TextView book_packages_title = (TextView) headerView2.findViewById(R.id.book_packages_title);
		TextView book_packages_price = (TextView) headerView2.findViewById(R.id.book_packages_price);
		TextView book_packages_pre_size = (TextView) headerView2.findViewById(R.id.book_packages_pre_size);
		TextView book_packages_details_buy_now = (TextView) headerView2.findViewById(R.id.book_packages_details_buy_now);
		LinearLayout ll_line = (LinearLayout) headerView2.findViewById(R.id.ll_line);
		LinearLayout layout_bg = (LinearLayout) headerView2.findViewById(R.id.layout_bg);
		LinearLayout my_comment = (LinearLayout) headerView2.findViewById(R.id.my_comment);
		ImageView iv_my_icon = (ImageView) headerView2.findViewById(R.id.iv_my_icon);
		TextView tv_directory_send_comment = (TextView) headerView2.findViewById(R.id.tv_directory_send_comment);

		// Headers with i>0 fill a package card from packages[i-1]. The index i-1 is stored as a
		// tag, and the buy click handler reads it back.
		if (mData.get(0).getPackages().size() > 0 && i > 0) {
			List<PackageTo> packages = mData.get(0).getPackages();
			PackageTo packageTo = packages.get(i - 1);
			book_details_packages.setVisibility(View.VISIBLE);
			ImageLoaderUtils.display(context, book_cover_image, packageTo.getBooks().get(0).getCover());
			book_packages_title.setText(packageTo.getTitle());
			book_packages_price.setText(packageTo.getPrice() + "");
			book_packages_pre_size.setText(packageTo.getFull_price() + "朗币");
			// setFlags replaces all paint flags with the strike-through flag, so the next line
			// turns anti-aliasing back on.
			book_packages_pre_size.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			book_packages_pre_size.getPaint().setAntiAlias(true);//抗锯齿
			// Already bought packages get a disabled button with no listener; only unbought ones
			// can start a purchase.
			if (packageTo.isHas_purchased()) {
				book_packages_details_buy_now.setText(R.string.label_purchased);
				book_packages_details_buy_now.setEnabled(false);
			} else {
				book_packages_details_buy_now.setTag(i - 1);
				book_packages_details_buy_now.setOnClickListener(new MyOnclickListener());
			}
			book_details_packages.setTag(i - 1);
		}
		// The divider row appears only on the leading i=0 header, and only when there is at least
		// one package.
		if (mData.get(0).getPackages().size() > 0 && i == 0) {
			ll_line.setVisibility(View.VISIBLE);
		}
		// && binds tighter than ||, so the test reads as (this is the last package and there are
		// no links) or (no packages and no links). With 2 packages and 0 links it matches i=2;
		// with neither, it matches the single i=0 header.
		if (i - 1 == mData.get(0).getPackages().size() - 1 && mData.get(0).getLinks().size() == 0 || mData.get(0).getPackages().size() == 0 && mData.get(0).getLinks().size() == 0) {
			layout_bg.setVisibility(View.VISIBLE);
			my_comment.setVisibility(View.VISIBLE);
			// The avatar is drawn only for a logged-in account; otherwise the image view keeps its
			// layout default.
			Account account = MyApplication.getAccount();
			if (account != null) {
				ImageLoaderUtils.touIcon(context, iv_my_icon, account.head);
			}
			tv_directory_send_comment.setOnClickListener(new MyOnclickListener());
		}

	}

	/**
	 * Fills one link header built by the second loop in instantiateItem, using the same scheme:
	 * i=0 is the divider and i>0 shows links[i-1].
	 */
	private void initHeaderView3(View headerView, int i) {
		LinearLayout book_details_packages = (LinearLayout) headerView.findViewById(R.id.book_details_packages);
		ImageView book_cover_image = (ImageView) headerView.findViewById(R.id.book_cover_image);
		TextView book_link_title = (TextView) headerView.findViewById(R.id.book_link_title);
		TextView link_detail = (TextView) headerView.findViewById(R.id.link_detail);
		LinearLayout ll_line = (LinearLayout) headerView.findViewById(R.id.ll_line);
		LinearLayout ll_line_2 = (LinearLayout) headerView.findViewById(R.id.ll_line_2);
		TextView book_link_buy_now = (TextView) headerView.findViewById(R.id.book_link_buy_now);
		LinearLayout layout_bg = (LinearLayout) headerView.findViewById(R.id.layout_bg);
		LinearLayout my_comment = (LinearLayout) headerView.findViewById(R.id.my_comment);
		ImageView iv_my_icon = (ImageView) headerView.findViewById(R.id.iv_my_icon);
		TextView tv_directory_send_comment = (TextView) headerView.findViewById(R.id.tv_directory_send_comment);
		if (mData.get(0).getLinks().size() > 0 && i > 0) {
			List<TmallLinkEntity> links = mData.get(0).getLinks();
			TmallLinkEntity tmallLinkEntity = links.get(i - 1);
			book_details_packages.setVisibility(View.VISIBLE);
			ImageLoaderUtils.display(context, book_cover_image, tmallLinkEntity.getCover());
			book_link_title.setText(tmallLinkEntity.getTitle());
			link_detail.setText(tmallLinkEntity.getDetail());

			// The tag carries the link index, which MyOnclickListener reads back for
			// book_link_buy_now.
			book_link_buy_now.setTag(i - 1);
			book_link_buy_now.setOnClickListener(new MyOnclickListener());

			book_details_packages.setTag(i - 1);
		}
		if (mData.get(0).getLinks().size() > 0 && i == 0) {
			ll_line.setVisibility(View.VISIBLE);
			// Hides the second divider line when no package headers precede the link headers.
			if (mData.get(0).getPackages().size() == 0) {
				ll_line_2.setVisibility(View.GONE);
			}
		}
		// The packages size test is always true, so this matches only the last link header.
		// Combined with the check in initHeaderView2, exactly one header in every data case shows
		// the comment entry bar.
		if (mData.get(0).getPackages().size() >= 0 && mData.get(0).getLinks().size() > 0 && i - 1 == mData.get(0).getLinks().size() - 1) {
			layout_bg.setVisibility(View.VISIBLE);
			my_comment.setVisibility(View.VISIBLE);
			Account account = MyApplication.getAccount();
			if (account != null) {
				ImageLoaderUtils.touIcon(context, iv_my_icon, account.head);
			}
			tv_directory_send_comment.setOnClickListener(new MyOnclickListener());
		}
	}

	/**
	 * 绘制初始视图
	 *
	 * @param headerView
	 */
	private void initHeaderView1(View headerView) {
		ImageView book_cover_image = (ImageView) headerView.findViewById(R.id.book_cover_image);
		ImageView iv_play = (ImageView) headerView.findViewById(R.id.iv_play);
		TextView book_title = (TextView) headerView.findViewById(R.id.book_title);
		TextView book_language = (TextView) headerView.findViewById(R.id.book_language);
		TextView book_broadcast = (TextView) headerView.findViewById(R.id.book_broadcast);
		TextView book_author = (TextView) headerView.findViewById(R.id.book_author);
		TextView book_order = (TextView) headerView.findViewById(R.id.book_order);
		TextView book_size = (TextView) headerView.findViewById(R.id.book_size);
		TextView book_price = (TextView) headerView.findViewById(R.id.book_price);
		TextView book_pre_size = (TextView) headerView.findViewById(R.id.book_pre_size);


		//绑定数据
		ImageLoaderUtils.display(context, book_cover_image, mData.get(0).getCover());
		book_title.setText(mData.get(0).getTitle());
		book_language.setText(mData.get(0).getDialect().getName());
		book_broadcast.setText(mData.get(0).getRecorder());
		book_author.setText(mData.get(0).getAuthor());
		book_order.setText(mData.get(0).getCount_of_sections() + "");
		// Total file size is formatted in MiB by StringHelper before display.
		book_size.setText(StringHelper.format2MiB(mData.get(0).getTotal_file_size()) + "");
		book_price.setText(mData.get(0).getPrice() + "");
		book_pre_size.setText(String.format(context.getString(R.string.label_price), mData.get(0).getFull_price()));
		// setFlags replaces the existing flags, which clears anti-aliasing; the following line
		// restores it.
		book_pre_size.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		book_pre_size.getPaint().setAntiAlias(true);//抗锯齿

	}

	//list控件刷新
	public void refreshSection() {
		// Null until page 1 has been instantiated, so calls made earlier do nothing.
		if (mSectionAdapter != null) {
			mSectionAdapter.notifyDataSetChanged();
		}
	}

	public SectionAdapter4 mSectionAdapter;

	private void startActivity(int commentId, int replayId, String nickname) {

		// The comment screen receives the comment id, the reply id (-1 for a whole comment) and a
		// nickname under the keys commentId, replayId and nickName.
		Intent intent = new Intent(context, BookCommentActivity2.class);
		intent.putExtra("commentId", commentId);
		intent.putExtra("replayId", replayId);
		intent.putExtra("nickName", nickname);
		context.startActivity(intent);

	}

	private class MyDetailsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {


		@Override
		public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
			// Setting the flag makes getItemPosition report POSITION_NONE, so both pages are
			// rebuilt with fresh data on the next notifyDataSetChanged.
			ISREFRESH = true;
			// The pull-down is routed by view id: the sections list calls RefreshList2 and the
			// comments list calls RefreshList1.
			switch (refreshView.getId()) {
				case R.id.book_detials_pager_listview:
					onDetailsRefreshListener.RefreshList2();
					break;

				case R.id.book_detials_pager_pull_listview:
					onDetailsRefreshListener.RefreshList1();
					break;
			}

			// The refresh indicator is dismissed after a fixed 1000 ms, whether or not the host
			// has finished reloading.
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {

					refreshView.onRefreshComplete();
					//刷新完成
				}
			}, 1000);
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
			//上拉加载回调
			ISREFRESH = false;
			// Only the comments list can be pulled up, because its mode is BOTH; the comment
			// adapter's holder and the list are handed to the host.
			if (refreshView.getId() == R.id.book_detials_pager_pull_listview) {
				onDetailsRefreshListener.LoadMore1(bookCommentAdapter2.holder, book_detials_pager_pull_listview);
			}


			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {

					refreshView.onRefreshComplete();
					//刷新完成
				}
			}, 1000);
		}
	}


	private HttpHelper.Callback getHistoryCallBack(final Intent intent) {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				// When the history parses, the playback extras (action, section number and offset)
				// are added. The intent is started even when parsing yields null.
				HistoryTo to = new GsonUtil().parseJson(result, HistoryTo.class);
				if (to != null) {
					Log.e("TAG", "播放历史");
					String action = Action.getAction(context, to.getSection().getId());
					intent.putExtra("action", action);
					intent.putExtra("position", to.getSection().getNumber());
					intent.putExtra("offset", to.getOffset());
				}
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				// Shows the msg field parsed from the server's error body.
				FailureRequest failureRequest = new GsonUtil().parseJson(error, FailureRequest.class);
				Toast.makeText(context, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
			}
		};
	}

	public void setOnDetailsRefreshListener(OnDetailsRefreshListener onDetailsRefreshListener) {
		this.onDetailsRefreshListener = onDetailsRefreshListener;
	}

	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		// While ISREFRESH is true every page is reported as gone, so the pager destroys and
		// re-instantiates both pages. After a pull-up the existing pages are kept.
		if (ISREFRESH) {
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public static interface OnDetailsRefreshListener {
		/**
		 * RefreshList1 reloads the comments page. RefreshList2 reloads the sections page and is
		 * also called after purchases. LoadMore1 fetches further comments.
		 */
		public void RefreshList1();

		public void RefreshList2();

		public void LoadMore1(BookCommentAdapter2.ViewHolder holder, PullToRefreshExpandableListView refreshView);
	}

	//购买
	private class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(android.view.View v) {
			// One listener class serves the comment button, the book header, package buy buttons
			// and link buttons, so the action is chosen by view id.
			switch (v.getId()) {
				case R.id.tv_directory_send_comment:
					CommentSoftUtils.showCommentView(context, book_details_ll_comment, book_details_et_comment);
					break;
				case R.id.ll_header:
					CommentSoftUtils.hideCommentView(context, book_details_ll_comment, null);
					break;
				case R.id.book_packages_details_buy_now:
					// The tag was set to the package index in initHeaderView2.
					int index = (int) v.getTag();
					final PackageTo packagesBean = mData.get(0).getPackages().get(index);
					String msg = context.getString(R.string.dialog_buy_packages, packagesBean.getTitle(), packagesBean.getPrice());
					AlertDialogUtil.showDialog(context, "购买", msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends a purchase of type "package" with the package id; the result
							// arrives in getBuyPackageCallback.
							HttpHelper.buy2("package", packagesBean.getId(), getBuyPackageCallback());
						}
					}, null);
					break;
				case R.id.book_link_buy_now:
					int index_2 = (int) v.getTag();
					TmallLinkEntity tmallLinkEntity = mData.get(0).getLinks().get(index_2);
					// A missing link entity, a null URL or an empty URL does nothing.
					if (tmallLinkEntity == null || tmallLinkEntity.getLink() == null || "".equals(tmallLinkEntity.getLink())) {
						return;
					}
					TmallCouponUtil.goBrowser(context, tmallLinkEntity.getLink());
					break;
			}
		}

	}

	private HttpHelper.Callback getBuyPackageCallback() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Toast.makeText(context, R.string.label_buy_success, Toast.LENGTH_SHORT).show();

				//显示为已购买
				TextView button = (TextView) headerView2.findViewById(R.id.book_packages_details_buy_now);
				button.setText(R.string.label_purchased);
				button.setEnabled(false);
				// Asks the host to reload the sections page after the purchase.
				onDetailsRefreshListener.RefreshList2();
				// If the player currently holds this book, it is refreshed too; the book id is
				// compared in its string form.
				if (PlayManager.getInstance().getBookId().equals(String.valueOf(mData.get(0).getId()))) {
					PlayManager.getInstance().refreshBook(false);
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				FailureRequest failureRequest = new GsonUtil().parseJson(error, FailureRequest.class);
				Toast.makeText(context, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
			}
		};
	}

	public void showBuyDialog(final SectionEntity section) {
		// Builds one of two dialogs: one buys the section through the server, the other points to
		// the product page.
		if (!FlavorUtil.isDM()) {
			String msg = String.format(context.getString(R.string.dialog_buy_section), section.getPrice());
			AlertDialogUtil.showDialog(context, context.getString(R.string.prompt), msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Without a token a login prompt is shown instead. This cast requires the
					// context to be a BaseActivity.
					if (MyApplication.getToken() == null) {
						((BaseActivity) context).showLoginAlert();
					} else {
						// Sends a purchase of type "section"; the outcome is handled by
						// getBuyRequestCallBack.
						HttpHelper.buy2("section", section.getId(), getBuyRequestCallBack());
					}
				}
			}, null);
		} else {
			String msg = context.getString(R.string.dialog_buy_section_dm);
			AlertDialogUtil.showDialog(context, context.getString(R.string.prompt), msg,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestActivity.goDMProduct(context);
						}
					}, null);
		}
	}

	//请求网络回调函数
	public HttpHelper.Callback getBuyRequestCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Toast.makeText(context, context.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();
				// After a section purchase the sections page is reloaded, and the player is
				// refreshed when it holds this book.
				onDetailsRefreshListener.RefreshList2();
				if (PlayManager.getInstance().getBookId().equals(String.valueOf(mData.get(0).getId()))) {
					PlayManager.getInstance().refreshBook(false);
				}

			}

			@Override
			public void onFailure(int statusCode, String error) {
				// Shows the server's failure message parsed from the error body.
				FailureRequest failureRequest = new GsonUtil().parseJson(error, FailureRequest.class);
				Toast.makeText(context, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
			}
		};
	}

}
