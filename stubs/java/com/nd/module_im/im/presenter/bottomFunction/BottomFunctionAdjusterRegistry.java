package com.nd.module_im.im.presenter.bottomFunction;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for the IM chat host's registry: plugins hand their adjusters in, the chat screen looks one up by type. */
public final class BottomFunctionAdjusterRegistry {
    private static final Map<ChatType, IBottomFunctionAdjuster> ADJUSTERS = new EnumMap<>(ChatType.class);

    private BottomFunctionAdjusterRegistry() {
    }

    public static synchronized void register(IBottomFunctionAdjuster... adjusters) {
        for (IBottomFunctionAdjuster adjuster : adjusters) {
            ADJUSTERS.put(adjuster.getType(), adjuster);
        }
    }

    public static synchronized IBottomFunctionAdjuster get(ChatType type) {
        return ADJUSTERS.get(type);
    }
}
