/*
 * Shows the account's trading records on two tabs, purchases and recharges. One list view swaps
 * between two adapters when the radio group changes. Each tab change, for a logged-in user, starts
 * the matching request. Its callback parses the response and hands the records to that tab's
 * adapter. Both adapters live for the whole activity, so each keeps its data while the other tab
 * is shown.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.myself.RechargeAdapter;
import com.garveto.jinyong.adapter.TradingRecordAdapter;
import com.garveto.jinyong.entity.RechargeEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.RechargesTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.to.TransactionLogTo;
import com.garveto.jinyong.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TradingRecordActivity extends BaseActivity {



	@ViewInject(R.id.record_menu)
	private RadioGroup record_menu;
	@ViewInject(R.id.record_listview)
	private PullToRefreshListView record_listview;
	private TradingRecordAdapter purchasesAdapter;
	private RechargeAdapter rechargeAdapter;
	/**
	 * The same instance is cleared and refilled on each purchase response, so the adapter always
	 * gets this one list object.
	 */
	private List<TransactionLogTo> list;
	/**
	 * Replaced by the parsed recharge list on each response.
	 */
	private List<RechargeEntity> rechargeList;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_trading_record;
	}

	@Override
	public void setTitleBar() {
		setTitleText(getString(R.string.title_trading_record), R.color.font_0)
				.showBackButton(1);
		setTitleBarBackground(R.color.bar);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		purchasesAdapter = new TradingRecordAdapter(this);
		rechargeAdapter = new RechargeAdapter(this);
		// Preselects the purchase tab; records load through onCheckedChanged when the checked tab
		// changes.
		record_menu.check(R.id.btn_purchase_records);
		list = new ArrayList<>();
		rechargeList = new ArrayList<>();
		// Pull gestures are off; records are fetched only through tab changes.
		record_listview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@OnRadioGroupCheckedChange(R.id.record_menu)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// If the login check fails, no request is made and the list's adapter is not switched.
		if (MyApplication.checkLogin(this)) {
			switch (checkedId) {
				case R.id.btn_purchase_records:
					// The request starts before the adapter is swapped; its callback writes into
					// purchasesAdapter whichever tab is showing when it returns.
					HttpHelper.getAccountPurchases(getPurcaseCallBack());
					record_listview.setAdapter(purchasesAdapter);
					break;
				case R.id.btn_recharge_records:
					HttpHelper.getAccountRecharges(getRechargesCallBack());
					record_listview.setAdapter(rechargeAdapter);
					break;
			}
		}
	}

	private HttpHelper.Callback getRechargesCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				rechargeList.clear();
				GsonUtil gsonUtil = new GsonUtil();
				RechargesTo rechargesTo = gsonUtil.parseJson(content, RechargesTo.class);
				// The field now points at the parsed list, which is then given to the recharge
				// adapter.
				rechargeList = rechargesTo.getRecharges();
				rechargeAdapter.setData(rechargeList);
			}
			@Override
			public void onFailure(int statusCode, String content) {
			}
		};
	}

	private HttpHelper.Callback getPurcaseCallBack() {



		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Previous purchases are removed first so repeated tab switches do not duplicate
				// rows.
				list.clear();
				GsonUtil gsonUtil = new GsonUtil();
				TransactionListLogTo transactionListLogTo = gsonUtil.parseJson(content, TransactionListLogTo.class);
				list.addAll(transactionListLogTo.getPurchases());
				purchasesAdapter.setData(list);
			}

			// A failed request leaves the current records shown as they were.
			@Override
			public void onFailure(int statusCode, String content) {

			}
		};
	}

	@Override
	protected void onResume() {
		// Nothing is reloaded on resume; records are fetched only when the checked tab changes.
		super.onResume();

	}

}
