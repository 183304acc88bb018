/*
 * Entity holding only a nullable id, which GClassHourDao maps to the _id key.
 */
package com.belrefen.db.greendao;

/**
 * An offline class hour record.
 */
public class GClassHour {
    private Long id;

    public GClassHour() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
