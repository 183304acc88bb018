/*
 * Fragment, routed by ARouter, that shows a salesperson's WeChat code and QR image taken from the
 * arguments. Tapping the code, its label or the QR copies the code and opens WeChat, then closes
 * the fragment; the close button just closes it.
 */
package com.belrefen.wechat.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.goods.model.SalesmanInfo;
import com.belrefen.goods.stat.GoodsStat;
import com.belrefen.wechat.pay.WechatMiniProgramHelper;
import com.ixberix.tiku.kjzc.R;

@Route(path = "/wechat_qr_code/fragment")
public class WechatQrCodeFragment extends BaseFragment implements View.OnClickListener {

    private SalesmanInfo salesmanInfo;

    private void copyWechatCode() {
        if (getActivity() == null) {
            return;
        }
        // The stat event is recorded before the null check, so it is logged even when no
        // salesperson info was passed.
        GoodsStat.onEventSimple(getContext(), "course_copy_wechat_click");
        if (salesmanInfo == null) {
            return;
        }
        WechatMiniProgramHelper.openWechatApp(getActivity(), salesmanInfo.getWechatCode());
    }

    /**
     * Reads the Parcelable under "object"; when the bundle or the value is missing, salesmanInfo
     * stays null.
     */
    private void readArguments(Bundle arg) {
        if (arg == null) {
            return;
        }
        SalesmanInfo data = arg.getParcelable("object");
        if (data == null) {
            return;
        }
        salesmanInfo = data;
    }

    private void close() {
        finish();
    }

    @Override
    protected int getBody() {
        return R.layout.goods_fm_wx_info_qr;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The three copy targets fall through to close() after copying; the close button skips
        // copying, and any other id returns without closing.
        if (id == R.id.tv_wx_code_text //
                || id == R.id.tv_wx_code //
                || id == R.id.iv_qr //
        ) {
            copyWechatCode();
        } else if (id != R.id.dialog_close) {
            return;
        }
        close();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Arguments are read first because the text and image set below depend on salesmanInfo.
        readArguments(getArguments());

        root.findViewById(R.id.tv_wx_code_text).setOnClickListener(this);
        TextView tvWxCode = root.findViewById(R.id.tv_wx_code);
        tvWxCode.setOnClickListener(this);
        // When no info is present, the code text is empty and Glide is given an empty string to
        // load.
        tvWxCode.setText(salesmanInfo == null ? "" : salesmanInfo.getWechatCode());

        ImageView ivQr = root.findViewById(R.id.iv_qr);
        ivQr.setOnClickListener(this);
        Glide.with(this)//
                .load(salesmanInfo == null ? "" : salesmanInfo.getWechatQcode())//
                .into(ivQr);

        root.findViewById(R.id.dialog_close).setOnClickListener(this);
    }
}
