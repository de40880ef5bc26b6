package com.nd.hy.android.plugin.frame.core.model;

/** Stand-in for the plugin frame's entry of a plugin: its name and layout. */
public class PluginEntry {
    private final String name;
    private final int layout;

    public PluginEntry(String name, int layout) {
        this.name = name;
        this.layout = layout;
    }

    public String getName() {
        return name;
    }

    public int getLayout() {
        return layout;
    }
}
