/*
 * Lists VIP subscription options, each with a redeem button. The adapter itself is every button's
 * click listener and finds the clicked row's entity through the view tag set in getView. A click
 * first goes through MyApplication.checkLogin, then a confirmation dialog, and only the positive
 * button passes the entity to the GoExchangeListener set through setListener.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.VipSubscriptionEntity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.utils.LinkSpanFactory;

import java.util.List;

public class VipSubscriptionAdapter extends BaseAdapter implements View.OnClickListener {
    private List<VipSubscriptionEntity> datas;
    private Context context;

    public VipSubscriptionAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<VipSubscriptionEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty until setDatas supplies data.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_view_level, null);
            holder = new Holder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VipSubscriptionEntity entity=datas.get(position);
       holder.tv_type.setText(entity.getTitle());
       holder.tv_shuoming.setText(entity.getDescriptor());
        holder.tv_go_exchange.setOnClickListener(this);
        holder.tv_go_exchange.setText(context.getString(R.string.label_level_btn));//兑换
        String s=context.getString(R.string.label_level_pric,entity.getPrice());
        // With a product id, the plain amount is shown. Without one, the label_level_pric string,
        // formatted with the price, is styled by LinkSpanFactory.spanSizeAndColor using mainColor.
        if(!TextUtils.isEmpty(entity.getProductId())){
            holder.tv_price.setText(""+entity.getAmount());
        }else {
            holder.tv_price.setText(LinkSpanFactory.spanSizeAndColor(context, s, 0, 3, 15, context.getResources().getColor(R.color.mainColor)), TextView.BufferType.SPANNABLE);
        }
        // Set on every bind, so a recycled button always points to its current row's entity when
        // onClick reads the tag.
        holder.tv_go_exchange.setTag(entity);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_exchange:
            final VipSubscriptionEntity subscriptionsBean= (VipSubscriptionEntity) v.getTag();
            String s=context.getString(R.string.label_level_message,subscriptionsBean.getTitle());//exchange
                // The dialog opens only when checkLogin returns true for this context.
                if(MyApplication.checkLogin(context)) {
                    DialogHelper.showAsk(context, s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // listener stays null until setListener is called, so it must be
                                // set before the user can confirm.
                                listener.onGoExClick(subscriptionsBean);
                            }
                        }
                    });
                }
                break;
        }
    }

    public class Holder {
        @ViewInject(R.id.tv_type)
        TextView tv_type;
        @ViewInject(R.id.tv_shuoming)
        TextView tv_shuoming;
        @ViewInject(R.id.tv_go_exchange)
        TextView tv_go_exchange;
        @ViewInject(R.id.tv_price)
        TextView tv_price;

    }

    public void setListener(GoExchangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entity the user confirmed; it is null until setListener is called.
     */
    private GoExchangeListener listener;

    public interface GoExchangeListener {
        void onGoExClick(VipSubscriptionEntity subscriptionsBean);
    }
}
