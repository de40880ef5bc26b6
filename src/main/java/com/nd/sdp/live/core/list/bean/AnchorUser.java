/*
 * One user's anchor card. user_id, fans_count and is_followed come from JSON under those keys, and
 * of these only user_id can be set later. nickName, gender and area have no JSON annotation and
 * are set through their setters.
 */
package com.nd.sdp.live.core.list.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The anchor's card: follow data from the follow service, name, gender and area from the account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnchorUser {
    /**
     * Jackson writes these private fields directly through their annotations, which is why
     * fans_count and is_followed need no setters.
     */
    @JsonProperty("user_id")
    private long user_id;
    @JsonProperty("fans_count")
    private int fans_count;
    @JsonProperty("is_followed")
    private boolean is_followed;
    private String nickName;
    private int gender;
    private String area;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getFans_count() {
        return fans_count;
    }

    public boolean isIs_followed() {
        return is_followed;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 1 male, 2 female, 0 not given.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
