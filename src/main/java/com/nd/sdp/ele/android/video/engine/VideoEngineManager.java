/*
 * Holds one process-wide decoder choice, ORIGINAL until it is set.
 */
package com.nd.sdp.ele.android.video.engine;

import com.nd.sdp.ele.android.video.engine.model.EngineType;

/**
 * The decoder the players use.
 */
public class VideoEngineManager {
    /**
     * volatile, so a choice set on one thread is seen by readers on other threads.
     */
    private static volatile EngineType sEngineType = EngineType.ORIGINAL;

    public static EngineType getEngineType() {
        return sEngineType;
    }

    public static void setEngineType(EngineType engineType) {
        sEngineType = engineType;
    }
}
