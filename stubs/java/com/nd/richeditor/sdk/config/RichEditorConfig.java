package com.nd.richeditor.sdk.config;

import com.nd.richeditor.sdk.cs.CsObjectConfig;
import com.nd.richeditor.sdk.session.SessionConfig;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the rich editor's registry of content-service settings, by key. */
public final class RichEditorConfig {
    private static final RichEditorConfig INSTANCE = new RichEditorConfig();
    private final Map<String, CsObjectConfig> csObjectConfigs = new HashMap<>();
    private final Map<String, SessionConfig> sessionConfigs = new HashMap<>();

    public static RichEditorConfig INSTANCE() {
        return INSTANCE;
    }

    public synchronized void registerCsObjectConfig(String key, CsObjectConfig config) {
        csObjectConfigs.put(key, config);
    }

    public synchronized void registerSessionConfig(String key, SessionConfig config) {
        sessionConfigs.put(key, config);
    }

    public synchronized CsObjectConfig getCsObjectConfig(String key) {
        return csObjectConfigs.get(key);
    }

    public synchronized SessionConfig getSessionConfig(String key) {
        return sessionConfigs.get(key);
    }
}
