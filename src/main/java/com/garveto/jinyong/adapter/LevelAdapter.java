/*
 * Lists Level entries with title, description, price and a buy button. When an account is logged
 * in, levels at or below the account's level order show as opened at price 0. Higher levels show
 * their price minus the price of the account's current level, written back into the Level object.
 * A button click confirms the purchase in a dialog and then calls the buy endpoint. On success,
 * the result of HttpHelper.sync() is posted as message 5 to MyApplication.threadHandler. On
 * failure, the server's message is shown in an alert.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.Level;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import java.util.List;

import org.json.JSONObject;

public class LevelAdapter extends SuperAdapter<Level> implements View.OnClickListener{

	public LevelAdapter(Context context) {
		super(context);
	}
	public LevelAdapter(Context context, List<Level> datas) {
		super(context,datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.view_level, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Level level = datas.get(position);

		holder.level_title.setText(level.title);
		holder.level_descriptor.setText(level.descriptor);

		Account account = MyApplication.getAccount();
		if(account!=null){
			// Compares order values, not ids: the account's level id is mapped to its order so it
			// can be matched against this row's levelOrder.
			int levelOrder = DBHelper.getLevelOrder(account.levelId);
			if(levelOrder>=level.levelOrder){
				// Price 0 is stored in the Level, so the price label and any later dialog both
				// show zero.
				level.price = 0;
				holder.level_title_btn.setText(R.string.label_level_opening);
				holder.level_title_btn.setEnabled(false);
			}else{
				int price = DBHelper.getLevelPrice(account.levelId);
				// Subtracts the current level's price and stores the result back in the Level. For
				// example, 30 minus a current price of 10 leaves 20, which the price label and
				// onClick then read.
				level.price = level.price - price;
				holder.level_title_btn.setEnabled(true);
				holder.level_title_btn.setOnClickListener(this);
				holder.level_title_btn.setText(
						context.getString(R.string.label_level_btn, level.title)
						);
			}
		}else {
			// With no account, the button stays active and the listed price is shown unchanged.
			holder.level_title_btn.setEnabled(true);
			holder.level_title_btn.setOnClickListener(this);
			holder.level_title_btn.setText(
					context.getString(R.string.label_level_btn, level.title)
					);
		}

		holder.level_price.setText( context.getString(R.string.label_level_pric,level.price));

		// The tag carries the Level whose adjusted price and id onClick needs.
		holder.level_title_btn.setTag(level);
		return convertView;
	}

	public class Holder {
		@ViewInject(R.id.level_title)
		TextView level_title;
		@ViewInject(R.id.level_descriptor)
		TextView level_descriptor;
		@ViewInject(R.id.level_title_btn)
		TextView level_title_btn;
		@ViewInject(R.id.level_price)
		TextView level_price;
	}
	@Override
	public void onClick(View view) {
		final Level level = (Level)view.getTag();
		// The prompt text uses level.price as it was adjusted during binding.
		String model = context.getString(R.string.label_level_message, level.price,level.title);
		if(MyApplication.checkLogin(context)){
			DialogHelper.showAsk(context, model, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button starts a purchase; any other choice closes the
					// dialog without a request.
					if(which==DialogInterface.BUTTON_POSITIVE){
						HttpHelper.buy("level", level.levelId, new HttpHelper.Callback() {
							@Override
							public void onSuccess(int statusCode, String result) {
								Handler handler = MyApplication.threadHandler;
								// sync() runs inside the success callback, and its return value
								// travels as the obj of message 5.
								handler.sendMessage(handler.obtainMessage(5,HttpHelper.sync()));
							}
							@Override
							public void onFailure(int statusCode, String result) {
								try {
									// Expects an error body of the form {"data":{"msg":...}}. Any
									// parse failure is caught and printed, so no alert is shown in
									// that case.
									String msg = (new JSONObject(result)).getJSONObject("data").getString("msg");
									((BaseActivity)(context)).showAlertBlok(msg, 3,null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});
		}
	}

}
