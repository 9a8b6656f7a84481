/*
 * Screen where the user types a recharge code and redeems it through PaymentRepository. The
 * exchange button checks only that the text has at least 16 characters, then calls redeemCode and
 * shows an image alert on success. The repository is created on the first accepted click and
 * reused after that, sharing the activity's API client and disposables.
 */
package com.garveto.jinyong.activity.myself.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.PaymentRepository;

public class RechargeCodeActivity extends BaseActivity {

    EditText codeInput;
    TextView exchangeButton;

    PaymentRepository exchangeRepository;

    /**
     * initViews must have run first, since the listener is attached to a view it looks up.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        exchangeButton.setOnClickListener(createExchangeClickListener());

    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_recharge_code));
        enableBackButton();
    }

    @Override
    public void initViews() {
        codeInput = (EditText) findViewById(R.id.recharge_code);
        exchangeButton = (TextView) findViewById(R.id.btn_go_exchange);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_recharge_code;
    }

    /**
     * Returns a fresh listener on each call; initData attaches one to the exchange button.
     */
    public View.OnClickListener createExchangeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the length is checked: 15 characters trigger the prompt, while 16 or more
                // of any kind go to the server unchanged.
                if (codeInput.getText().toString().length() < 16) {
                    DialogHelper.showPrompt(RechargeCodeActivity.this, R.string.dialog_recharge_code, null);
                } else {
                    String exchangeCode = codeInput.getText().toString();
                    // Built lazily so later clicks reuse the same repository and its disposables.
                    if (exchangeRepository == null) {
                        exchangeRepository = new PaymentRepository(getApiClient(), getDisposables());
                    }

                    exchangeRepository.redeemCode(exchangeCode, new ResultCallback<LoginTo>() {
                        @Override
                        public void onSuccess(LoginTo result) {

                            // The image alert's runnable is empty, so closing the alert leaves the
                            // user on this screen.
                            DialogUtils.createImageAlert(context, context.getResources().getDrawable(R.drawable.code_recharge_success), new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable t, Boolean isNetworkError) {

                        }
                    });
                }
            }
        };
    }

}
