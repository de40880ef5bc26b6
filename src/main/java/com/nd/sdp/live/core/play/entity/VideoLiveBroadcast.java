/*
 * Read from JSON by the broadcast queries and passed between Android components as a Parcelable.
 * Jackson sets the private fields through their annotations; seat_hid has none and is set through
 * setSeat_hid. getPlayUrl looks up a watch type, as text, in play_urls. writeToParcel and the
 * Parcel constructor move the same fifteen fields in the same order.
 */
package com.nd.sdp.live.core.play.entity;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.live.core.base.BaseEntity;
import com.nd.smartcan.content.CsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A broadcast of the live service. Status: 0 not started, 1 live, 2 ended. Each watch type (a
 * product id) has its stream address in play_urls.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoLiveBroadcast extends BaseEntity {
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_LIVE = 1;
    public static final int STATUS_ENDED = 2;

    @JsonProperty("bid")
    private int bid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("status")
    private int status;
    @JsonProperty("owner_id")
    private String owner_id;
    @JsonProperty("banner")
    private String banner;
    @JsonProperty("show_banner")
    private int show_banner;
    @JsonProperty("watch_limit")
    private int watch_limit;
    @JsonProperty("is_debug")
    private boolean is_debug;
    @JsonProperty("debug_remain")
    private long debug_remain;
    @JsonProperty("watch_type")
    private List<Integer> watch_type;
    /**
     * Starts at -1, so a reply without current_watch_type reads as no choice, and getPlayUrl then
     * falls back to the first watch type.
     */
    @JsonProperty("current_watch_type")
    private int current_watch_type = -1;
    /**
     * Keys are watch types written as text, which is why getPlayUrl looks up String.valueOf(type).
     */
    @JsonProperty("play_urls")
    private Map<String, String> play_urls;
    @JsonProperty("gid")
    private int gid;
    @JsonProperty("reward_type")
    private String reward_type;
    /**
     * Carries no JSON annotation. Apart from its setter, only the Parcel copy moves it.
     */
    private String seat_hid;

    public VideoLiveBroadcast() {
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getOwner_id() {
        return owner_id;
    }

    /**
     * A null banner gives "" rather than null; otherwise CsManager turns the stored banner into a
     * download address.
     */
    public String getBannerPath() {
        return banner == null ? "" : CsManager.getDownCsUrlByRangeDen(banner);
    }

    public int getShow_banner() {
        return show_banner;
    }

    /**
     * -1 or 0: no limit.
     */
    public int getWatch_limit() {
        return watch_limit;
    }

    public boolean isDebuging() {
        return is_debug;
    }

    /**
     * What is left of the debug window, in milliseconds.
     */
    public long getDebug_remain() {
        return debug_remain;
    }

    public List<Integer> getWatch_type() {
        return watch_type;
    }

    /**
     * The chosen watch type, -1 when none is.
     */
    public int getCurrentWatchType() {
        return current_watch_type;
    }

    public int getGid() {
        return gid;
    }

    public String getRewardType() {
        return reward_type;
    }

    public String getSeat_hid() {
        return seat_hid;
    }

    public void setSeat_hid(String seat_hid) {
        this.seat_hid = seat_hid;
    }

    /**
     * The stream address of the chosen watch type, else of the first one; null when there is none.
     */
    public String getPlayUrl() {
        if (play_urls == null) {
            return null;
        }
        // With current_watch_type -1 and watch_type [3, 5], type becomes 3 and the lookup is "3";
        // with current_watch_type 5 the lookup is "5". With no choice and an empty or null
        // watch_type, the key "-1" is looked up.
        int type = current_watch_type;
        if (type == -1 && watch_type != null && !watch_type.isEmpty()) {
            type = watch_type.get(0);
        }
        return play_urls.get(String.valueOf(type));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bid);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(owner_id);
        dest.writeString(banner);
        dest.writeInt(show_banner);
        dest.writeInt(watch_limit);
        // The boolean is stored as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (is_debug ? 1 : 0));
        dest.writeLong(debug_remain);
        // writeList and writeMap store each element's type with it, so readArrayList and
        // readHashMap get Integer and String values back. A null list or map comes back null.
        dest.writeList(watch_type);
        dest.writeInt(current_watch_type);
        dest.writeMap(play_urls);
        dest.writeInt(gid);
        dest.writeString(reward_type);
        dest.writeString(seat_hid);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side would
     * shift every later value into the wrong field.
     */
    @SuppressWarnings("unchecked")
    protected VideoLiveBroadcast(Parcel in) {
        bid = in.readInt();
        name = in.readString();
        status = in.readInt();
        owner_id = in.readString();
        banner = in.readString();
        show_banner = in.readInt();
        watch_limit = in.readInt();
        is_debug = in.readByte() != 0;
        debug_remain = in.readLong();
        watch_type = in.readArrayList(Integer.class.getClassLoader());
        current_watch_type = in.readInt();
        play_urls = in.readHashMap(String.class.getClassLoader());
        gid = in.readInt();
        reward_type = in.readString();
        seat_hid = in.readString();
    }

    /**
     * Android uses this to rebuild broadcasts and arrays of them from a Parcel, such as Intent
     * extras.
     */
    public static final Creator<VideoLiveBroadcast> CREATOR = new Creator<VideoLiveBroadcast>() {
        @Override
        public VideoLiveBroadcast createFromParcel(Parcel source) {
            return new VideoLiveBroadcast(source);
        }

        @Override
        public VideoLiveBroadcast[] newArray(int size) {
            return new VideoLiveBroadcast[size];
        }
    };
}
