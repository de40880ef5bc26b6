package com.nd.apm.bridge;

import org.json.JSONObject;

/** Stand-in for a data block that the APM loader shares between monitors. */
public interface ILoaderShareBlock {
    JSONObject getValue(String key);
}
