/*
 * Holds one home-page function entry: its name, image and route.
 */
package com.belrefen.home.model;

/**
 * 功能入口
 */
public class HomeFuncEntra {
    public String name; // "名称":""
   public String img; // "图片地址":""
   public String route; //"路由地址":""
}
