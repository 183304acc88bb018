/*
 * Bottom popup that shows the customer-service phone number with a cancel option. After the base
 * class inflates the layout named by getImplLayoutId, onCreate fills in the number and routes both
 * taps to onClick. A tap on the number only forwards to the registered listener and leaves dialing
 * and dismissal to it, while cancel dismisses the popup.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.ServicePhoneDataManage;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 客服电话的Dialog
 */
public class ServicePhoneDialog extends BottomPopupView implements View.OnClickListener {

    private OnBottomViewClickListener listener;

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView phoneTextView = (TextView) findViewById(R.id.tv_service_phone);
        TextView cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        // The number is read once, when the popup is created, so it shows the stored value from
        // that moment.
        phoneTextView.setText(ServicePhoneDataManage.getServicePhone());
        phoneTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    public interface OnBottomViewClickListener {
        void onPhoneClick();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_bottom_service_phone;
    }

    public ServicePhoneDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_service_phone) { //电话
            if (listener != null) {
                listener.onPhoneClick();
            }
        } else if (id == R.id.tv_cancel) { //取消
            dismiss();
        }
    }

    public void setOnBottomViewClickListener(OnBottomViewClickListener listener) {
        this.listener = listener;
    }
}
