/*
 * Read from JSON under id, title and url, or set all at once through init. As a Parcelable,
 * writeToParcel writes id, title and url, and the Parcel constructor reads them back in that
 * order, so the two must stay aligned.
 */
package com.nd.sdp.live.core.play.entity;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.live.core.base.BaseEntity;

/**
 * An address a replay plays from.
 */
public class RePlayAddress extends BaseEntity {
    @JsonProperty("id")
    private String id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("url")
    private String url;

    /**
     * No-argument constructor that Jackson uses before it fills the annotated fields.
     */
    public RePlayAddress() {
    }

    public void init(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
    }

    protected RePlayAddress(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
    }

    /**
     * Required by Parcelable: Android uses it to rebuild RePlayAddress objects and arrays from a
     * Parcel.
     */
    public static final Creator<RePlayAddress> CREATOR = new Creator<RePlayAddress>() {
        @Override
        public RePlayAddress createFromParcel(Parcel source) {
            return new RePlayAddress(source);
        }

        @Override
        public RePlayAddress[] newArray(int size) {
            return new RePlayAddress[size];
        }
    };
}
