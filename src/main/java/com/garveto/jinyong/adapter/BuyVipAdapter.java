/*
 * Two-type list for buying a VIP subscription: type 1 rows are plan cards, and type 2 is the
 * confirm section with the agreement checkbox, tips and buy button. Tapping a card runs the
 * adapter's own onClick, which selects that card by the position stored in its tag and rebinds
 * every row, so only the selected card gets the highlight colour. The confirm button reads that
 * selection from the data list. With the box ticked it goes straight to the login check and
 * BuyVipListener.onBuyVip; otherwise an agreement dialog opens, whose accept path ticks the box
 * and runs the same check, while refusing or pressing Back leaves it unticked.
 */
package com.garveto.jinyong.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.vip.VipSubscriptionItem;
import com.garveto.jinyong.entity.RechargeTipEntity;
import com.garveto.jinyong.entity.VipSubscriptionEntity;
import com.garveto.jinyong.to.RechargeTipsTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LinkSpanFactory;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.ToastUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuyVipAdapter extends BaseMultiItemQuickAdapter<VipSubscriptionItem, BaseViewHolder> implements View.OnClickListener {
    private BuyVipListener listener;
    /**
     * -1 means no card is chosen yet; the confirm button then shows a toast instead of buying.
     */
    private int selectedPosition = -1;

    Context context;


    public BuyVipAdapter(Context context, @Nullable List<VipSubscriptionItem> data) {
        super(data);
        this.context = context;
        // convert dispatches on these same type numbers to pick the binding method.
        addItemType(1, R.layout.item_buy_vip_type1);
        addItemType(2, R.layout.item_buy_vip_type2);
    }


    private void bindVipCard(BaseViewHolder helper, VipSubscriptionItem item) {
        VipSubscriptionEntity vipSubscriptionEntity = item.subscription;
        // Items without a subscription are not bound at all, so their views keep whatever the
        // layout or a recycled row left in them.
        if (vipSubscriptionEntity != null) {

            helper.setText(R.id.tv_title, vipSubscriptionEntity.getTitle());
            helper.setText(R.id.tv_detail, vipSubscriptionEntity.getDescriptor());
            helper.setText(R.id.tv_title, vipSubscriptionEntity.getTitle());

            // Google Play builds show google_price in an HTML line with the amount enlarged and
            // coloured; other builds format product_price into base_vip_price and style it through
            // LinkSpanFactory.
            if (NetworkUtils.isGooglePlay()) {
                context.getString(R.string.label_level_pric, vipSubscriptionEntity.getPrice());
                TextView price = helper.getView(R.id.tv_price);

                price.setText(Html.fromHtml("<font >价格：</font><font color= '#ED826F'> <big>" + vipSubscriptionEntity.getGoogle_price() + "</big></font>"));

            } else {
                String priceStr = context.getString(R.string.base_vip_price, vipSubscriptionEntity.getProduct_price());

                TextView priceView = helper.getView(R.id.tv_price);

                CharSequence result = LinkSpanFactory.spanSizeAndColor(context, priceStr, 0, 3, 15,
                        context.getResources().getColor(R.color.mainColor));
                // SPANNABLE keeps the size and colour spans on the text.
                priceView.setText(result, TextView.BufferType.SPANNABLE);

            }


            CardView cardView = helper.getView(R.id.cardview);

            // getItemPosition gives the item's index in the data list, the same number stored in
            // the tag and later used by the confirm button with getData().get.
            if (getItemPosition(item) == getSelectedPosition()) {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.FBDDC5));

            } else {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }

            cardView.setTag(getItemPosition(item));
            cardView.setOnClickListener(this);

        }
    }

    private void bindConfirmPage(BaseViewHolder helper, VipSubscriptionItem item) {
        Button recharge = helper.getView(R.id.btn_confirm);
        TextView tvRecharge = helper.getView(R.id.tv_vip_link);
        TextView tvTips = helper.getView(R.id.tv_tips);

        CheckBox checkBox = helper.getView(R.id.ck_privacy);

        tvRecharge.setText(LinkSpanFactory.createVipAgreementSpan(context,
                "您已阅读并同意以下协议：《会员服务协议》。"));

        tvRecharge.setMovementMethod(LinkMovementMethod.getInstance());

        RechargeTipsTo tipsTo = item.tipsInfo;

        // The first tip whose position equals AppConstants.bottomPosition is shown; if tips exist
        // but none match, tvTips keeps whatever visibility it had before.
        if (tipsTo != null && tipsTo.tips != null && tipsTo.tips.size() > 0) {

            List<RechargeTipEntity> rechargeTipEntityList = tipsTo.tips;

            if (rechargeTipEntityList != null && rechargeTipEntityList.size() > 0) {

                for (RechargeTipEntity rechargeTipEntity : tipsTo.tips) {
                    if (rechargeTipEntity.position.equals(AppConstants.bottomPosition)) {
                        tvTips.setVisibility(View.VISIBLE);
                        tvTips.setText(rechargeTipEntity.content);

                        break;
                    }
                }
            }
        } else {
            tvTips.setVisibility(View.GONE);
        }


        // A new click listener is attached on every bind, replacing the previous one, so it always
        // sees this bind's checkbox.
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedPosition() != -1) {

                    // Works as an index into the data because selectedPosition only comes from a
                    // card's tag, which holds its data index.
                    final VipSubscriptionItem subscriptionItem = BuyVipAdapter.this.getData().get(getSelectedPosition());

                    // With the agreement already ticked the purchase goes ahead at once, but only
                    // if the plan has a subscription, checkLogin returns true and a listener is
                    // set.
                    if (checkBox.isChecked()) {

                        VipSubscriptionEntity vipSubscriptionEntity = subscriptionItem.subscription;
                        if (vipSubscriptionEntity != null) {
                            context.getString(R.string.label_level_message, vipSubscriptionEntity.getTitle());

                            if (MyApplication.checkLogin(context)) {
                                if (listener != null) {
                                    listener.onBuyVip(vipSubscriptionEntity);
                                }
                            }
                        }

                    } else {

                        // The first Runnable ticks the box and continues with the same purchase
                        // checks; the second unticks it.
                        Dialog dialog = DialogUtils.createHtmlLinkAlert(context, "会员服务协议", "为了更好地保障您的合法权益，请您阅读并同意以下协议：《会员服务协议》。",
                                "同意", "拒绝", new Runnable() {
                                    @Override
                                    public void run() {
                                        checkBox.setChecked(true);

                                        VipSubscriptionEntity vipSubscriptionEntity = subscriptionItem.subscription;
                                        if (vipSubscriptionEntity != null) {

                                            if (MyApplication.checkLogin(context)) {
                                                if (listener != null) {
                                                    listener.onBuyVip(vipSubscriptionEntity);
                                                }

                                            }
                                        }

                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        checkBox.setChecked(false);
                                    }
                                });


                        // Back also unticks the box; returning false leaves the key unconsumed, so
                        // the dialog's normal Back handling still runs.
                        if (dialog != null) {
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                                        checkBox.setChecked(false);
                                    }

                                    return false;
                                }
                            });
                        }

                    }
                } else {
                    ToastUtils.showToast(context,
                            context.getString(R.string.checked_empty));
                }
            }
        });

    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, VipSubscriptionItem item) {

        // Types other than 1 and 2 are left unbound.
        switch (baseViewHolder.getItemViewType()) {
            case 1:

                bindVipCard(baseViewHolder, item);

                break;
            case 2:

                bindConfirmPage(baseViewHolder, item);

                break;

        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(BuyVipListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; callers must refresh the list, as onClick does, for the highlight to
     * move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardview:

                // The tag holds the card's data index as an Integer, and the full refresh rebinds
                // every card so the previously selected one loses its highlight.
                setSelectedPosition((Integer) v.getTag());
                notifyDataSetChanged();

                break;
        }

    }

    /**
     * Receives the chosen plan once the agreement is accepted and the login check passes.
     */
    public interface BuyVipListener {
        void onBuyVip(VipSubscriptionEntity vipSubscriptionEntity);
    }
}
