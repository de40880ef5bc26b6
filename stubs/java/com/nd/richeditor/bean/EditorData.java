package com.nd.richeditor.bean;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the rich editor's content piece: 1 text (extra "content"), 2 image, 3 audio (dentry id once uploaded). */
public class EditorData {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int AUDIO = 3;

    private final int type;
    private final Map<String, String> extras = new HashMap<>();
    private String dentryId;

    public EditorData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getExtraDataByKey(String key) {
        return extras.get(key);
    }

    public void putExtraData(String key, String value) {
        extras.put(key, value);
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }
}
