/*
 * A centered confirm dialog. The caller chains setTitleContent, setButtonText and setListeners to
 * store text and callbacks in fields. onCreate reads those fields once to fill the views or hide
 * them, so the setters must run before the popup is created; later calls do not change what is
 * shown. onClick then sends a tap on either button to its listener and decides whether the dialog
 * closes.
 */
package com.belrefen.dialog.confirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnCancelListener;

public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {

    String contentText, titleText, confirmText, cancelText;

    TextView tvTitle, tvContent, tvCancel, tvConfirm;
    OnConfirmListener confirmListener;
    OnCancelListener cancelListener;
    /**
     * Defaults to false. It is read only in onCreate, where true removes the cancel button from
     * the layout.
     */
    boolean hideCancel = false;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    public ConfirmPopupView setListeners(OnConfirmListener confirmListener, OnCancelListener cancelListener){
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmPopupView setTitleContent(String title, String content){
        this.titleText = title;
        this.contentText = content;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // Both buttons share this view as their click handler, and onClick tells them apart by
        // comparing references to these fields.
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // A null or empty title is set to GONE rather than left blank, so it takes no space in the
        // dialog; the content text is handled the same way.
        if(!TextUtils.isEmpty(titleText)){
            tvTitle.setText(titleText);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(contentText)) {
            tvContent.setText(contentText);
        }else{
            tvContent.setVisibility(View.GONE);
        }

        // Button labels replace the layout's default text only when they are non-empty, so passing
        // null or "" keeps the layout's own label.
        if(!TextUtils.isEmpty(confirmText)){
            tvConfirm.setText(confirmText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            tvCancel.setText(cancelText);
        }
        if(hideCancel) tvCancel.setVisibility(View.GONE);
    }

    public ConfirmPopupView setButtonText(String confirmText, String cancelText){
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        return this;
    }
    @Override
    protected int getImplLayoutId() {
        return com.belrefen.common.R.layout.gen_xpopup_center_impl_confirm;
    }

    @Override
    public void onClick(View v) {
        // Cancel always dismisses after calling its listener. Confirm dismisses only when
        // popupInfo.autoDismiss is true. A click from any other view returns without dismissing.
        if(v == tvCancel){
            if(cancelListener != null) cancelListener.onCancel();
        }else if(v == tvConfirm){
            if(confirmListener != null) confirmListener.onConfirm();
            // the popup's settings decide whether confirming closes it
            if(!popupInfo.autoDismiss) return;
        }else{
            return;
        }
        dismiss();
    }
}
