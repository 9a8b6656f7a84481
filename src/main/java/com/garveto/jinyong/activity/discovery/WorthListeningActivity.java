/*
 * Builds the listening-discovery screen: a rotating banner, a grid of today's programs that have
 * not yet ended, and a grid of those that have. loadData fetches the discovery payload and fills
 * the banner arrays. It then gets the server time, splits today's programs by end time against it,
 * and shows or hides each section. The section headers open ForeShowActivity; the ended header
 * does so only once every program has ended. Tapping a program that is on air opens the player in
 * live mode. Pull-to-refresh reruns loadData.
 */
package com.garveto.jinyong.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.adapter.ProgramAdapter;
import com.garveto.jinyong.adapter.WorthListeningAdapter;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.BannerTo;
import com.garveto.jinyong.to.DiscoveryTo;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.TodayTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.garveto.jinyong.widget.banner.Banner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import callback.TimeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 值得一听整体的UI
 */
public class WorthListeningActivity extends BaseActivity {

	Banner banner;
	public TextView lwLabel;
	TextView dateText;
	LinearLayout worthLayout;
	GridViewNoScroll todayGrid;
	TextView moreText;
	LinearLayout endLayout;
	GridViewNoScroll endGrid;
	public ScrollView scrollView;
	SmartRefreshLayout refreshLayout;
	/**
	 * Kept across refreshes; they are reallocated only when a banner list arrives.
	 */
	private String[] bannerImages;
	private String[] bannerTitles;
	private TodayTo today;
	private WorthListeningAdapter todayAdapter;
	private ProgramAdapter endAdapter;
	private List<ProgramsTo> programs;
	/**
	 * Holds the ended programs; cleared and refilled on each time callback and compared against
	 * programs to decide the header's navigation.
	 */
	List<ProgramsTo> endedPrograms = new ArrayList<>();
	List<ProgramsTo> upcomingPrograms = new ArrayList<ProgramsTo>();
	/**
	 * Set by filterFuturePrograms and given to todayAdapter. The grid click indexes into it, so
	 * positions match the visible rows.
	 */
	List<ProgramsTo> futurePrograms;
	List<ProgramsTo> pastPrograms;
	EventRepository repository;

	@Override
	public void initListeners() {
		setTitleText(getString(R.string.lable_worth_listen));
		enableBackButton();
	}

