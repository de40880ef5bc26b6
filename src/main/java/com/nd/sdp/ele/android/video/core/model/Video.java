package com.nd.sdp.ele.android.video.core.model;

/**
 * A video of a player's list: its address, its category (quality and audio track) and where
 * playback stands, in milliseconds.
 */
public class Video {
    private final String videoId;
    private final String title;
    private final String videoUrl;
    private final int qualityId;
    private final int audioIndex;
    private final String language;
    private long lastPosition;
    private long lastPositionBack;
    private long length;

    public Video(String videoId, String title, String videoUrl, int qualityId, int audioIndex, String language) {
        this.videoId = videoId;
        this.title = title;
        this.videoUrl = videoUrl;
        this.qualityId = qualityId;
        this.audioIndex = audioIndex;
        this.language = language;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getQualityId() {
        return qualityId;
    }

    /**
     * The audio track, -1 for none.
     */
    public int getAudioIndex() {
        return audioIndex;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Where playback resumes.
     */
    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Where playback last stood when it stopped.
     */
    public long getLastPositionBack() {
        return lastPositionBack;
    }

    public void setLastPositionBack(long lastPositionBack) {
        this.lastPositionBack = lastPositionBack;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
