/*
 * Carries the storage path read from the JSON field path.
 */
package com.nd.sdp.component.qa_government.net.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CsPath {

    @JsonProperty("path")
    public String path;

}
