/*
 * Plain data holder for one resource entry as it appears in a server response, with nested holders
 * for its "sewise" and "tag" objects. It has no parsing code of its own. Its fields are named
 * after the JSON keys in the sample above, so anything that fills it by field name depends on
 * those exact names. Every field stays null or 0 until something sets it, and the getters return
 * the stored values unchanged. SectionBean holds one of these per catalogue entry.
 */
package com.belrefen.goods.model;

import java.util.List;

/**
 * 资源bean
 */
public class ResourceBean {

    /**
     * title : 第一个PDF
     * video_id :
     * paper_id : 0
     * discriminator : lecture_note
     * id : 2
     * description :
     * sewise : {"source_id":"load-voucher-fail-github-issue-solution(1).pdf","encrypt_type":2}
     * file_size : 41972
     * teacher_id : 0
     * tag : {"id":"837438483654991872","name":"第1节","slug":"1次课4节","parent_id":null,"payload_type":"goods","payload_id":"837236951399383040","payload":null,"partner_id":"1","children":[]}
     */

    private String title;
    /**
     * Not present in the sample response above; it stays null unless set.
     */
    private String path;
    private String video_id;
    private int paper_id;
    private String discriminator;
    /**
     * Declared int, so ids above Integer.MAX_VALUE cannot be stored here, unlike TagBean.id, which
     * is a long.
     */
    private int id;
    private String description;
    /**
     * Mirrors the "sewise" object of the response. Resource reads the same source_id and
     * encrypt_type pair straight from its JSON instead.
     */
    private SewiseBean sewise;
    /**
     * Kept as text although the sample value is a number.
     */
    private String file_size;
    private int teacher_id;
    /**
     * Nested tag object; in the sample its id exceeds the int range, so the field is a long.
     */
    private TagBean tag;

    public String getDescription() {
        return description;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public String getFile_size() {
        return file_size;
    }

    public int getId() {
        return id;
    }

    public int getPaper_id() {
        return paper_id;
    }

    public String getPath() {
        return path;
    }

    public SewiseBean getSewise() {
        return sewise;
    }

    public TagBean getTag() {
        return tag;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public void setDiscriminator( String discriminator ) {
        this.discriminator = discriminator;
    }

    public void setFile_size( String file_size ) {
        this.file_size = file_size;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setPaper_id( int paper_id ) {
        this.paper_id = paper_id;
    }

    public void setPath( String path ) {
        this.path = path;
    }

    public void setSewise( SewiseBean sewise ) {
        this.sewise = sewise;
    }

    public void setTag( TagBean tag ) {
        this.tag = tag;
    }

    public void setTeacher_id( int teacher_id ) {
        this.teacher_id = teacher_id;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setVideo_id( String video_id ) {
        this.video_id = video_id;
    }

    /**
     * Holds the source id and encryption type from the nested "sewise" object; they default to
     * null and 0 when not filled.
     */
    public static class SewiseBean {
        /**
         * source_id : load-voucher-fail-github-issue-solution(1).pdf
         * encrypt_type : 2
         */

        private String source_id;
        private int encrypt_type;

        public int getEncrypt_type() {
            return encrypt_type;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setEncrypt_type( int encrypt_type ) {
            this.encrypt_type = encrypt_type;
        }

        public void setSource_id( String source_id ) {
            this.source_id = source_id;
        }
    }

    /**
     * Holds the nested "tag" object. Its id is numeric, while payload_id and partner_id, which
     * have values of similar length in the sample, are kept as strings.
     */
    public static class TagBean {
        /**
         * id : 837438483654991872
         * name : 第1节
         * slug : 1次课4节
         * parent_id : null
         * payload_type : goods
         * payload_id : 837236951399383040
         * payload : null
         * partner_id : 1
         * children : []
         */

        private long id;
        private String name;
        private String slug;
        /**
         * parent_id and payload are typed Object because the sample only shows null for them, so
         * callers must check the runtime type before using them.
         */
        private Object parent_id;
        private String payload_type;
        private String payload_id;
        private Object payload;
        private String partner_id;
        /**
         * The element type is left open; the sample list is empty.
         */
        private List<?> children;

        public List<?> getChildren() {
            return children;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Object getParent_id() {
            return parent_id;
        }

        public String getPartner_id() {
            return partner_id;
        }

        public Object getPayload() {
            return payload;
        }

        public String getPayload_id() {
            return payload_id;
        }

        public String getPayload_type() {
            return payload_type;
        }

        public String getSlug() {
            return slug;
        }

        public void setChildren( List<?> children ) {
            this.children = children;
        }

        public void setId( long id ) {
            this.id = id;
        }

        public void setName( String name ) {
            this.name = name;
        }

        public void setParent_id( Object parent_id ) {
            this.parent_id = parent_id;
        }

        public void setPartner_id( String partner_id ) {
            this.partner_id = partner_id;
        }

        public void setPayload( Object payload ) {
            this.payload = payload;
        }

        public void setPayload_id( String payload_id ) {
            this.payload_id = payload_id;
        }

        public void setPayload_type( String payload_type ) {
            this.payload_type = payload_type;
        }

        public void setSlug( String slug ) {
            this.slug = slug;
        }
    }
}
