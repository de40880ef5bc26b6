package com.nd.smartcan.frame.js;

/** Stand-in for the smartcan JS frame's module: a JS object registered under its entry name. */
public interface IJsModule {
    String getEntryName();
}
