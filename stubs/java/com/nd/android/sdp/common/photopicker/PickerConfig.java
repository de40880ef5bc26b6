package com.nd.android.sdp.common.photopicker;

import java.io.Serializable;

/** Stand-in for the photo picker's settings. */
public class PickerConfig implements Serializable {
    int maxCount = 9;
    int doneTextRes;
    boolean showCamera;

    public static class Builder {
        private final PickerConfig config = new PickerConfig();

        public Builder setNeedOriginal(boolean needOriginal) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public Builder setVideo(boolean video) {
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public Builder setDoneTextRes(int doneTextRes) {
            config.doneTextRes = doneTextRes;
            return this;
        }

        public PickerConfig build() {
            return config;
        }
    }
}
