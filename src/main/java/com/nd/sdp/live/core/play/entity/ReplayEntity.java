/*
 * Holds one replay record that Jackson builds from JSON and Android passes between components as a
 * Parcelable. Display data such as name, presenter, duration, record time and banner sits in the
 * nested MaskBean, and the convenience getters read through it, returning "" or 0 when mask is
 * null. Playback addresses sit in the addresses list, and getReplayPath uses only its first entry.
 * setSegment can later rewrite the record from a single ReplaySegment: it replaces the id, the
 * addresses and the mask fields in place. Unknown JSON properties are ignored during
 * deserialisation.
 */
package com.nd.sdp.live.core.play.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.live.core.base.BaseEntity;
import com.nd.smartcan.content.CsManager;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class ReplayEntity extends BaseEntity {
    /**
     * Display metadata for a replay; writeToParcel and the Parcel constructor must keep the same
     * field order (banner_url, name, presenter, duration, rec_time), or reading will mix up
     * values.
     */
    @Keep
    public static class MaskBean extends BaseEntity {

        public static final Creator<MaskBean> CREATOR = new Creator<MaskBean>() {
            @Override
            public MaskBean createFromParcel(Parcel source) {
                return new MaskBean(source);
            }

            @Override
            public MaskBean[] newArray(int size) {
                return new MaskBean[size];
            }
        };
        @JsonProperty(value = "banner_url")
        private String banner_url;
        @JsonProperty(value = "name")
        private String name;
        @JsonProperty(value = "presenter")
        private String presenter;
        @JsonProperty(value = "duration")
        private int duration;
        @JsonProperty(value = "rec_time")
        private String rec_time;

        public MaskBean() {
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPresenter() {
            return presenter;
        }

        public void setPresenter(String presenter) {
            this.presenter = presenter;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getRec_time() {
            return rec_time;
        }

        public void setRec_time(String rec_time) {
            this.rec_time = rec_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.banner_url);
            dest.writeString(this.name);
            dest.writeString(this.presenter);
            dest.writeInt(this.duration);
            dest.writeString(this.rec_time);
        }

        protected MaskBean(Parcel in) {
            this.banner_url = in.readString();
            this.name = in.readString();
            this.presenter = in.readString();
            this.duration = in.readInt();
            this.rec_time = in.readString();
        }
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ReplayEntity> CREATOR = new Parcelable.Creator<ReplayEntity>() {
        @Override
        public ReplayEntity createFromParcel(Parcel source) {
            return new ReplayEntity(source);
        }

        @Override
        public ReplayEntity[] newArray(int size) {
            return new ReplayEntity[size];
        }
    };
    @JsonProperty(value = "replay_id")
    private int replay_id;

    @JsonProperty(value = "object_id")
    private String object_id;
    @JsonProperty(value = "gid")
    private int gid;
    @JsonProperty(value = "oss")
    private String oss;
    @JsonProperty(value = "app_id")
    private String app_id;
    @JsonProperty(value = "source_id")
    private String source_id;

    @JsonProperty(value = "source")
    private VideoLiveBroadcast source;

    /**
     * May be null after deserialisation, which is why every mask-based getter checks for null
     * first.
     */
    @JsonProperty(value = "mask")
    private MaskBean mask;

    @JsonProperty(value = "view_count")
    private long view_count;

    /**
     * Deserialised from "addresses"; it can be null or empty, and setSegment replaces it with a
     * one-element list.
     */
    @JsonProperty(value = "addresses")
    private List<RePlayAddress> addresses;

    public VideoLiveBroadcast getSource() {
        return source;
    }

    public void setSource(VideoLiveBroadcast source) {
        this.source = source;
    }


    public MaskBean getMask() {
        return mask;
    }

    /**
     * Same result as getName: the mask name, or "" when there is no mask.
     */
    public String getReplayName() {
        return mask != null ? mask.getName() : "";
    }

    /**
     * Uses only the first address, so a replay with [a, b] plays a's URL; a null or empty list
     * gives "".
     */
    public String getReplayPath() {
        return addresses != null && addresses.size() > 0 ? addresses.get(0).getUrl() : "";
    }

    public int getReplay_id() {
        return replay_id;
    }

    /**
     * Overwrites this replay with one segment's data; a null segment throws NullPointerException
     * on the first line.
     */
    public void setSegment(ReplaySegment segment) {
        replay_id = segment.getReplay_id();
        if (addresses != null) {
            // Clearing empties the old list object too, so a list obtained earlier from
            // getAddresses becomes empty rather than keeping the old addresses.
            addresses.clear();
        }
        ArrayList<RePlayAddress> newAddress = new ArrayList<>();
        RePlayAddress ra = new RePlayAddress();
        // The segment id becomes the address id as a string, and the segment title is used both
        // here and as the mask name below.
        ra.init(String.valueOf(segment.getSegment_id()), segment.getTitle(), segment.getUrl());
        newAddress.add(ra);
        addresses = newAddress;
        // A mask is created if missing so the setters below always have a target; the presenter is
        // left unchanged.
        if (mask == null) {
            mask = new MaskBean();
        }
        mask.setBanner_url(segment.getBanner_url());
        mask.setDuration(segment.getDuration());
        mask.setName(segment.getTitle());
        mask.setRec_time(segment.getCreate_time());
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public int getGid() {
        return gid;
    }

    public String getOss() {
        return oss;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getPresenter() {
        return mask != null ? mask.getPresenter() : "";
    }

    public long getView_count() {
        return view_count;
    }

    public List<RePlayAddress> getAddresses() {
        return addresses;
    }

    public int getDuration() {
        return mask != null ? mask.getDuration() : 0;
    }

    /**
     * @return 录制时间
     */
    public String getRecordTime() {
        return mask != null ? mask.getRec_time() : "";
    }

    public String getName() {
        return mask != null ? mask.getName() : "";
    }

    /**
     * Hands the raw banner_url to CsManager.getDownCsUrlByRangeDen and returns its result; it
     * returns "" only when there is no mask.
     */
    public String getBannerPath() {
        return mask != null ? CsManager.getDownCsUrlByRangeDen(mask.getBanner_url()) : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here fixes the read order in the Parcel constructor; adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.replay_id);
        dest.writeString(this.object_id);
        dest.writeInt(this.gid);
        dest.writeString(this.oss);
        dest.writeString(this.app_id);
        dest.writeString(this.source_id);
        // source and mask go in as nested Parcelables, so each needs its own class loader when
        // read back.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.mask, flags);
        dest.writeLong(this.view_count);
        dest.writeTypedList(this.addresses);
    }

    public ReplayEntity() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote the values.
     */
    protected ReplayEntity(Parcel in) {
        this.replay_id = in.readInt();
        this.object_id = in.readString();
        this.gid = in.readInt();
        this.oss = in.readString();
        this.app_id = in.readString();
        this.source_id = in.readString();
        this.source = in.readParcelable(VideoLiveBroadcast.class.getClassLoader());
        this.mask = in.readParcelable(MaskBean.class.getClassLoader());
        this.view_count = in.readLong();
        // A null list written by writeTypedList comes back as null, so addresses keeps the null
        // case on both sides.
        this.addresses = in.createTypedArrayList(RePlayAddress.CREATOR);
    }
}
