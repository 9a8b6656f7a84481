/*
 * Binds a list of recharge products to rows built from view_recharge_v3. Each row shows a title
 * split out of bracket notation and a price label. setDatas replaces the adapter's own list and
 * refreshes it, and getView recycles rows through the Holder kept in each view's tag. Tapping a
 * row asks a logged-out user to log in through a dialog. Otherwise it passes the row position to
 * the registered CallBack.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RechargeProductEntity;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeCenterV3Adaper extends BaseAdapter{
	Context context;
	/**
	 * Owned list that setDatas fills by copying, so it is never null.
	 */
	List<RechargeProductEntity> datas;
	CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public RechargeCenterV3Adaper(Context context) {
		super();
		this.context = context;
		datas = new ArrayList<>();
	}

	public void setDatas(List<RechargeProductEntity> datas) {
		this.datas.clear();
		// This copies the elements, so later changes to the caller's list do not show until
		// setDatas is called again; a null argument makes addAll throw.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null) {
			convertView=View.inflate(context, R.layout.view_recharge_v3, null);
			holder=new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
		}
		RechargeProductEntity entity=datas.get(position);
		// For a title like "Gold Pack[500 coins]", the text inside the last brackets, "500 coins",
		// goes to title1. The part before the last "[", "Gold Pack", goes to title2.
		if(entity.getTitle().contains("[")&&entity.getTitle().contains("]")){
			holder.recharge_title1.setText(entity.getTitle().substring(entity.getTitle().lastIndexOf("[")+1,entity.getTitle().lastIndexOf("]")));
			holder.recharge_title2.setText(entity.getTitle().substring(0, entity.getTitle().lastIndexOf("[")));
		}

		// Products with a product id show their amount, and the rest show their price run through
		// StringHelper.formatMoney; both are wrapped in parentheses.
		if(!TextUtils.isEmpty(entity.getProductId())){
			holder.recharge_price.setText("("+entity.getAmount()+")");
		}else{
			holder.recharge_price.setText("("+StringHelper.formatMoney(entity.getPrice())+")");
		}

		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MyApplication.checkLogin(context)){
					AlertDialogUtil.showDialog(context, context.getString(R.string.dialog_title), context.getString(R.string.label_register_or_login), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityRequest.goLoginActivity(context);
						}
					}, null);
				}else{
					// The callback fires only when one is set and ClickUtils.isValidClick()
					// returns true; position is the row's index in datas.
					if(callBack!=null&& ClickUtils.isValidClick())
						callBack.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public class Holder {
		LinearLayout ll;
		TextView recharge_title1;
		TextView recharge_title2;
		TextView recharge_price;
		public Holder(View v) {
			ll = (LinearLayout) v.findViewById(R.id.ll);
			recharge_title1 = (TextView) v.findViewById(R.id.recharge_title1);
			recharge_title2 = (TextView) v.findViewById(R.id.recharge_title2);
			recharge_price = (TextView) v.findViewById(R.id.recharge_price);
		}
	}
	public interface CallBack{
		void onItemClick(int index);
	}
}
