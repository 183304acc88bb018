/*
 * Models one course resource (a video, a PDF lecture note or some other kind), built either from a
 * server JSON object or from a Parcel. The JSON constructor maps snake_case keys onto fields. It
 * takes the video id from a nested "sewise" object when one is present and stores a PDF path only
 * for lecture notes. The discriminator string then drives the three type checks. writeToParcel and
 * the Parcel constructor must keep the same field order, because Parcel reads are positional.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrefen.common.util.AppUtils;

import org.json.JSONObject;

/**
 * 资源信息，含pdf文件类型 pdfURl
 */
public class Resource implements Parcelable {

    /**
     * legacy_live 直播
     */
    public static final String DISCRIMINATOR_LIVE = "legacy_live";
    /**
     * 视频
     */
    private final static String DISCRIMINATOR_VIDEO = "video";
    /**
     * pdf
     */
    private final static String DISCRIMINATOR_PDF = "lecture_note";

    private String videoId; // 视频ID
    private long duration; // 播放时长
    private long teacherId; // 讲师ID
    private long knowledgeId; // 知识点ID
    private long id; // 资源id
    private String title; // 资源名称

    private String discriminator; // 资源类型
    private long partnerId; // 合作伙伴
    private long references;

    private long creator; // 上传人

    private String updatedAt;
    private String createdAt;
    private String fileSize;

    private int encryptType;

    private String pdfUrl;

    public Resource() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods; otherwise every later value is read from the wrong slot.
     */
    protected Resource( Parcel in ) {
        videoId = in.readString();
        duration = in.readLong();
        teacherId = in.readLong();
        knowledgeId = in.readLong();
        id = in.readLong();
        title = in.readString();
        discriminator = in.readString();
        partnerId = in.readLong();
        references = in.readLong();
        creator = in.readLong();
        updatedAt = in.readString();
        createdAt = in.readString();
        // encryptType and pdfUrl follow fileSize, matching writeToParcel.
        fileSize = in.readString();
        encryptType = in.readInt();
        pdfUrl = in.readString();
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel( Parcel in ) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray( int size ) {
            return new Resource[size];
        }
    };

    public Resource( JSONObject json ) {
        // optJSONObject returns null when "sewise" is missing or is not an object, and encryptType
        // then keeps its default 0.
        JSONObject obj = json.optJSONObject("sewise");
        if (obj != null) {
            videoId = obj.optString("source_id");
            encryptType = obj.optInt("encrypt_type");
        }
        // Also runs when no sewise object was read and videoId is still at its initial null. In
        // that case the top-level video_id key is used.
        if (AppUtils.isBlankOrNull(videoId)) {
            videoId = json.optString("video_id");
        }

        // optLong and optString give 0 or an empty string for a missing key, so after this
        // constructor absent numbers and texts are defaults, not nulls.
        duration = json.optLong("duration");
        teacherId = json.optLong("teacher_id");
        knowledgeId = json.optLong("knowledge_id");
        id = json.optLong("id");
        title = json.optString("title");

        discriminator = json.optString("discriminator");
        partnerId = json.optLong("partner_id");
        references = json.optLong("references");
        creator = json.optLong("creator");
        updatedAt = json.optString("updated_at");
        createdAt = json.optString("created_at");
        fileSize = json.optString("file_size");
        // For every other discriminator pdfUrl stays null, so getPdfUrl only carries a value when
        // resourceIsPdf is true.
        if (DISCRIMINATOR_PDF.equals(discriminator)) {
            pdfUrl = json.optString("path");
        }
    }

    /**
     * True for any discriminator other than "video" and "lecture_note", including
     * DISCRIMINATOR_LIVE and an empty or null discriminator.
     */
    public boolean isNonsupport() {
        return !isVideo() && !resourceIsPdf();
    }

    public boolean isVideo() {
        return DISCRIMINATOR_VIDEO.equals(discriminator);
    }

    public boolean resourceIsPdf() {
        return DISCRIMINATOR_PDF.equals(discriminator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(videoId);
        dest.writeLong(duration);
        dest.writeLong(teacherId);
        dest.writeLong(knowledgeId);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(discriminator);
        dest.writeLong(partnerId);
        dest.writeLong(references);
        dest.writeLong(creator);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(fileSize);
        dest.writeInt(encryptType);
        dest.writeString(pdfUrl);

    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getCreator() {
        return creator;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public long getDuration() {
        return duration;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public long getId() {
        return id;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public long getReferences() {
        return references;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setCreatedAt( String createdAt ) {
        this.createdAt = createdAt;
    }

    public void setCreator( long creator ) {
        this.creator = creator;
    }

    public void setDiscriminator( String discriminator ) {
        this.discriminator = discriminator;
    }

    public void setDuration( long duration ) {
        this.duration = duration;
    }

    public void setId( long id ) {
        this.id = id;
    }

    public void setKnowledgeId( long knowledgeId ) {
        this.knowledgeId = knowledgeId;
    }

    public void setPartnerId( long partnerId ) {
        this.partnerId = partnerId;
    }

    public void setReferences( long references ) {
        this.references = references;
    }

    public void setTeacherId( long teacherId ) {
        this.teacherId = teacherId;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setUpdatedAt( String updatedAt ) {
        this.updatedAt = updatedAt;
    }

    public void setVideoId( String videoId ) {
        this.videoId = videoId;
    }
}
