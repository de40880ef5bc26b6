package com.nd.sdp.live.core.base;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A live service object: read from JSON (unknown keys ignored) and carried through Intents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseEntity implements Parcelable {
    public BaseEntity() {
    }
}
