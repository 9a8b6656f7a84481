/*
 * Receives WeChat Pay results: the activity builds an IWXAPI when created and hands every incoming
 * intent to it, whether first or redelivered, and the SDK calls back onResp with the outcome. A
 * zero code broadcasts the result, stores WX as the current user's payment method, posts a
 * RefreshEvent and closes. Codes -1 and -2 show a failure or cancel toast and close.
 */
package com.garveto.jinyong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.eventBusEvent.RefreshEvent;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

// 微信支付回调结果页面
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private Intent broadcastIntent;
	private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_result);
		
		if (NetworkUtils.isAlternateBuild()) {
			// The app ID depends on the build flag, and the instance is kept so onNewIntent can
			// reuse it.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		} else {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_ALT");
		}

		// Dispatches the launching intent to onReq or onResp on this handler.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest delivery.
		setIntent(intent);

		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	// 充值成功时通过广播通知对应界面
	@Override
	public void onResp(BaseResp resp) {
		int errCode = resp.errCode;
		broadcastIntent = new Intent();
		if (errCode == 0) {
			//charge success
			if (!NetworkUtils.isAlternateBuild()) {
				Toast.makeText(this, "充值成功!", Toast.LENGTH_SHORT).show();
			}
			// Receivers of this action get resultCode, which is always 0 on this path.
			broadcastIntent.setAction("com.jyts.weixinpay");
			broadcastIntent.putExtra("resultCode", resp.errCode);
			sendBroadcast(broadcastIntent);
			
			// 记录当前用户的支付方式为微信
			String isPaySchema = PreferenceHelper.getInstance(this).getString(MyApplication.currentLoginTo().username, "null");
			// "null" is the default returned when the username has no entry, so a first payment
			// adds the key and later ones update it.
			if (isPaySchema.equals("null"))
				PreferenceHelper.getInstance(this).put(MyApplication.currentLoginTo().username, "WX");
			else
				PreferenceHelper.getInstance(this).update(MyApplication.currentLoginTo().username, "WX");
			
			EventBus.getDefault().post(new RefreshEvent());
		    finish();
		}
		
		if(errCode == -1){ 
			//支付失败
			Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		if(errCode == -2){
			//用户取消
			Toast.makeText(this, "取消充值", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

}
