/*
 * Holds a test paper's id and its numeric status code; the meaning of each code is listed on
 * pstatus, and nothing here checks the range.
 */
package com.belrefen.goods.model;

/**
 * 试卷状态
 */
public class TestPaperStatusBean {

    /**
     * 试卷id
     */
    private String pdid;
    /**
     * 1：做答开启 。 2：做答关闭 3：正在批阅 4：批阅结束 5：答案公布
     */
    private int pstatus;


    public String getPdid() {
        return pdid;
    }

    public int getPstatus() {
        return pstatus;
    }

    public void setPdid( String pdid ) {
        this.pdid = pdid;
    }

    public void setPstatus( int pstatus ) {
        this.pstatus = pstatus;
    }
}
