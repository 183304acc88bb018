/*
 * Plain data holder for a class or salesperson card from a server response. Its fields are named
 * after the JSON keys in the sample above, and the getters and setters only store and return them.
 * join_info and student_num are not in the sample. Unset strings and the list stay null and the
 * ints stay 0, so callers must handle a null group_info_list. The sample also shows qr_code as an
 * empty string, which callers should expect.
 */
package com.belrefen.goods.model;

import java.util.List;

/**
 * 班级bean
 */
public class SaleManBean {


    /**
     * id : 1234
     * name : 下方下方
     * avatar : sgsgsg
     * info : 热干面和高度二八()
     * button_title : 点击领取课程攻略
     * route : msgcode
     * ms_msg_code : 12334
     * qr_code :
     * group_info_list : ["key1","key2","key3"]
     */

    private int id;
    private String name;
    private String avatar;
    private String info;
    private String button_title;
    private String route;
    /**
     * Kept as a string although the sample value is numeric.
     */
    private String ms_msg_code;
    private String qr_code;
    private String join_info;
    /**
     * The sample holds plain string entries. The list is null when nothing set it.
     */
    private List<String> group_info_list;
    private int student_num;

    public String getAvatar() {
        return avatar;
    }

    public String getButton_title() {
        return button_title;
    }

    public List<String> getGroup_info_list() {
        return group_info_list;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getJoin_info() {
        return join_info;
    }

    public String getMs_msg_code() {
        return ms_msg_code;
    }

    public String getName() {
        return name;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getRoute() {
        return route;
    }

    public int getStudent_num() {
        return student_num;
    }

    public void setAvatar( String avatar ) {
        this.avatar = avatar;
    }

    public void setButton_title( String button_title ) {
        this.button_title = button_title;
    }

    public void setGroup_info_list( List<String> group_info_list ) {
        this.group_info_list = group_info_list;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setInfo( String info ) {
        this.info = info;
    }

    public void setJoin_info( String join_info ) {
        this.join_info = join_info;
    }

    public void setMs_msg_code( String ms_msg_code ) {
        this.ms_msg_code = ms_msg_code;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setQr_code( String qr_code ) {
        this.qr_code = qr_code;
    }

    public void setRoute( String route ) {
        this.route = route;
    }

    public void setStudent_num( int student_num ) {
        this.student_num = student_num;
    }
}