	@Override
	public void initViews() {
		banner = (Banner) findViewById(R.id.banner);
		lwLabel = (TextView) findViewById(R.id.lw);
		dateText = (TextView) findViewById(R.id.tv_date);
		worthLayout = (LinearLayout) findViewById(R.id.ll_worth_listen);
		todayGrid = (GridViewNoScroll) findViewById(R.id.today_gridview);
		moreText = (TextView) findViewById(R.id.tv_more);
		endLayout = (LinearLayout) findViewById(R.id.ll_worth_listen_end);
		endGrid = (GridViewNoScroll) findViewById(R.id.end_gridview);
		scrollView = (ScrollView) findViewById(R.id.pull_to_refresh);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_reflesh);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		repository = new EventRepository(getApiClient(), getDisposables());
		banner.setBannerStyle(5);
		setupRefresh();
		todayAdapter = new WorthListeningAdapter(this, 1);
		endAdapter = new ProgramAdapter(this);
		banner.setDelayTime(3000);
		todayGrid.setAdapter(todayAdapter);
		endGrid.setAdapter(endAdapter);
		// Both headers share one kind of listener, which chooses its action by view id.
		endLayout.setOnClickListener(createNavClickListener());
		worthLayout.setOnClickListener(createNavClickListener());
		todayGrid.setOnItemClickListener(createGridItemClickListener());
		loadData();
	}

	public void loadData() {

		repository.getDiscovery(new ResultCallback<DiscoveryTo>() {
			@Override
			public void onSuccess(DiscoveryTo rsp) {
				today = rsp.getToday();
				List<BannerTo> banners = rsp.getBanners();
				if (today != null) {
					// Drops the first five characters of the date string. For a value that starts
					// with a four-digit year and a separator, this leaves month and day, followed
					// by the weekday name.
					dateText.setText(String.format("(%s %s)", today.getDate().substring(5), DateUtils.getWeekdayName(today.getDate())));
				}
				banner.setContext(context);
				// When the banner list is null, the arrays keep the values from the previous
				// refresh. Before any banner has arrived they stay null, which the check below
				// guards against.
				if (banners != null) {
					bannerImages = new String[banners.size()];
					bannerTitles = new String[banners.size()];
				}
				for (int i = 0; banners != null && i < banners.size(); i++) {
					bannerImages[i] = banners.get(i).getCover();
					bannerTitles[i] = banners.get(i).getTitle();
				}

				// The banner is updated only when there is at least one entry, so an empty list
				// leaves the previous images showing.
				if (bannerTitles != null && bannerImages != null && bannerTitles.length > 0 && bannerImages.length > 0) {
					banner.setBannerTitle(bannerTitles);
					banner.setImages(bannerImages);
				}

				if (today != null) {
					programs = today.getPrograms();
				}
				if (today != null) {
					DateUtils.fetchServerTime(new TimeCallback() {
						@Override
						public void onTime(long now) {


							// Both filters compare each program's end time with now. With now 1000
							// and ends of 900, 1000 and 1100, past gets the 900 program, future
							// gets the 1100 one, and the program ending exactly at now is in
							// neither.
							pastPrograms = filterPastPrograms(programs, now);
							futurePrograms = filterFuturePrograms(programs, now);

							endedPrograms.clear();
							upcomingPrograms.clear();
							if (pastPrograms.size() > 0) {
								endedPrograms.addAll(pastPrograms);
								endGrid.setVisibility(View.VISIBLE);
								endLayout.setVisibility(View.VISIBLE);
								// The more link shows only when the ended list covers every
								// program of the day. For example, 5 ended out of 5 shows it, and
								// 4 out of 5 hides it.
								if (now > DateUtils.parseDateTimeToMillis(endedPrograms.get(endedPrograms.size() - 1).getEnd())
										&& endedPrograms.size() == programs.size()) {
									moreText.setVisibility(View.VISIBLE);
								} else {
									moreText.setVisibility(View.INVISIBLE);
								}
								endAdapter.setPrograms(endedPrograms);
							} else {
								endGrid.setVisibility(View.GONE);
								endLayout.setVisibility(View.GONE);
							}

							if (futurePrograms.size() > 0) {
								upcomingPrograms.addAll(futurePrograms);
								todayGrid.setVisibility(View.VISIBLE);
								worthLayout.setVisibility(View.VISIBLE);
								// The filtered list itself goes to the adapter, not the
								// upcomingPrograms copy, so the click handler and the grid share
								// one list.
								todayAdapter.setPrograms(futurePrograms, now);
							} else {
								todayGrid.setVisibility(View.GONE);
								worthLayout.setVisibility(View.GONE);
							}
						}
					});
				} else {
					// Without today's data, both program sections and their headers are hidden.
					todayGrid.setVisibility(View.GONE);
					worthLayout.setVisibility(View.GONE);
					endGrid.setVisibility(View.GONE);
					endLayout.setVisibility(View.GONE);
				}

				// Runs whether or not today's data was present.
				refreshLayout.finishRefresh();
			}

			@Override
			public void onFailure(Throwable e, Boolean isNetworkError) {
				refreshLayout.finishRefresh();
			}
		});

	}

	/****
	 * 栏目标题的点击处理事件
	 */
	private View.OnClickListener createNavClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
					case R.id.ll_worth_listen:

						intent.setClass(WorthListeningActivity.this, ForeShowActivity.class);

						break;
					case R.id.ll_worth_listen_end:
						// The ended header navigates only when every program of the day has ended,
						// the same condition that shows the more link; otherwise the click does
						// nothing.
						if (endedPrograms.size() == programs.size()) {
							intent.setClass(WorthListeningActivity.this, ForeShowActivity.class);
						} else {
							return;
						}
						break;
					default:
						break;
				}
				startActivity(intent);
			}
		};
	}

	/****
	 * 今日节目的点击事件，正在直播时进入播放页
	 */
	private AdapterView.OnItemClickListener createGridItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

				// The server time is fetched on each tap, so the on-air check uses a fresh now.
				DateUtils.fetchServerTime(new TimeCallback() {
					@Override
					public void onTime(long now) {
						Intent jumpIntent = new Intent();
						long beginTime = DateUtils.parseDateTimeToMillis(futurePrograms.get(position).getStart());
						long endTime = DateUtils.parseDateTimeToMillis(futurePrograms.get(position).getEnd());
						// The interval is open at both ends. With start 100, end 200 and now 150
						// the player opens; with now 100 or 200 nothing happens.
						if (beginTime < now && endTime > now) {
							jumpIntent.setClass(WorthListeningActivity.this, PlayerActivity5.class);
							jumpIntent.putExtra("action", "live");
							// FLAG_ACTIVITY_CLEAR_TOP makes an existing player in the task come
							// forward and closes the activities above it, instead of stacking
							// another copy.
							jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(jumpIntent);
						}
					}
				});
			}
		};
	}

	/***
	 * 布局id设置
	 */
	@Override
	public int getLayoutId2() {
		return R.layout.activity_worth_listening;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupRefresh() {
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {

				// Finishes the indicator after 2000 ms even if the response is still pending;
				// loadData also finishes it on either outcome.
				WorthListeningActivity.this.refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						WorthListeningActivity.this.refreshLayout.finishRefresh();
					}
				}, 2000);
				loadData();
			}
		});

	}

	private List<ProgramsTo> filterPastPrograms(List<ProgramsTo> programs, long now) {
		// Assigns the field as well as returning the list, so pastPrograms refers to the same list
		// either way. The parameter shadows the programs field.
		pastPrograms = new ArrayList<>();
		pastPrograms.clear();
		for (int i = 0; i < programs.size(); i++) {
			if (DateUtils.parseDateTimeToMillis(programs.get(i).getEnd()) < now) {
				pastPrograms.add(programs.get(i));
			}
		}
		return pastPrograms;
	}

	private List<ProgramsTo> filterFuturePrograms(List<ProgramsTo> programs, long now) {
		// Same as filterPastPrograms, but it keeps programs whose end is strictly after now and
		// writes futurePrograms.
		futurePrograms = new ArrayList<>();
		futurePrograms.clear();
		for (int i = 0; i < programs.size(); i++) {
			if (DateUtils.parseDateTimeToMillis(programs.get(i).getEnd()) > now) {
				futurePrograms.add(programs.get(i));
			}
		}
		return futurePrograms;
	}


	@Override
	protected void onResume() {
		super.onResume();

	}
}
