/*
 * Loads a goods list for one product id through GoodsListTask and hands it to a GoodsListCallback.
 * onTaskBack splits the packed task code into a task id and result flags and reacts only to id 1.
 */
package com.belrefen.goods.pay;

import com.belrefen.goods.order.GoodsListTask;
import com.belrefen.util.callback2.TaskCallback;

public class GoodsListPresenter implements TaskCallback {

    private GoodsListTask task;
    private GoodsListCallback callback;

    public void loadGoodsList(GoodsListCallback callback,int pdtId) {
        // A null callback starts nothing, so there is never a task without a receiver.
        if (null == callback) return;
        this.callback = callback;
        task = new GoodsListTask(this,"",pdtId,1);
        task.start();
    }

    @Override
    public void onTaskBack(short taskCode) {
        short code = GoodsListTask.extractCode(taskCode);
        short res = GoodsListTask.extractFlags(taskCode);

        switch (code) {
            case 1:
                if (null == callback) return;
                if (null == task) return;
                // Non-zero flags deliver null instead of a list, so callbacks must handle null.
                callback.onGoodsLoaded(res == 0 ? task.getGoodsList() : null);
                break;
            default:
                break;
        }
    }
}
