package com.nd.sdp.live.impl.play.infs;

/**
 * The play screen hears from a replay's segment list.
 */
public interface ISegmentActivityCallback {
    void onDisplayInnerItemClick(Object item, String titleString);

    void notifyDataIsEmpty(boolean isEmpty);
}
