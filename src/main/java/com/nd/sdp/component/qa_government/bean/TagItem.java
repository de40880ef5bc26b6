/*
 * Jackson fills a tag's id, name and type from JSON and skips any other field; the selection flag
 * is kept only on the device.
 */
package com.nd.sdp.component.qa_government.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A question tag from GET /tags. Type 0 is a normal, selectable tag; selected is local state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagItem {

    @JsonProperty("id")
    private String tagId;

    @JsonProperty("name")
    private String tagName;

    @JsonProperty("type")
    private int type;

    /**
     * Excluded from JSON, so a freshly parsed tag starts unselected until the screen sets it.
     */
    @JsonIgnore
    private boolean selected;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
