package com.nd.android.social.audiorecorder.bean;

/** Stand-in for the audio recorder's recording: its file and length in seconds. */
public class AudioInfo {
    private final String uri;
    private final int duration;

    public AudioInfo(String uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public String getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }
}
