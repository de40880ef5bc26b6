package com.nd.apm.bridge;

/** Stand-in for the APM loader's bridge to its monitors: its settings and named shared data blocks. */
public interface ILoaderBridge {
    PlutoApmConfig getPlutoApmConfig();

    ILoaderShareBlock getShareBlock(String name);
}
