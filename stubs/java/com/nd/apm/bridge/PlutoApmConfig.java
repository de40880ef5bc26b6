package com.nd.apm.bridge;

/** Stand-in for the APM loader's settings: the user the reports belong to. */
public class PlutoApmConfig {
    private final String uid;

    public PlutoApmConfig(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
