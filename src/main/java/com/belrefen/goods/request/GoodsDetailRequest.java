/*
 * Loads one goods item by id for the current student and parses the response's info object.
 * getParams sets the details URL and sends goods_id along with the student id from User.me().
 * parseData builds a Goods from info when parseGoods is set. Separately, it keeps info's JSON text
 * only when that object carries product content.
 */
package com.belrefen.goods.request;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.callback2.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情，HTTP请求与解析
 */
public class GoodsDetailRequest extends CodeMessageTask {
    private boolean parseGoods = true;
    private final long goodsId;
    private Goods goods;
    private String detailInfo;

    /**
     * The flag is handed to CodeMessageTask's constructor, and init sets request type 1 on every
     * instance.
     */
    public GoodsDetailRequest(TaskCallback callback, long id, short flag) {
        super(callback, flag);
        this.goodsId = id;
        init();
    }

    public GoodsDetailRequest(TaskCallback callback, long id, boolean parseGoods) {
        this(callback, id, (short) 1);
        // parseGoods is assigned after the delegated constructor returns; this still takes effect
        // because parseData runs later, not during construction.
        this.parseGoods = parseGoods;
    }

    private void init() {
        setRequestType(1);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jObj = new JSONObject(data);
        JSONObject jInfo = jObj.optJSONObject("info");
        if (null != jInfo) {

            if (parseGoods) {
                goods = new Goods(jInfo);
            }

            // detailInfo stays null unless info.product_info has a first entry whose
            // product_content array is non-empty. For example, an empty product_content leaves it
            // null even when a Goods was built.
            JSONArray jProductInfo = jInfo.optJSONArray("product_info");
            if (null != jProductInfo && jProductInfo.length() > 0) {
                JSONObject jProduct = jProductInfo.optJSONObject(0);
                if (null != jProduct) {
                    JSONArray jContent = jProduct.optJSONArray("product_content");
                    if (null != jContent && jContent.length() > 0) {
                        // 只要返回product_content这个实际节点，并且只要其父节点的JSON字符串
                        detailInfo = jObj.optString("info");
                    }
                }
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // The URL is assigned here as a side effect, so it is only set once the params are
        // requested.
        url = ApiUrls.getGalaxyBaseUrl() + "v1/goods/details";

        Map<String, String> params = new HashMap<>(4);
        params.put("goods_id", String.valueOf(goodsId));
        params.put("student_id", User.me().getSheQunStudentId());
        return params;
    }


    /**
     * @return 解析得到的商品，未解析时为 null
     */
    public Goods getGoods() {
        return goods;
    }

    /**
     * @return info 节点的 JSON 字符串
     */
    public String getDetailInfo() {
        return detailInfo;
    }

}
