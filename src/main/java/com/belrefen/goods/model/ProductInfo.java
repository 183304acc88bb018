/*
 * Model of one product inside a goods item, built from JSON or from a Parcel. The JSON constructor
 * reads ids and type, then builds one ProductContent per object in product_content. It sets goodId
 * on each one before calling pasreJson, so the goods id flows down into every resource wrapper.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品信息
 */
public class ProductInfo implements Parcelable {
    private long goodsId;
    private long productId;
    private long vCourseId;
    private int type;
    private List<ProductContent> productContents;

    /**
     * Reads in writeToParcel order; vCourseId is not in the stream, so it is 0 after unparcelling.
     */
    protected ProductInfo(Parcel in) {
        goodsId = in.readLong();
        productId = in.readLong();
        type = in.readInt();
        productContents = in.createTypedArrayList(ProductContent.CREATOR);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    public ProductInfo(JSONObject jsonObject) {
        goodsId = jsonObject.optLong("goods_id");
        productId = jsonObject.optLong("product_id");
        // Missing keys read as 0 through the opt getters.
        type = jsonObject.optInt("type");
        vCourseId = jsonObject.optLong("vid");
        JSONArray data = jsonObject.optJSONArray("product_content");
        // A missing or empty product_content leaves productContents null rather than empty, and
        // non-object entries are skipped.
        if (data != null && data.length() > 0) {
            productContents = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject objectChild = data.optJSONObject(i);
                if (objectChild == null) {
                    continue;
                }
                ProductContent productContent = new ProductContent();
                // This assignment has to come before pasreJson, which copies goodId into the
                // wrappers it creates; moving it after would leave them with 0.
                productContent.goodId = goodsId;
                productContent.pasreJson(objectChild);
                productContents.add(productContent);
            }
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        dest.writeLong(productId);
        dest.writeInt(type);
        dest.writeTypedList(productContents);
    }

    public long getGoodsId() {
        return goodsId;
    }

    public List<ProductContent> getProductContents() {
        return productContents;
    }

    public long getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductContents(List<ProductContent> productContents) {
        this.productContents = productContents;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVCourseId() {
        return vCourseId;
    }
}
