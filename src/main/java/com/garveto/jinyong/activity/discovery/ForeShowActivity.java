/*
 * Shows the program schedule for tomorrow or the day after, chosen with a two-button radio group.
 * Each selection first gets the server time and derives the target date from it. It then asks the
 * event repository for that day's schedule. A successful result replaces the shared programs list
 * and goes to the adapter together with the same time value. initData depends on the views bound
 * in initViews.
 */
package com.garveto.jinyong.activity.discovery;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.WorthListeningAdapter;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.TodayTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import callback.TimeCallback;

import java.util.ArrayList;
import java.util.List;

public class ForeShowActivity extends BaseActivity {
	RadioButton houtianButton;
	RadioButton tomorrowButton;
	RadioGroup dateMenu;
	ListView programList;
	SmartRefreshLayout refreshLayout;
	private WorthListeningAdapter programAdapter;
	private List<ProgramsTo> programs;
	/**
	 * 明天的节目
	 */
	private TodayTo tomorrowTo;
	/**
	 * Latest schedule for the second tab; its programs are copied into the shared list rather than
	 * shown directly.
	 */
	private TodayTo houtianTo;
	EventRepository repository;

	@Override
	public void initListeners() {
		setTitleText(getString(R.string.title_foreshow));
		enableBackButton();
	}

	@Override
	public void initViews() {
		tomorrowButton = (RadioButton) findViewById(R.id.rb_tomorrow);
		houtianButton = (RadioButton) findViewById(R.id.rb_houtian);
		dateMenu = (RadioGroup) findViewById(R.id.date_menu);
		programList = (ListView) findViewById(R.id.ptrfl_foreshow);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_reflesh);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		repository = new EventRepository(getApiClient(), getDisposables());
		programs = new ArrayList<>();
		// Both pull gestures are off; a day's programs are loaded by the radio selection.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableRefresh(false);
		programAdapter = new WorthListeningAdapter(this, 1);
		programList.setAdapter(programAdapter);

		dateMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both tabs fill the same programs list and clear it first; a response is applied
				// only while its own tab is still checked.
				switch (checkedId) {
					case R.id.rb_tomorrow:
						// The date is derived from the time this callback supplies. The same value
						// goes to the adapter, so the request and the display use one consistent
						// now.
						DateUtils.fetchServerTime(new TimeCallback() {
							@Override
							public void onTime(long now) {
								String nextDate = DateUtils.formatTomorrow(now);
								repository.getTodaySchedule(nextDate, new ResultCallback<TodayTo>() {

									@Override
									public void onSuccess(TodayTo todayTo) {
										// Without this guard, a late response that arrives after
										// the user has switched tabs would overwrite the other
										// tab's programs.
										if (dateMenu.getCheckedRadioButtonId() != R.id.rb_tomorrow) return;
										programs.clear();
										tomorrowTo = todayTo;
										programs.addAll(tomorrowTo.getPrograms());
										programAdapter.setPrograms(programs, now);
									}

									@Override
									public void onFailure(Throwable e, Boolean isNetworkError) {
										if (dateMenu.getCheckedRadioButtonId() != R.id.rb_tomorrow) return;
										// A failed load empties the shared list rather than
										// leaving the other day's entries visible under this tab.
										programs.clear();
										programAdapter.notifyDataSetChanged();
									}

								});

							}
						});

						break;
					case R.id.rb_houtian:
						DateUtils.fetchServerTime(new TimeCallback() {
							@Override
							public void onTime(long now) {
								// Same flow as the tomorrow branch, but the date is two days after
								// the fetched time.
								String nextTowDate = DateUtils.formatPlusTwoDays(now);
								repository.getTodaySchedule(nextTowDate, new ResultCallback<TodayTo>() {

									@Override
									public void onSuccess(TodayTo todayTo) {
										if (dateMenu.getCheckedRadioButtonId() != R.id.rb_houtian) return;
										programs.clear();
										houtianTo = todayTo;
										programs.addAll(houtianTo.getPrograms());
										programAdapter.setPrograms(programs, now);
									}

									@Override
									public void onFailure(Throwable e, Boolean isNetworkError) {
										// Same stale-response guard as in the success path, so a
										// late failure cannot clear the other tab.
										if (dateMenu.getCheckedRadioButtonId() != R.id.rb_houtian) return;
										programs.clear();
										programAdapter.notifyDataSetChanged();
									}

								});

							}
						});

						break;
				}
			}
		});
		// Checked after the listener is attached, so the screen opens on tomorrow's programs.
		dateMenu.check(R.id.rb_tomorrow);

	}

	/***
	 * 布局id设置
	 */
	@Override
	public int getLayoutId2() {

		return R.layout.activity_foreshow;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
