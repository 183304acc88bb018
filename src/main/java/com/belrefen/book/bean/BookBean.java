/*
 * Read-only holder for one book's id, name, cover image URL and description.
 */
package com.belrefen.book.bean;

import java.io.Serializable;

/**
 * A book of exam points (read with Gson).
 */
public class BookBean implements Serializable {
    /**
     * There are no setters; the fields are set only by the reader that fills the object.
     */
    private long id;
    private String name;
    private String coverUrl;
    private String description;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }
}
