/*
 * Holds a tag's name and a type code; the type is stored either as given or translated from an
 * open-area code.
 */
package com.belrefen.bean;

import java.io.Serializable;

/**
 *
 * 考点巩固练习模块Bean
 *
 */

public class TkIndexDetailQuestionItemTagBean implements Serializable {


    public static final String TYPE_FREE = "-1";

    public static final String TYPE_FREE_TIMER = "-2";

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the code unchanged, the same as setType.
     */
    public void setFormalAreaType(String type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Maps 3 to "-1" (TYPE_FREE), 5 to "-2" (TYPE_FREE_TIMER), and anything else, null included,
     * to "0"; for example "5" gives "-2".
     */
    public void setOpenAreaType(String type) {

        if ("3".equals(type)) {
            this.type = "-1";
        } else if("5".equals(type)){
            this.type = "-2";
        } else {
            this.type = "0";
        }
    }

    public void setType(String type) {
        this.type = type;
    }

}
