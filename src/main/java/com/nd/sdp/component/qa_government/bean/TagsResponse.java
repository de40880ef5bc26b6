/*
 * Holds one page of tags parsed from JSON: the items, a total count and the page limit.
 */
package com.nd.sdp.component.qa_government.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class TagsResponse {

    @JsonProperty("items")
    private List<TagItem> items;

    @JsonProperty("count")
    private int count;

    @JsonProperty("limit")
    private int limit;

    public List<TagItem> getItems() {
        return items;
    }

    /**
     * Copies the incoming list so later changes to the caller's list do not reach this object; a
     * null argument makes addAll throw NullPointerException.
     */
    public void setItems(List<TagItem> items) {
        List<TagItem> clone = new ArrayList<>();
        clone.clear();
        clone.addAll(items);
        this.items = clone;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
